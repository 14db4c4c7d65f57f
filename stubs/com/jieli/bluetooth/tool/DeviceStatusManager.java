// Stand-in for the maker's Bluetooth SDK: the target info of each connected device.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusManager {
    private static final DeviceStatusManager sInstance = new DeviceStatusManager();
    private final Map<String, TargetInfoResponse> infos = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return sInstance;
    }

    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : infos.get(device.getAddress());
    }

    public boolean isMandatoryUpgrade(BluetoothDevice device) {
        TargetInfoResponse info = getDeviceInfo(device);
        return info != null && info.getMandatoryUpgradeFlag() == 1;
    }

    /** Kept while the device is connected; null removes it. */
    public void updateDeviceInfo(BluetoothDevice device, TargetInfoResponse info) {
        if (info == null) {
            infos.remove(device.getAddress());
        } else {
            infos.put(device.getAddress(), info);
        }
    }
}
