// Stand-in for the maker's Bluetooth SDK: start-speech settings; way 1 = far field.
package com.jieli.bluetooth.bean.parameter;

public class StartSpeechParam {
    private byte freq;
    private byte type;
    private byte way;

    public void setFreq(byte freq) {
        this.freq = freq;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getWay() {
        return way;
    }

    public void setWay(byte way) {
        this.way = way;
    }
}
