/*
 * Shows one history device taken from the arguments and removes it on request. The remove button
 * builds a short-lived DeviceConnectPresenterImpl around a ViewController whose screen methods do
 * nothing, then calls removeHistoryBtDevice. The presenter is released when the callback returns
 * or when the fragment is destroyed, whichever comes first. On success the host activity gets
 * RESULT_OK and closes; on failure a toast shows and the button works again.
 */
package com.jieli.ac693x.connect;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.component.utils.ToastUtil;

import java.util.List;

/**
 * A history device's settings, hosted by SettingsSubActivity with the device under
 * "history_device": its name and address, and removal from the history. After a removal the host
 * finishes with RESULT_OK, so the connect screen reloads its list.
 */
public class HistoryDeviceFragment extends BaseFragment {
    /**
     * Argument key under which the caller puts the HistoryBluetoothDevice parcelable.
     */
    public static final String KEY_HISTORY_DEVICE = "history_device";
    /**
     * Non-null only while a removal is pending, and it doubles as the guard against a second tap.
     */
    private IDeviceConnectPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_device, container, false);
        // Missing arguments or a missing entry leave device null; the name and address then stay
        // blank and the button does nothing.
        final HistoryBluetoothDevice device = getArguments() == null ? null
                : getArguments().<HistoryBluetoothDevice>getParcelable(KEY_HISTORY_DEVICE);
        if (device != null) {
            ((TextView) view.findViewById(R.id.tv_history_device_name)).setText(device.getName());
            ((TextView) view.findViewById(R.id.tv_history_device_address)).setText(device.getAddress());
        }
        view.findViewById(R.id.btn_history_device_remove).setOnClickListener(v -> removeDevice(device));
        return view;
    }

    private void removeDevice(HistoryBluetoothDevice device) {
        // A null device, or a removal already in flight, returns at once, so a pending presenter
        // is never replaced before it is released.
        if (device == null || mPresenter != null) return;
        // The controller gets the application context rather than the fragment's activity.
        mPresenter = new DeviceConnectPresenterImpl(new ViewController(requireContext().getApplicationContext()));
        mPresenter.removeHistoryBtDevice(device, new IActionCallback<HistoryBluetoothDevice>() {
            @Override
            public void onSuccess(HistoryBluetoothDevice result) {
                // Released first, so the presenter is freed even when the fragment is already
                // detached and the method returns early.
                releasePresenter();
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached, and then no result is set.
                if (activity == null) return;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onError(BaseError error) {
                releasePresenter();
                ToastUtil.showToastShort(R.string.history_device_remove_failed);
            }
        });
    }

    /**
     * Does nothing after the first call until a new removal starts, so onDestroy and the callbacks
     * may both call it.
     */
    private void releasePresenter() {
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePresenter();
        super.onDestroy();
    }

    /** This page shows no scan or connection state; the presenter only needs a context. */
    private static class ViewController implements IDeviceConnectViewController {
        private final Context context;

        ViewController(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void updateTopBarUI(String title, int leftId, View.OnClickListener leftListener, int rightId, View.OnClickListener rightListener) {
        }

        @Override
        public void updateHistoryDeviceListUI(List<HistoryBluetoothDevice> data, boolean isAppend) {
        }

        @Override
        public void updateScanResultListUI(List<BluetoothDevice> data, boolean isAppend) {
        }

        @Override
        public void updateScanStatus(boolean isBle, boolean isShowAnim) {
        }

        @Override
        public void showConnectingDialog(BluetoothDevice device) {
        }

        @Override
        public void dismissConnectingDialog() {
        }

        /**
         * No fast-connect dialog exists on this page.
         */
        @Override
        public boolean isFastConnectDialogShowing() {
            return false;
        }

        @Override
        public void showFastConnectEdrDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        }

        @Override
        public void dismissFastConnectEdrDialog(boolean isUserCancel) {
        }

        @Override
        public void notifyDeviceConnectStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void notifyMandatoryUpgrade() {
        }

        @Override
        public void showRebootTipDialog(BluetoothDevice device) {
        }

        @Override
        public void dismissRebootTipDialog() {
        }
    }
}
