// Stand-in for the maker's Bluetooth SDK: the SDK's events, delivered on the main looper to the
// listeners registered with JL_BluetoothManager. Every method does nothing by default.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.List;

public abstract class BluetoothEventListener {
    /** The adapter turned on or off; fromSystem is true for every change the SDK reports. */
    public void onAdapterStatus(boolean enabled, boolean fromSystem) {
    }

    /** A scan started or stopped; ble is true (the SDK scans over BLE). */
    public void onDiscoveryStatus(boolean ble, boolean start) {
    }

    /** A device found by the scan; message is null for a device that advertises none. */
    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
    }

    /** A scanned device asks for the fast-connect prompt (its charging case opened). */
    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
    }

    /** 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    public void onConnection(BluetoothDevice device, int status) {
    }

    /** The connected device must be upgraded (target info flag 1). */
    public void onMandatoryUpgrade(BluetoothDevice device) {
    }

    /** A command the device sent; commands that expect one are answered with sendCommandResponse. */
    public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
    }

    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceVadEnd(BluetoothDevice device) {
    }

    /** Attributes the device reported by itself after a change (constant.Protocol). */
    public void onDeviceAttrChange(BluetoothDevice device, byte function, List<AttrBean> attrs) {
    }

    public void onError(BaseError error) {
    }
}
