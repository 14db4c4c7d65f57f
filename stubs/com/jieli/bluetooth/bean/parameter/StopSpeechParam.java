// Stand-in for the maker's Bluetooth SDK: the stop reason: 0 = finished, 1 = cancelled.
package com.jieli.bluetooth.bean.parameter;

public class StopSpeechParam {
    private byte reason;

    public byte getReason() {
        return reason;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }
}
