// Stand-in for the maker's Bluetooth SDK: the adapter, scan and link operations of
// JL_BluetoothManager, with the connection in progress.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.utils.BluetoothUtil;

public class BluetoothOperationImpl implements IBluetoothOperation {
    /** The device being connected, until the connect ends. */
    public BluetoothDevice mConnectingDevice;
    /** The classic device that connectEdrDevice is connecting, until the connect ends. */
    public BluetoothDevice mNeedConnectEdr;
    private final JL_BluetoothManager manager;

    BluetoothOperationImpl(JL_BluetoothManager manager) {
        this.manager = manager;
    }

    public boolean isConnecting() {
        return mConnectingDevice != null;
    }

    @Override
    public boolean isScanning() {
        return manager.isScanning();
    }

    @Override
    public boolean isBluetoothEnabled() {
        return manager.isAdapterOn();
    }

    @Override
    public boolean enableBluetooth() {
        manager.openOrCloseBluetooth(true);
        return isBluetoothEnabled();
    }

    @Override
    public void disconnectBtDevice(BluetoothDevice device) {
        if (BluetoothUtil.deviceEquals(device, manager.getConnectedDevice())) manager.disconnect();
    }

    @Override
    public BluetoothDevice getRemoteDevice(String address) {
        return BluetoothUtil.getRemoteDevice(address);
    }

    /** Connects the device by its classic address. */
    @Override
    public void connectEdrDevice(BluetoothDevice device) {
        if (device == null || mConnectingDevice != null
                || BluetoothUtil.deviceEquals(device, manager.getConnectedDevice())) return;
        mNeedConnectEdr = device;
        manager.connect(device);
    }
}
