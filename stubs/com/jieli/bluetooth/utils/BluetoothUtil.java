// Stand-in for the maker's Bluetooth SDK: device helpers over BluetoothAdapter.
package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.tool.DeviceAddrManager;

public class BluetoothUtil {
    /** Same address; false when either is null. */
    public static boolean deviceEquals(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress().equalsIgnoreCase(b.getAddress());
    }

    /** The two addresses name one device: equal, or one is the other's classic/BLE counterpart. */
    public static boolean isMatchDevice(String a, String b) {
        return a != null && b != null && (a.equalsIgnoreCase(b) || b.equalsIgnoreCase(DeviceAddrManager.getInstance().getDeviceAddr(a)));
    }

    /** The device at a valid address, else null. */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }

    /**
     * The device's name: the system's, else the name the SDK learned from the device (its
     * advertisement, its target info or the history). Adapters show names through this.
     */
    public static String getDeviceName(BluetoothDevice device) {
        if (device == null) return null;
        String name = device.getName();
        return name != null ? name : DeviceAddrManager.getInstance().getDeviceName(device.getAddress());
    }

    public static String printBtDeviceInfo(BluetoothDevice device) {
        return device == null ? "null" : getDeviceName(device) + "(" + device.getAddress() + ")";
    }
}
