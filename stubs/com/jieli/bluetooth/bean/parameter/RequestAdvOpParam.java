// Stand-in for the maker's Bluetooth SDK: the operation (1 = show the reboot tip, 2 = send the phone's time).
package com.jieli.bluetooth.bean.parameter;

public class RequestAdvOpParam {
    private final int op;

    public RequestAdvOpParam(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }
}
