/*
 * Holds one battery reading, set once at construction and read back unchanged.
 */
package com.jieli.aimate.bluetooth.bean;

/** The device's battery level. */
public class BatteryInfo {
    private final int battery;

    public BatteryInfo(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }
}
