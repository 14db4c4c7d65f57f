/*
 * Binds each history entry to a row with its name, a status line and a colour, and a visible icon
 * whose tap reports the row's current position and item. The status comes from the live
 * connection: a matching connected device wins over a connecting one, and anything else is not
 * connected. The status is read only at bind time, so rows change only when the adapter is
 * notified again.
 */
package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.utils.BluetoothUtil;

/**
 * The devices connected before. Each row shows the device's live state (connected, connecting,
 * not connected), read from BluetoothClient when the row is bound, and an icon that goes to the
 * OnItemIconClickListener.
 */
public class HistoryDeviceAdapter extends BaseQuickAdapter<HistoryBluetoothDevice, BaseViewHolder> {
    private OnItemIconClickListener mOnItemIconClickListener;

    public HistoryDeviceAdapter() {
        super(R.layout.item_connect_device);
    }

    public void setOnItemIconClickListener(OnItemIconClickListener listener) {
        mOnItemIconClickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HistoryBluetoothDevice item) {
        int state = R.string.history_device_not_connected;
        int color = R.color.text_settings_value;
        BluetoothDevice connected = BluetoothClient.getInstance().getConnectedDevice();
        // Connected is checked first, so an entry that is both connected and reported as
        // connecting shows as connected.
        if (connected != null && BluetoothUtil.isMatchDevice(connected.getAddress(), item.getAddress())) {
            state = R.string.history_device_connected;
            color = R.color.history_device_connected;
        } else if (isConnecting(item)) {
            state = R.string.bt_connecting;
            color = R.color.main_color;
        }
        // setGone with true keeps the icon shown; the scan list passes false to hide it.
        helper.setText(R.id.tv_connect_device_name, item.getName())
                .setText(R.id.tv_connect_device_desc, state)
                .setTextColor(R.id.tv_connect_device_desc, ContextCompat.getColor(mContext, color))
                .setGone(R.id.iv_connect_device_icon, true);
        // A new listener is set on every bind because rows are recycled. The position is read at
        // click time, and a negative one, from a row being removed, is ignored.
        helper.getView(R.id.iv_connect_device_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = helper.getAdapterPosition();
                if (mOnItemIconClickListener != null && pos >= 0) {
                    mOnItemIconClickListener.onItemIconClick(v, pos, getItem(pos));
                }
            }
        });
    }

    /** The connect screen connects a history entry by either of its addresses. */
    private static boolean isConnecting(HistoryBluetoothDevice item) {
        // Either address counts, and the first one whose device the client reports as connecting
        // ends the search; a null device is skipped.
        for (String address : new String[]{item.getAddress(), item.getMappedAddress()}) {
            BluetoothDevice device = BluetoothUtil.getRemoteDevice(address);
            if (device != null && BluetoothClient.getInstance().checkDeviceIsConnecting(device)) {
                return true;
            }
        }
        return false;
    }

    public interface OnItemIconClickListener {
        void onItemIconClick(View view, int pos, HistoryBluetoothDevice device);
    }
}
