package com.jieli.aimate.bluetooth.bean;

/** The device's EQ: mode 0..5 presets, 6 custom; ten band values. */
public class EqInfo {
    private final byte mode;
    private final byte[] value;

    public EqInfo(byte mode, byte[] value) {
        this.mode = mode;
        this.value = value;
    }

    public byte getMode() {
        return mode;
    }

    public byte[] getValue() {
        return value;
    }
}
