// Stand-in for the maker's Bluetooth SDK: an error of the SDK or of a command.
package com.jieli.bluetooth.bean.base;

public class BaseError {
    private final int subCode;
    private final String message;

    public BaseError(int subCode, String message) {
        this.subCode = subCode;
        this.message = message;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{" + subCode + ", " + message + "}";
    }
}
