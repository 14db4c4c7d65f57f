// Stand-in for the maker's Bluetooth SDK: LTV packets to write to the device.
package com.jieli.bluetooth.bean.parameter;

public class SetADVInfoParam {
    private final byte[] data;

    public SetADVInfoParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
