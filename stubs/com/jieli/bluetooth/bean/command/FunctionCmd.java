// Stand-in for the maker's Bluetooth SDK: one operation (constant.Protocol OP_*) of one function, with its data.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;

public class FunctionCmd extends CommandBase {
    private final byte function;
    private final byte op;
    private final byte[] data;

    public FunctionCmd(byte function, byte op, byte[] data) {
        super(14, "FunctionCmd");
        this.function = function;
        this.op = op;
        this.data = data;
    }

    public byte getFunction() {
        return function;
    }

    public byte getOp() {
        return op;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + "[fun=" + function + ", op=" + op + "]";
    }
}
