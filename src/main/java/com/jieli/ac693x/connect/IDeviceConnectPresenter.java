package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;

import java.util.List;

/**
 * The connect screen's logic: scanning, connecting, the history list and device commands.
 */
public interface IDeviceConnectPresenter {

    void setViewController(IDeviceConnectViewController viewController);

    /** Newest first; null when the SDK has no list. */
    List<HistoryBluetoothDevice> getHistoryBtDeviceList();

    void removeHistoryBtDevice(HistoryBluetoothDevice device, IActionCallback<HistoryBluetoothDevice> callback);

    boolean isBleScanning();

    void startBleScan();

    void stopBleScan();

    BluetoothDevice getConnectedBtDevice();

    void connectBtDevice(BluetoothDevice device);

    void disconnectBtDevice();

    void connectEdrDevice(String edrAddr);

    boolean isConnecting(BluetoothDevice device);

    void stopDeviceNotifyAdvInfo(CommandCallback callback);

    boolean isConnectedDevice(String address);

    boolean isBtDeviceBonded(String edrAddr);

    /** The classic device that a BLE device maps to, or null. */
    BluetoothDevice getMappedEdrDevice(BluetoothDevice bleDevice);

    void reboot(BluetoothDevice device);

    void release();
}
