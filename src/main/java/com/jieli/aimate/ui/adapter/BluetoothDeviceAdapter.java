package com.jieli.aimate.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.bluetooth.utils.BluetoothUtil;

/**
 * The scan list of the classic connect screen: each device's name (its address when no name is
 * known) and address, and a mark on the connected one.
 */
public class BluetoothDeviceAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {

    public BluetoothDeviceAdapter() {
        super(R.layout.item_bluetooth_device);
    }

    /** Adds the device unless one with its address is listed already. */
    public void addDevice(BluetoothDevice device) {
        for (BluetoothDevice d : getData()) {
            if (BluetoothUtil.deviceEquals(d, device)) return;
        }
        addData(device);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        String name = BluetoothUtil.getDeviceName(item);
        BluetoothDevice connected = BluetoothClient.getInstance().getConnectedDevice();
        helper.setText(R.id.tv_device_name, TextUtils.isEmpty(name) ? item.getAddress() : name)
                .setText(R.id.tv_device_address, item.getAddress())
                .setGone(R.id.tv_device_connected, connected != null
                        && BluetoothUtil.isMatchDevice(connected.getAddress(), item.getAddress()));
    }
}
