// Stand-in for the maker's Bluetooth SDK: error codes and their messages.
package com.jieli.bluetooth.constant;

public class ErrorCode {
    public static final int ERR_NOT_CONNECTED = 4114;
    public static final int ERR_TIMEOUT = 4115;
    public static final int ERR_CONNECT_FAILED = 4116;
    public static final int ERR_ADAPTER_OFF = 4117;

    /** The message of a code; the type (1 = command) only names the group. */
    public static String code2Msg(int type, int code) {
        switch (code) {
            case ERR_NOT_CONNECTED:
                return "device not connected";
            case ERR_TIMEOUT:
                return "command timeout";
            case ERR_CONNECT_FAILED:
                return "connect failed";
            case ERR_ADAPTER_OFF:
                return "bluetooth is off";
            default:
                return "error " + type + ":" + code;
        }
    }
}
