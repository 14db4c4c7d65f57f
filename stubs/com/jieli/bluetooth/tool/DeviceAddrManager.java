// Stand-in for the maker's Bluetooth SDK: what the SDK learned about device addresses: the
// classic/BLE pairs, the names, and whether the link is over BLE.
package com.jieli.bluetooth.tool;

import java.util.HashMap;
import java.util.Map;

public class DeviceAddrManager {
    private static final DeviceAddrManager sInstance = new DeviceAddrManager();
    private final Map<String, String> mapped = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private boolean bleLink;

    public static DeviceAddrManager getInstance() {
        return sInstance;
    }

    /** Records that the classic and the BLE address belong to one device. */
    public void saveDeviceAddr(String edrAddr, String bleAddr) {
        if (edrAddr == null || bleAddr == null) return;
        mapped.put(edrAddr.toUpperCase(), bleAddr);
        mapped.put(bleAddr.toUpperCase(), edrAddr);
    }

    /** The other address of the device (BLE for a classic address and the reverse), or null. */
    public String getDeviceAddr(String address) {
        return address == null ? null : mapped.get(address.toUpperCase());
    }

    public void removeCacheBluetoothDeviceAddr() {
        mapped.clear();
    }

    public void saveDeviceName(String address, String name) {
        if (address != null && name != null) names.put(address.toUpperCase(), name);
    }

    public String getDeviceName(String address) {
        return address == null ? null : names.get(address.toUpperCase());
    }

    /** True while the connected link runs over the device's BLE address (else SPP). */
    public boolean isChangeBleForUpgrade() {
        return bleLink;
    }

    public void setBleLink(boolean bleLink) {
        this.bleLink = bleLink;
    }
}
