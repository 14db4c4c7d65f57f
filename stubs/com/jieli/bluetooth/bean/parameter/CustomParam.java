// Stand-in for the maker's Bluetooth SDK: the data of a custom command.
package com.jieli.bluetooth.bean.parameter;

public class CustomParam {
    private byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
