/*
 * Binds each scanned BluetoothDevice to the same row layout as the history list. Each row shows
 * the name BluetoothUtil resolves and the address, and setGone with false hides the row's icon.
 */
package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.bluetooth.utils.BluetoothUtil;

/**
 * The devices found by the scan: name and address.
 */
public class ScanResultAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {

    public ScanResultAdapter() {
        super(R.layout.item_connect_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        helper.setText(R.id.tv_connect_device_name, BluetoothUtil.getDeviceName(item))
                .setText(R.id.tv_connect_device_desc, item.getAddress())
                .setGone(R.id.iv_connect_device_icon, false);
    }
}
