/*
 * Lists remembered devices and live BLE scan results, lets the user connect to or disconnect from
 * them, and pops a quick-connect prompt for devices seen in advertisements. The presenter does the
 * Bluetooth work and calls back into the view methods here to refresh lists, show dialogs and
 * report connection status. The prompt is drawn either as a floating window owned by a bound
 * foreground service or as a dialog inside the layout, and both report through one shared
 * listener. While overlay permission is being requested, the advertised device and its scan
 * message are parked in fields. Once a connection is up, the sdk type picks which of three home
 * activities to open.
 */
package com.jieli.ac693x.connect;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.ac693x.about.AdvAboutActivity;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.ac693x.settings.SettingsSubActivity;
import com.jieli.ac693x.upgrade.UpgradeActivity;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.DeviceInfo;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.widget.product_dialog.BlacklistHandler;
import com.jieli.aimate.ui.widget.product_dialog.FastConnectEdrDialog;
import com.jieli.aimate.ui.widget.product_dialog.FloatingViewService;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.PermissionUtil;
import com.jieli.aimate.utils.ProductUtil;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class DeviceConnectActivity extends BaseActivity implements IDeviceConnectViewController {

    /**
     * What the handler receives when an in-layout prompt has gone unanswered for the timeout set
     * in startDialogTimeoutTask.
     */
    private static final int MSG_DISMISS_FAST_CONNECT_DIALOG = 0x3255;

    private Jl_Dialog mNotifyDialog;//断开设备弹窗
    private Jl_Dialog mConnectingDialog;//连接中弹窗
    /**
     * Reboot prompt; built by showRebootTipDialog and set back to null on dismiss so the next call
     * rebuilds it.
     */
    private Jl_Dialog mWaringDialog;
    private Jl_Dialog mRequestFloatingDialog;

    private RelativeLayout mHistoryDeviceLayout;
    private RecyclerView mHistoryDeviceView;
    private RecyclerView mOtherDeviceView;
    private HistoryDeviceAdapter mHistoryDeviceAdapter;
    private ScanResultAdapter mScanResultAdapter;

    private AVLoadingIndicatorView mScanStatusPb;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private IDeviceConnectPresenter mPresenter;
    private BlacklistHandler mBlacklistHandler;

    private FastConnectEdrDialog mFastConnectEdrDialog;

    /**
     * Non-null only while the system overlay-permission screen is open. showFloatingDialog and the
     * Allow button check it so a second request is not launched. onActivityResult clears it.
     */
    private Intent floatingIntent;

    /**
     * True from a successful bindService call until onServiceConnected runs, so
     * bindFloatingService does not bind twice while the first bind is pending.
     */
    private boolean isBindingService = false;
    private FloatingViewService mFloatingViewService;

    /**
     * Guards the pull-to-refresh listener against re-entry while a refresh cycle is running.
     */
    private volatile boolean isRefreshing = false;

    /**
     * Set when the user picks settings on the prompt before any device is connected.
     * notifyDeviceConnectStatus reads it to navigate once the connection comes up, and clears it
     * on any status other than 3.
     */
    private boolean isNeedToSettings = false;

    /**
     * Runs on the main thread. The only message it acts on closes the in-layout prompt as not
     * cancelled by the user. Returning false lets normal handling continue.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) return false;
            if (msg.what == MSG_DISMISS_FAST_CONNECT_DIALOG) {
                dismissProductMessageDialog(false);
            }
            return false;
        }
    });

    /**
     * One refresh cycle: mark refreshing, show the spinner, check permission and restart the scan,
     * then clear the flag and spinner 800 ms later. A pull during those 800 ms returns at once, so
     * scans cannot be stacked by repeated pulls.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
        if (isRefreshing()) {
            return;
        }
        setRefreshing(true);
        JL_Log.e("sen", "isRefreshing         " + isRefreshing());

        mSwipeRefreshLayout.setRefreshing(isRefreshing());

        startWithPermissionCheck();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing()) {
                    setRefreshing(false);
                    mSwipeRefreshLayout.setRefreshing(isRefreshing());
                }
            }
        }, 800);

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the scan starts, because scan results are pushed into
        // mOtherDeviceView.
        setContentView(R.layout.activity_device_connect);
        initView();
        startWithPermissionCheck();
        // With no connected device, or no target info for it, the top bar is built as for sdk type
        // 2, which shows the settings button instead of a back arrow.
        int sdkType = 2;
        if (getPresenter().getConnectedBtDevice() != null){
            TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(getPresenter().getConnectedBtDevice());
            if (response != null) {
                sdkType = response.getSdkType();
            }
        }
        updateTopBarWithSdkType(sdkType);
        updateHistoryDeviceListUI(getPresenter().getHistoryBtDeviceList(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pending timeout messages and refresh callbacks are removed first, so none of them fires
        // against dialogs or views that are being torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        dismissNotifyDialog();
        dismissConnectingDialog();
        dismissFastConnectEdrDialog(true);
        dismissRequestFloatingDialog();
        dismissRebootTipDialog();
        // The activity unbinds before stopping the service. Stopping alone would leave this
        // activity bound to it.
        unbindFloatingService();
        stopService(new Intent(DeviceConnectActivity.this, FloatingViewService.class));
        if (mBlacklistHandler != null) {
            mBlacklistHandler.release();
            mBlacklistHandler = null;
        }
        // The presenter is released last among the helpers, after every dialog that could call
        // into it has been closed.
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
        super.onDestroy();
    }


    private static final int REQUEST_CODE_OVERLAY = 1345;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        JL_Log.w("zzc", "onActivityResult >>> requestCode : " + requestCode);
        // After the overlay settings screen closes: without permission the request dialog is shown
        // again. With permission, the parked device and message go to the floating service, which
        // is started and bound, and the parked values are dropped.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            if (!ProductUtil.isCanDrawOverlays(this)) {
                showRequestFloatingDialog(getString(R.string.request_floating_window_permission_tips));
            } else {
                Intent serviceIntent = new Intent(this, FloatingViewService.class);
                serviceIntent.putExtra("bluetooth_device", mScanDevice);
                serviceIntent.putExtra("ble_scan_message", mScanMessage);
                ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
                bindFloatingService();
                mScanDevice = null;
                mScanMessage = null;
            }
            floatingIntent = null;
        } else if (requestCode == 1277) {
            updateHistoryDeviceListUI(getPresenter().getHistoryBtDeviceList(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        DeviceInfo deviceInfo = BluetoothClient.getInstance().getDeviceInfo();
        // While connected to a device whose sdk type is below 2, Back returns to that device's
        // home screen instead of exiting.
        if (BluetoothClient.getInstance().isConnected() && deviceInfo != null
                && deviceInfo.getSdkType() < 2) {
            toMainActivity(deviceInfo.getSdkType());
            return;
        }
        // The first press only shows a toast. A second press soon enough after it, as judged by
        // AppUtil.isFastDoubleClick, finishes every tracked activity, waits 100 ms and ends the
        // process.
        if (!AppUtil.isFastDoubleClick()) {
            ToastUtil.showToastShort(getString(R.string.bt_not_connect_device) + "," + getString(R.string.double_tap_to_exit));
        } else {
            setResult(Activity.RESULT_OK);
            finish();
            ActivityManager.getInstance().popAllActivity();
            SystemClock.sleep(100);
            System.exit(0);
        }
    }

    /**
     * Created on first use. onCreate calls this before anything else touches mPresenter, so the
     * direct mPresenter uses in dialog and prompt code rely on that earlier call.
     */
    private IDeviceConnectPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new DeviceConnectPresenterImpl(this);
        }
        return mPresenter;
    }

    private void setRefreshing(boolean isRefresh) {
        isRefreshing = isRefresh;
    }

    private boolean isRefreshing() {
        return isRefreshing;
    }

    private BlacklistHandler getBlacklistHandler() {
        if (mBlacklistHandler == null) {
            mBlacklistHandler = BlacklistHandler.getInstance();
        }
        return mBlacklistHandler;
    }


    @Override
    public Context getContext() {
        // The application context is handed to the presenter instead of the activity, so the
        // presenter does not hold a reference to this activity.
        return this.getApplicationContext();
    }

    private void initView() {
        mHistoryDeviceLayout = findViewById(R.id.device_connect_my_device_layout);
        mHistoryDeviceView = findViewById(R.id.device_connect_history_device_list);
        mHistoryDeviceView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mScanStatusPb = findViewById(R.id.device_connect_other_device_pb);
        mScanStatusPb.setVisibility(View.GONE);

        mSwipeRefreshLayout = findViewById(R.id.device_connect_other_device_swipe_layout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.darker_gray),
                getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.background_light));
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        mSwipeRefreshLayout.setRefreshing(false);

        mOtherDeviceView = findViewById(R.id.device_connect_other_device_list);
        mOtherDeviceView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Attaches an empty scan-result adapter up front, so later append calls always find an
        // adapter to add to.
        updateScanResultListUI(null, false);
    }

    @Override
    public void updateTopBarUI(String title, int leftId, View.OnClickListener leftListener, int rightId, View.OnClickListener rightListener) {
        UIHelper.updateTopBar(this, title, leftId, leftListener, rightId, rightListener);
    }

    @Override
    public void updateHistoryDeviceListUI(List<HistoryBluetoothDevice> data, boolean isAppend) {
        // Null data becomes an empty list and forces replace mode, which empties the history list.
        if (data == null) {
            data = new ArrayList<>();
            isAppend = false;
        }
        // The first call creates the adapter and wires both the row and icon listeners. Later
        // calls replace or append data on the same adapter.
        if (mHistoryDeviceAdapter == null) {
            mHistoryDeviceAdapter = new HistoryDeviceAdapter();
            mHistoryDeviceAdapter.setNewData(data);
            mHistoryDeviceAdapter.setOnItemIconClickListener(mOnItemIconClickListener);
            mHistoryDeviceAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            if (!isAppend) {
                mHistoryDeviceAdapter.setNewData(data);
            } else {
                mHistoryDeviceAdapter.addData(data);
            }
        }
        mHistoryDeviceView.setAdapter(mHistoryDeviceAdapter);
        if (mHistoryDeviceLayout != null) {
            // The "my devices" section is hidden when the list passed in is empty. Visibility
            // follows the size of this call's data, not the adapter's total.
            mHistoryDeviceLayout.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void updateScanResultListUI(List<BluetoothDevice> data, boolean isAppend) {
        // Null data clears the list in replace mode. Replace mode shows the given list as is, with
        // no filtering.
        if (data == null) {
            data = new ArrayList<>();
            isAppend = false;
        }
        if (mScanResultAdapter == null) {
            mScanResultAdapter = new ScanResultAdapter();
            mScanResultAdapter.setNewData(data);
            mScanResultAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            // Append mode adds only new devices. A device is skipped if it equals one already
            // listed, if it matches a remembered device's BLE address, or if it is null. Example:
            // a history entry whose type is not 0 maps to BLE address X, so a scan result at X is
            // dropped because it already shows under "my devices".
            if (!isAppend) {
                mScanResultAdapter.setNewData(data);
            } else {
                List<BluetoothDevice> tempData = new ArrayList<>();
                for (BluetoothDevice device : data) {
                    boolean isHave = false;
                    for (BluetoothDevice checkDevice : mScanResultAdapter.getData()) {
                        if (BluetoothUtil.deviceEquals(checkDevice, device)) {
                            isHave = true;
                            break;
                        }
                    }
                    // The history list is fetched again for every scanned device in the batch.
                    List<HistoryBluetoothDevice> historyDeviceList = getPresenter().getHistoryBtDeviceList();
                    if (!isHave && device != null && historyDeviceList != null) {
                        for (HistoryBluetoothDevice historyItem : historyDeviceList) {
                            String address = getHistoryBtDeviceBleAddr(historyItem);
                            if (address != null && address.equals(device.getAddress())) {
                                isHave = true;
                                break;
                            }
                        }
                    }
                    if (!isHave && device != null) {
                        tempData.add(device);
                    }
                }
                mScanResultAdapter.addData(tempData);
            }
        }
        mOtherDeviceView.setAdapter(mScanResultAdapter);
    }

    @Override
    public void updateScanStatus(boolean isBle, boolean isShowAnim) {
        // Only isShowAnim drives the progress indicator.
        int visibility = isShowAnim ? View.VISIBLE : View.GONE;
        mScanStatusPb.setVisibility(visibility);
    }

    @Override
    public void showConnectingDialog(BluetoothDevice device) {
        // A quick-connect prompt already on screen is closed unless the device maps to an EDR
        // device that is already bonded. A bonded device's prompt stays up alongside the
        // connecting dialog.
        if (isFastConnectDialogShowing()) {
            BluetoothDevice edrDevice = mPresenter.getMappedEdrDevice(device);
            if (edrDevice == null || !mPresenter.isBtDeviceBonded(edrDevice.getAddress())) {
                dismissFastConnectEdrDialog(false);
            }
        }
        if (mConnectingDialog == null) {
            mConnectingDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(getString(R.string.bt_connecting))
                    .showProgressBar(true)
                    .width(0.8f)
                    .cancel(false)
                    .build();
        }
        // Shown only when not already visible and the activity is alive, since showing a fragment
        // dialog on a finishing or destroyed activity fails.
        if (!mConnectingDialog.isShow() && !isFinishing() && !isDestroyed()) {
            mConnectingDialog.show(getSupportFragmentManager(), "connecting_to_ble");
        }
    }

    @Override
    public void dismissConnectingDialog() {
        if (mConnectingDialog != null) {
            if (mConnectingDialog.isShow()) {
                mConnectingDialog.dismiss();
            }
            // Setting the field to null makes the next showConnectingDialog build a fresh dialog.
            mConnectingDialog = null;
        }
    }

    @Override
    public boolean isFastConnectDialogShowing() {
        // Either form of prompt counts: the service's floating window or the in-layout dialog.
        if ((mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing())) {
            return true;
        }
        if (mFastConnectEdrDialog != null && mFastConnectEdrDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void showFastConnectEdrDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        if (device == null) return;
        if (bleScanMessage == null) return;
        // While a connection attempt is showing its dialog, new advertisements are ignored unless
        // their EDR address is already bonded.
        if (mConnectingDialog != null && mConnectingDialog.isShow()) {
            String edrAddr = bleScanMessage.getEdrAddr();
            if (!mPresenter.isBtDeviceBonded(edrAddr)) {
                JL_Log.i(TAG, "showConnectDeviceDialog ::  mConnectingDialog is Showing,");
                return;
            }
        }
        // An advertisement the user already finished or sent to settings is blacklisted by BLE
        // address plus sequence number. If that blacklisted device is the one currently prompted,
        // its prompt is closed. Either way no prompt is shown for it.
        if (getBlacklistHandler().isContains(BlacklistHandler.getBlackFlag(device.getAddress(), bleScanMessage.getSeq()))) {
            if (checkIsSameDevice(device)) {
                dismissFastConnectEdrDialog(false);
            }
            return;
        }
        // The user's stored choice decides the form of the prompt. That choice is set by the Allow
        // and Ban buttons of the overlay request dialog.
        if (ProductUtil.isAllowFloatingWindow(getApplicationContext())) {
            showFloatingDialog(device, bleScanMessage);
        } else {
            showProductMessageDialog(device, bleScanMessage);
        }
    }

    @Override
    public void dismissFastConnectEdrDialog(boolean isUserCancel) {
        JL_Log.w(TAG, "dismissFastConnectEdrDialog :: " + isUserCancel);
        // The prompt is closed the way showFastConnectEdrDialog chose it: the floating window if
        // the user allowed it, otherwise the dialog inside the layout.
        if (ProductUtil.isAllowFloatingWindow(getApplicationContext())) {
            dismissFloatingDialog(isUserCancel);
        } else {
            dismissProductMessageDialog(isUserCancel);
        }
        // Any device parked for a pending overlay-permission request is dropped along with the
        // prompt.
        mScanDevice = null;
        mScanMessage = null;
    }

    @Override
    public void notifyDeviceConnectStatus(BluetoothDevice device, int status) {
        // Status 3 only redraws existing history rows, and only while the activity is alive. Every
        // other status reloads the list from the presenter.
        if (status == 3) {
            if (!isDestroyed() && !isFinishing()) {
                if (mHistoryDeviceAdapter != null) {
                    mHistoryDeviceAdapter.notifyDataSetChanged();
                }
            }
        } else {
            updateHistoryDeviceListUI(getPresenter().getHistoryBtDeviceList(), false);
            switch (status) {
                // Statuses 0 and 2 restart the BLE scan.
                case 0:
                case 2:
                    getPresenter().startBleScan();
                    break;
                // Statuses 1 and 4 read the device's sdk type, defaulting to 2 without target
                // info, and rebuild the top bar. If settings was requested from the prompt, it
                // goes to the home activity. Example: onSettings sets the flag and connects,
                // status 1 arrives with sdk type 0, and MainActivity opens.
                case 1:
                case 4:
                    TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(device);
                    int sdkType = 2;
                    if (response != null) {
                        sdkType = response.getSdkType();
                    }
                    updateTopBarWithSdkType(sdkType);
                    if (isNeedToSettings) {
                        isNeedToSettings = false;
                        toMainActivity(sdkType);
                    }
                    break;
            }
            // Cleared for every status other than 3. A pending settings request therefore survives
            // only until the next such status, whether or not it led to navigation.
            isNeedToSettings = false;
        }
    }

    @Override
    public void notifyMandatoryUpgrade() {
        // The upgrade screen takes over and this activity finishes, so Back cannot return to the
        // device list.
        Intent intent = new Intent(getApplicationContext(), UpgradeActivity.class);
        intent.putExtra("update_status", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void showRebootTipDialog(final BluetoothDevice device) {
        // The device is captured when the dialog is built. If the method is called again before
        // the dialog is dismissed, the existing dialog is reused and "immediately effective" still
        // reboots the first device.
        if (mWaringDialog == null) {
            mWaringDialog = Jl_Dialog.builder()
                    .width(0.9f)
                    .cancel(false)
                    .title(getString(R.string.tips))
                    .content(getString(R.string.device_configure_update_tip))
                    .left(getString(R.string.not_immediately_effective))
                    .leftColor(getResources().getColor(R.color.text_settings_value))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            dismissRebootTipDialog();
                        }
                    })
                    .right(getString(R.string.immediately_effective))
                    .rightColor(getResources().getColor(R.color.main_color_blue))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            mPresenter.reboot(device);
                            dismissRebootTipDialog();
                        }
                    }).build();
        }
        if (!mWaringDialog.isShow() && !isFinishing() && !isDestroyed()) {
            mWaringDialog.show(getSupportFragmentManager(), "reboot_dialog");
        }
    }

    @Override
    public void dismissRebootTipDialog() {
        if (mWaringDialog != null) {
            if (mWaringDialog.isShow()) {
                mWaringDialog.dismiss();
            }
            mWaringDialog = null;
        }
    }

    private void showRequestFloatingDialog(String tips) {
        if (mRequestFloatingDialog == null) {
            // The tips text is fixed when the dialog is built. A later call made while it still
            // exists shows the original text.
            mRequestFloatingDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(tips)
                    .showProgressBar(false)
                    .width(0.8f)
                    .left(getString(R.string.allow))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            // Allow stores the floating-window preference. It opens the overlay
                            // settings page only if permission is missing and no request is
                            // already open. The result comes back in onActivityResult with
                            // REQUEST_CODE_OVERLAY.
                            ProductUtil.setIsAllowFloatingWindow(true);
                            if (floatingIntent == null) {
                                if (!ProductUtil.isCanDrawOverlays(DeviceConnectActivity.this)) {
                                    floatingIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(floatingIntent, REQUEST_CODE_OVERLAY);
                                }
                            }
                            dismissRequestFloatingDialog();
                        }
                    })
                    .right(getString(R.string.ban))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            // Ban stores the in-layout preference and drops the parked device, so
                            // nothing is shown for it after the permission request is declined.
                            ProductUtil.setIsAllowFloatingWindow(false);
                            mScanDevice = null;
                            mScanMessage = null;
                            dismissRequestFloatingDialog();
                        }
                    })
                    .cancel(false)
                    .build();
        }
        // Unlike the other dialogs, this one checks only isFinishing before showing.
        if (!mRequestFloatingDialog.isShow() && !isFinishing()) {
            mRequestFloatingDialog.show(getSupportFragmentManager(), "request_floating_permission");
        }
    }

    private void dismissRequestFloatingDialog() {
        if (mRequestFloatingDialog != null) {
            if (mRequestFloatingDialog.isShow()) {
                mRequestFloatingDialog.dismiss();
            }
            mRequestFloatingDialog = null;
        }
    }

    /**
     * The device and scan message parked while overlay permission is requested. onActivityResult
     * consumes them. Dismissal, Ban or service disconnection clears them.
     */
    private BluetoothDevice mScanDevice;
    private BleScanMessage mScanMessage;

    private void showFloatingDialog(BluetoothDevice scanDevice, BleScanMessage bleScanMessage) {
        // Without overlay permission the prompt is parked and permission is requested. If a
        // request is already open, this advertisement is dropped.
        if (!ProductUtil.isCanDrawOverlays(this)) {
            if (floatingIntent != null) return;
            mScanDevice = scanDevice;
            mScanMessage = bleScanMessage;
            showRequestFloatingDialog(getString(R.string.request_floating_window_permission_tips));
            return;
        }
        // The service is started with the new device and message when none is bound, when its
        // window is hidden, or when the message equals the one it shows. A different advertisement
        // arriving while the window is up is ignored.
        if (mFloatingViewService == null || !mFloatingViewService.isFloatingWindowShowing()
                || ProductUtil.equalScanMessage(mFloatingViewService.getBleScanMessage(), bleScanMessage)) {
            Intent serviceIntent = new Intent(this, FloatingViewService.class);
            serviceIntent.putExtra("bluetooth_device", scanDevice);
            serviceIntent.putExtra("ble_scan_message", bleScanMessage);
            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
            bindFloatingService();
        }
    }

    private void dismissFloatingDialog(boolean isUserCancel) {
        // Nothing is closed when no service is bound or its window is not showing.
        if (mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing()) {
            mFloatingViewService.dismissWindow(isUserCancel);
        }
    }

    private void startDialogTimeoutTask() {
        // The countdown is restarted, not stacked. Example: calls at t=0 and t=3 s leave one
        // message, so the prompt closes at t=8 s.
        stopDialogTimeoutTask();
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_FAST_CONNECT_DIALOG, 5000);
    }

    private void stopDialogTimeoutTask() {
        if (mHandler.hasMessages(MSG_DISMISS_FAST_CONNECT_DIALOG)) {
            mHandler.removeMessages(MSG_DISMISS_FAST_CONNECT_DIALOG);
        }
    }

    private void showProductMessageDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        if (device == null) return;
        if (bleScanMessage == null) return;
        // The first call builds the dialog for this device. While it is showing, a scan from the
        // same device refreshes its message and restarts the countdown. A different device is
        // ignored until the dialog closes.
        if (mFastConnectEdrDialog == null) {
            mFastConnectEdrDialog = new FastConnectEdrDialog.Builder(this)
                    .setBluetoothDevice(device)
                    .setBleScanMessage(bleScanMessage)
                    .setFastConnectListener(mOnFastConnectListener)
                    .create();
        } else if (mFastConnectEdrDialog.isShowing()) {
            BluetoothDevice scanDevice = mFastConnectEdrDialog.getBuilder().getBluetoothDevice();
            if (BluetoothUtil.deviceEquals(scanDevice, device)) {
                mFastConnectEdrDialog.updateBleScanMessage(bleScanMessage);
                startDialogTimeoutTask();
            }
        }

        // The dialog opens only for a message whose action is not 0, and only when it is not
        // already up. It is attached to the activity's root layout, so the method bails out when
        // that layout is missing or the activity is going away.
        if (bleScanMessage.getAction() != 0 && !mFastConnectEdrDialog.isShowing()) {
            LinearLayout rootView = findViewById(R.id.device_connect_basic_layout);
            if (rootView == null || isFinishing() || isDestroyed()) {
                return;
            }
            mFastConnectEdrDialog.showDialog(rootView);
            startDialogTimeoutTask();
        }
    }

    private void dismissProductMessageDialog(boolean isUserCancel) {
        if (mFastConnectEdrDialog != null) {
            if (mFastConnectEdrDialog.isShowing()) {
                mFastConnectEdrDialog.dismissDialog(isUserCancel);
            }
            // Dropping the reference makes the next advertisement build a new dialog with its own
            // device and message.
            mFastConnectEdrDialog = null;
        }
    }

    /**
     * One listener serves both lists and tells them apart by comparing the adapter reference.
     * Positions are bounds-checked because an adapter update may land between the tap and this
     * call.
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (adapter == null) return;
            if (adapter == mHistoryDeviceAdapter) {
                if (position < 0 || position >= mHistoryDeviceAdapter.getData().size()) return;
                HistoryBluetoothDevice item = mHistoryDeviceAdapter.getItem(position);
                if (item == null) return;
                String address = item.getAddress();
                // Tapping the connected device asks whether to disconnect instead of connecting
                // again.
                if (getPresenter().isConnectedDevice(address)) {
                    showNotifyDialog();
                    return;
                }
                if (address != null) {
                    // A remembered device is reached through its BLE address, which may differ
                    // from the stored address. A toast reports when no remote device can be made
                    // from it.
                    BluetoothDevice device = BluetoothUtil.getRemoteDevice(getHistoryBtDeviceBleAddr(item));
                    if (device != null) {
                        getPresenter().connectBtDevice(device);
                    } else {
                        ToastUtil.showToastShort(R.string.bt_connect_failed);
                    }
                }
            } else if (adapter == mScanResultAdapter) {
                if (position < 0 || position >= mScanResultAdapter.getData().size()) return;
                BluetoothDevice device = mScanResultAdapter.getItem(position);
                if (device == null) return;
                getPresenter().connectBtDevice(device);
            }
        }
    };

    private HistoryDeviceAdapter.OnItemIconClickListener mOnItemIconClickListener = new HistoryDeviceAdapter.OnItemIconClickListener() {
        @Override
        public void onItemIconClick(View view, int pos, HistoryBluetoothDevice device) {
            if (device == null) return;
            String address = device.getAddress();
            // The icon opens the home screen for a connected device. The device's chip type is
            // passed as the sdk type that toMainActivity switches on.
            if (getPresenter().isConnectedDevice(address)) {
                int chipType = device.getChipType();
                toMainActivity(chipType);
            } else {
                // For any other device, HistoryDeviceFragment opens under SettingsSubActivity with
                // request code 1277, and onActivityResult reloads the list when it returns.
                Bundle bundle = new Bundle();
                bundle.putParcelable("history_device", device);
                SettingsSubActivity.startSubSettings(DeviceConnectActivity.this, 1277,
                        HistoryDeviceFragment.class.getSimpleName(), bundle);
            }
        }
    };

    private void showNotifyDialog() {
        if (mNotifyDialog == null) {
            mNotifyDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(getString(R.string.disconnect_device_tips))
                    .showProgressBar(false)
                    .width(0.8f)
                    .cancel(true)
                    .left(getString(R.string.cancel))
                    .leftColor(getResources().getColor(R.color.text_settings_value))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            dismissNotifyDialog();
                        }
                    })
                    .right(getString(R.string.confirm))
                    .rightColor(getResources().getColor(R.color.blue_text_color))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            // Confirm disconnects the current device through the presenter. The
                            // list refresh comes later through notifyDeviceConnectStatus.
                            getPresenter().disconnectBtDevice();
                            dismissNotifyDialog();
                        }
                    })
                    .build();
        }
        if (!mNotifyDialog.isShow() && !isFinishing() && !isDestroyed()) {
            mNotifyDialog.show(getSupportFragmentManager(), "notify_dialog");
        }
    }

    private void dismissNotifyDialog() {
        if (mNotifyDialog != null) {
            if (mNotifyDialog.isShow()) {
                mNotifyDialog.dismiss();
            }
            mNotifyDialog = null;
        }
    }

    private void startWithPermissionCheck() {
        // On Android 6.0 and later coarse location is requested when missing. The scan is started
        // right away regardless of the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.isHasLocationPermission(this)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0x1234);
            }
        }
        getPresenter().startBleScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted answer to request 0x1234 reruns the check, which starts the scan again
        // now that location is allowed.
        if (requestCode == 0x1234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startWithPermissionCheck();
        }
    }

    /**
     * Shared by the in-layout dialog and the floating service, which receives it in
     * onServiceConnected, so both prompt forms trigger the same connect and dismiss logic.
     */
    private FastConnectEdrDialog.OnFastConnectListener mOnFastConnectListener = new FastConnectEdrDialog.OnFastConnectListener() {
        @Override
        public void onDismiss(BluetoothDevice scanDevice, boolean isUserCancel) {
            JL_Log.w(TAG, "onDismiss  ===>> edrAddr : " + scanDevice.getAddress() + ", " + isUserCancel);
            // The auto-dismiss countdown is cancelled. When the user closed the prompt, the device
            // is also told to stop its advertisement notifications.
            mHandler.removeMessages(MSG_DISMISS_FAST_CONNECT_DIALOG);
            if (isUserCancel) getPresenter().stopDeviceNotifyAdvInfo(mCommandCallback);
            mScanDevice = null;
            mScanMessage = null;
            mFastConnectEdrDialog = null;
        }

        @Override
        public void onConnect(BluetoothDevice scanDevice, BleScanMessage bleScanMessage) {
            if (bleScanMessage == null) return;
            // A message that allows connecting connects to the scanned BLE device. Otherwise the
            // connection goes through the EDR address in the message.
            if (bleScanMessage.isEnableConnect()) {
                JL_Log.i(TAG, "onConnect  ===>> " + BluetoothUtil.printBtDeviceInfo(scanDevice));
                if (scanDevice != null) {
                    getPresenter().connectBtDevice(scanDevice);
                }
            } else {
                JL_Log.w(TAG, "onConnect  ===>> " + bleScanMessage);
                String edrAddr = bleScanMessage.getEdrAddr();
                if (edrAddr != null) {
                    getPresenter().connectEdrDevice(edrAddr);
                }
            }
        }

        @Override
        public void onFinish(BluetoothDevice scanDevice, BleScanMessage bleScanMessage) {
            JL_Log.e(TAG, "-onFinish- >> ");
            // Blacklisting address plus sequence number keeps the same advertisement from
            // reopening the prompt. A new connection is started only when nothing is connected and
            // the message allows it.
            getBlacklistHandler().addData(BlacklistHandler.getBlackFlag(scanDevice.getAddress(), bleScanMessage.getSeq()));
            getPresenter().stopDeviceNotifyAdvInfo(mCommandCallback);
            dismissFastConnectEdrDialog(true);
            if (!BluetoothClient.getInstance().isConnected() && bleScanMessage.isEnableConnect()) {
                getPresenter().connectBtDevice(scanDevice);
            }
        }

        @Override
        public void onSettings(BluetoothDevice scanDevice, BleScanMessage bleScanMessage) {
            JL_Log.e(TAG, "-onSettings- >> ");
            getBlacklistHandler().addData(BlacklistHandler.getBlackFlag(scanDevice.getAddress(), bleScanMessage.getSeq()));
            getPresenter().stopDeviceNotifyAdvInfo(mCommandCallback);
            dismissFastConnectEdrDialog(true);
            if (!BluetoothClient.getInstance().isConnected() && bleScanMessage.isEnableConnect()) {
                // With nothing connected, the flag makes notifyDeviceConnectStatus open the home
                // screen once this connection succeeds. If a device is already connected, its home
                // screen opens directly.
                isNeedToSettings = true;
                getPresenter().connectBtDevice(scanDevice);
            } else if (BluetoothClient.getInstance().getDeviceInfo() != null) {
                // No device has been connected yet when there is no device info: nothing to open.
                toMainActivity(BluetoothClient.getInstance().getDeviceInfo().getSdkType());
            }
        }
    };

    private boolean checkIsSameDevice(BluetoothDevice device) {
        boolean ret = false;
        if (device != null) {
            BluetoothDevice checkDevice = null;
            // The device on screen is taken from the floating window first, then from the
            // in-layout dialog. It stays null when neither is showing.
            if (mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing()) {
                checkDevice = mFloatingViewService.getScanDevice();
            } else if (mFastConnectEdrDialog != null && mFastConnectEdrDialog.isShowing()) {
                checkDevice = mFastConnectEdrDialog.getBuilder().getBluetoothDevice();
            }
            ret = BluetoothUtil.deviceEquals(checkDevice, device);
        }
        return ret;
    }

    private String getHistoryBtDeviceBleAddr(HistoryBluetoothDevice device) {
        String address = null;
        if (device != null) {
            address = device.getAddress();
            // Type 0 entries use their stored address. Other types are looked up in
            // DeviceAddrManager and keep the stored address when no mapping exists.
            if (device.getType() != 0) {
                String dev = DeviceAddrManager.getInstance().getDeviceAddr(address);
                if (dev != null) address = dev;
            }
        }
        return address;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            JL_Log.i(TAG, "onServiceConnected:: ---------> " + componentName);
            // The binder is cast to the service's own binder type, which only works because the
            // service runs in this process. Once connected, the service reports prompt events
            // through mOnFastConnectListener.
            FloatingViewService.FloatingBinder binder = (FloatingViewService.FloatingBinder) iBinder;
            if (binder != null) {
                mFloatingViewService = binder.getService();
                mFloatingViewService.setOnFastConnectListener(mOnFastConnectListener);
                isBindingService = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            JL_Log.w(TAG, "onServiceDisconnected:: ---------> " + componentName);
            // When the service goes away, the parked prompt data is dropped along with the service
            // reference.
            mScanDevice = null;
            mScanMessage = null;
            mFloatingViewService = null;
        }
    };

    private void bindFloatingService() {
        // Only one bind can be outstanding, and no bind is made once a service is attached.
        // bindService returns false when binding cannot start, which leaves the flag clear for a
        // retry.
        if (isBindingService || mFloatingViewService != null) return;
        Intent intent = new Intent(this, FloatingViewService.class);
        isBindingService = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindFloatingService() {
        // Nothing to unbind until bindService has been called; a bind still pending is unbound too.
        if (mFloatingViewService == null && !isBindingService) return;
        // Both markers are reset before unbinding, so later calls to this method or to
        // bindFloatingService see a clean state.
        mFloatingViewService = null;
        isBindingService = false;
        unbindService(mConnection);
    }

    private void updateTopBarWithSdkType(int sdkType) {
        // Sdk type 2 gets no left button and a settings icon that opens AdvAboutActivity. Any
        // other type gets a back arrow that runs onBackPressed. -1 with a null listener is passed
        // for the unused side.
        if (sdkType == 2) {
            updateTopBarUI(getString(R.string.device_connection), -1, null,
                    R.mipmap.ic_settings_white, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(DeviceConnectActivity.this, AdvAboutActivity.class));
                        }
                    });
        } else {
            updateTopBarUI(getString(R.string.device_connection), R.mipmap.ic_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            }, -1, null);
        }
    }

    /**
     * Opens the home activity for the sdk type and first finishes the other two if they are on the
     * stack. Example: type 1 finishes MainActivity and ADVHomeActivity and starts
     * BtMateMainActivity.
     */
    private void toMainActivity(int sdkType) {
        List<String> removeActivities = new ArrayList<>();
        Class<?> clazz = null;
        switch (sdkType) {
            case 0:
                clazz = MainActivity.class;
                removeActivities.add(BtMateMainActivity.class.getName());
                removeActivities.add(ADVHomeActivity.class.getName());
                break;
            case 1:
                clazz = BtMateMainActivity.class;
                removeActivities.add(MainActivity.class.getName());
                removeActivities.add(ADVHomeActivity.class.getName());
                break;
            case 2:
                clazz = ADVHomeActivity.class;
                removeActivities.add(MainActivity.class.getName());
                removeActivities.add(BtMateMainActivity.class.getName());
                break;
        }
        if (removeActivities.size() > 0) {
            for (String activity : removeActivities) {
                Activity mActivity = ActivityManager.getInstance().findActivtyByName(activity);
                if (mActivity != null) mActivity.finish();
            }
        }
        // For an sdk type outside 0 to 2, nothing is started or finished besides this activity,
        // which closes anyway.
        if (clazz != null) {
            JL_Log.e(TAG, "--------------->clazz ::  " + clazz.getSimpleName());
            startActivity(new Intent(DeviceConnectActivity.this, clazz));
        }
        finish();
    }

    /**
     * Receives the results of stopDeviceNotifyAdvInfo. Responses and errors are only logged and
     * never change the UI.
     */
    private CommandCallback mCommandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(CommandBase commandBase) {
            JL_Log.d(TAG, "onCommandResponse :: " + commandBase);
        }

        @Override
        public void onErrCode(BaseError error) {
            JL_Log.w(TAG, "onErrCode :: " + error);
        }
    };
}
