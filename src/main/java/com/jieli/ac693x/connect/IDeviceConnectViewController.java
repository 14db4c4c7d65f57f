package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;

import java.util.List;

/**
 * What the connect presenter asks of its screen.
 */
public interface IDeviceConnectViewController {

    Context getContext();

    /** An icon id of -1 means no icon on that side. */
    void updateTopBarUI(String title, int leftId, View.OnClickListener leftListener, int rightId, View.OnClickListener rightListener);

    /** A null list clears it. */
    void updateHistoryDeviceListUI(List<HistoryBluetoothDevice> data, boolean isAppend);

    /** A null list clears it. */
    void updateScanResultListUI(List<BluetoothDevice> data, boolean isAppend);

    void updateScanStatus(boolean isBle, boolean isShowAnim);

    void showConnectingDialog(BluetoothDevice device);

    void dismissConnectingDialog();

    boolean isFastConnectDialogShowing();

    void showFastConnectEdrDialog(BluetoothDevice device, BleScanMessage bleScanMessage);

    void dismissFastConnectEdrDialog(boolean isUserCancel);

    /** Status as the SDK reports it (3 = connecting). */
    void notifyDeviceConnectStatus(BluetoothDevice device, int status);

    void notifyMandatoryUpgrade();

    void showRebootTipDialog(BluetoothDevice device);

    void dismissRebootTipDialog();
}
