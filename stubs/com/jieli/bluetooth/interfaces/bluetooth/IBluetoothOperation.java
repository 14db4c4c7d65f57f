// Stand-in for the maker's Bluetooth SDK: the adapter, scan and link operations.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothOperation {
    boolean isScanning();

    boolean isBluetoothEnabled();

    boolean enableBluetooth();

    void disconnectBtDevice(BluetoothDevice device);

    BluetoothDevice getRemoteDevice(String address);

    void connectEdrDevice(BluetoothDevice device);
}
