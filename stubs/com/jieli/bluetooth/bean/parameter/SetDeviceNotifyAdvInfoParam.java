// Stand-in for the maker's Bluetooth SDK: 0 stops the charging-case notifications, 1 starts them.
package com.jieli.bluetooth.bean.parameter;

public class SetDeviceNotifyAdvInfoParam {
    private final int op;

    public SetDeviceNotifyAdvInfoParam(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }
}
