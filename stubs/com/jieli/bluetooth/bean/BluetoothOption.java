// Stand-in for the maker's Bluetooth SDK: the SDK's connection settings.
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private int priority;
    private boolean reconnect;
    private int bleIntervalMs;
    private int timeoutMs = 3000;
    private int mtu;
    private String scanFilterData;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setBleIntervalMs(int bleIntervalMs) {
        this.bleIntervalMs = bleIntervalMs;
    }

    /** How long a connect may take before it fails. */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setScanFilterData(String scanFilterData) {
        this.scanFilterData = scanFilterData;
    }
}
