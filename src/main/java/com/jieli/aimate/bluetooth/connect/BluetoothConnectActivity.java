/*
 * Lists nearby Bluetooth devices found by a BluetoothConnectController and lets the user connect
 * to or disconnect from them by tapping a row. It also shows a quick-connect prompt for a scanned
 * device, either as a floating window run by the bound FloatingViewService or as a
 * FastConnectEdrDialog, depending on a stored ProductUtil preference. Rescans are driven through
 * mHandler: when a scan ends, the next one is queued at once if a prompt is showing, after five
 * seconds otherwise, and not at all while the screen is off. mScanDevice and mScanMessage hold a
 * pending prompt while overlay permission is requested, and they are cleared on every dismissal
 * path. Back navigation opens the home activity that matches the connected device's SDK type.
 */
package com.jieli.aimate.bluetooth.connect;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.adapter.BluetoothDeviceAdapter;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.widget.product_dialog.BlacklistHandler;
import com.jieli.aimate.ui.widget.product_dialog.FastConnectEdrDialog;
import com.jieli.aimate.ui.widget.product_dialog.FloatingViewService;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.IScreenEventListener;
import com.jieli.aimate.utils.ProductUtil;
import com.jieli.aimate.utils.ScreenEventManager;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.SetDeviceNotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.parameter.SetDeviceNotifyAdvInfoParam;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.jieli.test.FileTransTestActivity;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConnectActivity extends BaseActivity {
    /**
     * Intent extra keys that carry the scanned device and its BleScanMessage to
     * FloatingViewService.
     */
    public static final String KEY_BLE_SCAN_MESSAGE = "ble_scan_message";
    public static final String KEY_BLUETOOTH_DEVICE = "bluetooth_device";
    /**
     * What codes handled by mHandler: one closes the EDR prompt on timeout, the other starts a
     * scan.
     */
    private static final int MSG_DISMISS_FAST_CONNECT_DIALOG = 0x3255;
    private static final int MSG_SCAN_DEVICE = 0x3256;
    /**
     * Request code for the system overlay-permission screen; onActivityResult checks for it.
     */
    private static final int REQUEST_CODE_OVERLAY = 0x541;
    /**
     * Pause in milliseconds between the end of one scan and the next when no prompt is showing.
     */
    private static final int SCAN_DEVICE_INTERVAL = 5 * 1000;
    private static final boolean IS_FAST_CONNECT_DEVICE = false;
    /**
     * The timeout is re-armed by startDialogTimeoutTask each time the EDR prompt is shown or
     * updated, and it then closes the prompt through MSG_DISMISS_FAST_CONNECT_DIALOG.
     */
    public static final int SHOW_DIALOG_TIMEOUT = 5 * 1000; //5秒后执行超时任务

    @BindView(R.id.rc_default_bluetooth)
    RecyclerView rcDefaultBluetooth;
    @BindView(R.id.bar_default_seacher)
    ProgressBar barDefaultSeacher;
    @BindView(R.id.tv_default_seacher_tip)
    TextView tvDefaultSeacherTip;
    /**
     * Bound to the test-list layout and hidden in onCreate; a click opens FileTransTestActivity.
     */
    @BindView(R.id.ll_test_list)
    LinearLayout llDeviceList;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;
    @BindView(R.id.top_left_view)
    ImageView topLeftView;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    //设备适配器
    BluetoothDeviceAdapter mBluetoothDeviceAdapter;
    /**
     * Assigned in onCreate and set to null in onDestroy, which is why the scan handler checks it
     * for null.
     */
    private BluetoothConnectController mBluetoothConnectController; //连接控制

    private ScreenEventManager mScreenEventManager;
    /**
     * Built once on first use, then reused for every later connection attempt.
     */
    private Jl_Dialog mNotifyDialog;

    //悬浮窗
    private FloatingViewService mFloatingViewService;
    /**
     * Non-null while the overlay-permission settings screen is open. It blocks a second launch and
     * drops new floating prompts until onActivityResult resets it.
     */
    private Intent floatingIntent;
    /**
     * Holds the result of bindService and stays true until onServiceConnected, so binding is not
     * requested twice while one is pending.
     */
    private boolean isBindingService = false;
    /**
     * Pending device and message, kept while overlay permission is requested so onActivityResult
     * can start the floating window with them.
     */
    private BluetoothDevice mScanDevice;
    private BleScanMessage mScanMessage;
    private Jl_Dialog mRequestFloatingDialog;     // 快速连接设置 Dialog
    /**
     * Obtained lazily through getBlacklistHandler; released and set to null in onDestroy.
     */
    private BlacklistHandler mBlacklistHandler;
    private FastConnectEdrDialog mFastConnectEdrDialog; // 快速连接 Dialog

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JL_Log.e(TAG, "---onConfigurationChanged----" + newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bluetooth);
        ButterKnife.bind(this);
        topCenterView.setVisibility(View.GONE);
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterTv.setText(getString(R.string.device_connection));
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setImageResource(R.mipmap.ic_back);
        topRightView.setVisibility(View.VISIBLE);
        topRightView.setImageResource(R.mipmap.ic_default_refresh_device_list);
        int color = getResources().getColor(R.color.rc_decoration);
        rcDefaultBluetooth.addItemDecoration(new CommonDecoration(this, LinearLayoutManager.VERTICAL, color, 1));
        rcDefaultBluetooth.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcDefaultBluetooth.setHasFixedSize(true);
        mBluetoothDeviceAdapter = new BluetoothDeviceAdapter();
        rcDefaultBluetooth.setAdapter(mBluetoothDeviceAdapter);
        // Tapping any device other than the connected one, or tapping when nothing is connected,
        // starts a connection. Tapping the connected device disconnects it. The lambda reads the
        // controller field at click time, so the assignment below has already run.
        mBluetoothDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            BluetoothDevice device = mBluetoothConnectController.getConnectedDevice();
            if (device == null || !BluetoothUtil.deviceEquals(device, mBluetoothDeviceAdapter.getItem(position))) {
                mBluetoothConnectController.connectToDevice(mBluetoothDeviceAdapter.getItem(position));
                return;
            }
            mBluetoothConnectController.disconnectToDevice();
        });
        //连接蓝牙控制器
        mBluetoothConnectController = new BluetoothConnectController(this);
        //屏幕状态监听
        mScreenEventManager = new ScreenEventManager(getApplicationContext());
        // The listener stops scanning when the screen turns off and restarts it when the screen
        // turns on.
        mScreenEventManager.setScreenEventListener(mScreenEventListener);
        llDeviceList.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the whole list each time the activity returns to the foreground.
        mBluetoothDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending scan or timeout message so neither runs against released objects after
        // teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        dismissConnectDeviceDialog(true);
        dismissRequestFloatingDialog();
        unbindFloatingService();
        // The service was started with startForegroundService, so unbinding alone does not stop it
        // and an explicit stop is needed.
        stopService(new Intent(this, FloatingViewService.class));
        if (mScreenEventManager != null) {
            mScreenEventManager.release();
            mScreenEventManager = null;
        }
        // The controller is released after the handler is cleared; the screen listener uses it
        // without a null check, and mScreenEventManager is released just before this.
        mBluetoothConnectController.release();
        mBluetoothConnectController = null;
        if (mBlacklistHandler != null) {
            mBlacklistHandler.release();
            mBlacklistHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the singleton reference on the first call only; later calls return the cached one.
     */
    private BlacklistHandler getBlacklistHandler() {
        if (null == mBlacklistHandler) {
            mBlacklistHandler = BlacklistHandler.getInstance();
        }
        return mBlacklistHandler;
    }

    /**
     * 开始连接设备时，调用的方法，弹出加载中对话框
     */
    void showConnectingDialog() {
        Logcat.e(TAG, "------------showConnectingDialog-----------");
        // A connection attempt replaces any quick-connect prompt, floating or dialog, before the
        // progress dialog appears.
        if (mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing()) {
            dismissConnectDeviceDialog(false);
        } else if (mFastConnectEdrDialog != null && mFastConnectEdrDialog.isShowing()) {
            dismissConnectDeviceDialog(false);
        }

        if (mNotifyDialog == null) {
            mNotifyDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(getString(R.string.bt_connecting))
                    .showProgressBar(true)
                    .width(0.8f)
                    .cancel(false).build();
        }
        // The isShow check stops the same fragment from being shown twice when connect is
        // triggered again.
        if (!mNotifyDialog.isShow()) {
            mNotifyDialog.show(getSupportFragmentManager(), "connet_to_ble");
        }
    }

    /**
     * 设备连接成功时，调用的方法，隐藏加载中对话框
     */
    void hideConnectingDialog() {
        Logcat.e(tag, "------------hideConnectingDialog-----------");
        if (mNotifyDialog != null && mNotifyDialog.isShow()) {
            mNotifyDialog.dismiss();
        }
    }

    /**
     * 设备连接状态改变时，调用的方法
     *
     * @param device  蓝牙设备
     * @param connect 设备连接状态
     */
    void onDeviceConnectionStateChange(BluetoothDevice device, boolean connect) {
        // A null device is ignored. Both connect and disconnect events add the device to the list
        // and redraw it, so the row can reflect the new state.
        if (device == null) return;
        Log.e(tag, "add by connectionchange-------" + device.getName());
        mBluetoothDeviceAdapter.addDevice(device);
        mBluetoothDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 扫描状态改变时，调用的方法
     *
     * @param scanning  扫描状态
     * @param errorCode 错误码
     */
    void updateScanStatus(boolean scanning, boolean errorCode) {
        // The progress bar and tip text follow the scanning flag; the null check covers calls made
        // after the views are gone.
        if (barDefaultSeacher != null) {
            barDefaultSeacher.setVisibility(scanning ? View.VISIBLE : View.GONE);
            tvDefaultSeacherTip.setVisibility(scanning ? View.VISIBLE : View.GONE);
        }
        // A new scan clears the list, so it only holds devices found in the current pass.
        if (scanning) {
            mBluetoothDeviceAdapter.getData().clear();
            mBluetoothDeviceAdapter.notifyDataSetChanged();
            return;
        }
        // Screen state 1 is treated as screen off: the pending rescan is cancelled and onScreenOn
        // starts scanning again.
        boolean isScreenOff = mScreenEventManager != null && mScreenEventManager.getScreenState() == 1;
        if (isScreenOff) {
            mHandler.removeMessages(MSG_SCAN_DEVICE);
            return;
        }
        // Each branch removes the pending message first, so at most one scan message is queued.
        // With a prompt showing, the rescan is immediate; otherwise it waits SCAN_DEVICE_INTERVAL.
        boolean isDialogShowing = isConnectDeviceDialogShowing();
        if (isDialogShowing) {
            mHandler.removeMessages(MSG_SCAN_DEVICE);
            mHandler.sendEmptyMessage(MSG_SCAN_DEVICE);
        } else {
            mHandler.removeMessages(MSG_SCAN_DEVICE);
            mHandler.sendEmptyMessageDelayed(MSG_SCAN_DEVICE, SCAN_DEVICE_INTERVAL);
        }
    }

    /**
     * 当前扫描到设备时，调用的方法
     *
     * @param device 蓝牙设备
     */
    void deviceFound(BluetoothDevice device) {
        // Only adds the device; unlike onDeviceConnectionStateChange, no notifyDataSetChanged is
        // called here.
        Log.e(tag, "add by deviceFound-------" + device.getName());
        mBluetoothDeviceAdapter.addDevice(device);
    }

    //--------------------------------------------------------------------------------------------//

    /**
     * 检测连接对话框是否显示
     *
     * @return 结果
     */
    private boolean isConnectDeviceDialogShowing() {
        // The floating window is checked first, matching the order used in checkIsSameDevice and
        // showConnectingDialog.
        if (mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing()) {
            return true;
        }
        return mFastConnectEdrDialog != null && mFastConnectEdrDialog.isShowing();
    }

    /**
     * 检测是否是同一个设备
     *
     * @param device 需要检测的设备
     * @return 结果
     */
    private boolean checkIsSameDevice(BluetoothDevice device) {
        // A null device gives false. With no prompt showing, dialogDevice stays null and the
        // result is whatever deviceEquals returns for that pair.
        boolean isSame = false;
        if (device != null) {
            BluetoothDevice dialogDevice = null;
            if (mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing()) {
                dialogDevice = mFloatingViewService.getScanDevice();
            } else if (mFastConnectEdrDialog != null && mFastConnectEdrDialog.isShowing()) {
                dialogDevice = mFastConnectEdrDialog.getBuilder().getBluetoothDevice();
            }
            isSame = BluetoothUtil.deviceEquals(dialogDevice, device);
        }
        return isSame;
    }

    /**
     * 显示快速连接对话框
     */
    public void showConnectDeviceDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        // Both arguments are required, and no prompt is offered while the connecting dialog is
        // visible.
        if (device == null) return;
        if (bleScanMessage == null) return;
        if (mNotifyDialog != null && mNotifyDialog.isShow()) {
            JL_Log.w(TAG, "showConnectDeviceDialog ::  mNotifyDialog is Showing,");
            return;
        }

        // The blacklist flag is built from the address and the message sequence, which onFinish
        // adds for that pair. A matching message is ignored, and if the prompt is currently
        // showing this device it is closed too.
        if (getBlacklistHandler().isContains(BlacklistHandler.getBlackFlag(device.getAddress(), bleScanMessage.getSeq()))) {
            JL_Log.w(TAG, "showConnectDeviceDialog ::  device on the blacklist");
            if (checkIsSameDevice(device)) {
                dismissConnectDeviceDialog(false);
            }
            return;
        }

        // The preference is written by the Allow and Ban buttons of the permission dialog, so Ban
        // switches later prompts to the EDR dialog.
        if (ProductUtil.isAllowFloatingWindow(getApplicationContext())) {
            showFloatingDialog(device, bleScanMessage);
        } else {
            showProductMessageDialog(device, bleScanMessage);

        }
    }

    /**
     * 消失快速连接对话框
     *
     * @param connectOrCancel 是否是连接的消失方式
     */
    public void dismissConnectDeviceDialog(boolean connectOrCancel) {
        // The dismissal path is chosen as showConnectDeviceDialog chose the prompt. Afterwards any
        // pending device and message are cleared in either case.
        if (ProductUtil.isAllowFloatingWindow(getApplicationContext())) {
            dismissFloatingDialog(connectOrCancel);
        } else {
            dismissProductMessageDialog(connectOrCancel);
        }
        mScanDevice = null;
        mScanMessage = null;
    }

    //------------------------------------------------------------------------------------------------

    /**
     * 显示悬浮窗快速连接设备
     */
    private void showFloatingDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        // Without overlay permission the device is stored and the user is asked. If the settings
        // screen is already open (floatingIntent set), the new request is dropped.
        if (!ProductUtil.isCanDrawOverlays(this)) {
            if (floatingIntent != null) return;
            mScanDevice = device;
            mScanMessage = bleScanMessage;
            showRequestFloatingDialog(getString(R.string.request_floating_window_permission_tips));
            return;
        }
        // While the window shows one message, a different message is ignored. An equal message, or
        // any message when no window is showing, is passed on to the service.
        if (mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing()) {
            // 悬浮窗正在显示其他广播信息时不处理
            if (!ProductUtil.equalScanMessage(mFloatingViewService.getBleScanMessage(), bleScanMessage)) {
                return;
            }
        }
        Intent fastConnectInt = new Intent(this, FloatingViewService.class);
        fastConnectInt.putExtra(KEY_BLUETOOTH_DEVICE, device);
        fastConnectInt.putExtra(KEY_BLE_SCAN_MESSAGE, bleScanMessage);
        // The service is started again with fresh extras on each call; bindFloatingService does
        // nothing if a binding exists or is pending.
        ContextCompat.startForegroundService(getApplicationContext(), fastConnectInt);  // 启动悬浮窗口服务
        bindFloatingService();  // 绑定悬浮窗
    }

    /**
     * 消失悬浮窗快速连接设备
     */
    private void dismissFloatingDialog(boolean connectOrCancel) {
        // Only a visible window is dismissed; the binding and service stay in place.
        if (mFloatingViewService != null && mFloatingViewService.isFloatingWindowShowing()) {
            mFloatingViewService.dismissWindow(connectOrCancel);    // 销毁悬浮窗口
        }
    }

    //------------------------------------------------------------------------------------------------

    /**
     * 开启设备弹窗超时任务
     */
    private void startDialogTimeoutTask() {
        // Removing before sending restarts the countdown. For example, shown at 0 s and updated at
        // 3 s, the prompt closes at 8 s.
        mHandler.removeMessages(MSG_DISMISS_FAST_CONNECT_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_FAST_CONNECT_DIALOG, SHOW_DIALOG_TIMEOUT);
    }

    /**
     * 消失传统的快速连接消息弹窗
     */
    private void dismissProductMessageDialog(boolean connectOrCancel) {
        // The reference is cleared even when the dialog is not showing, so the next prompt builds
        // a new one with the new device.
        if (mFastConnectEdrDialog != null) {
            if (mFastConnectEdrDialog.isShowing()) {
                JL_Log.w("FastConnectEdrDialog", "dismissDialog");
                mFastConnectEdrDialog.dismissDialog(connectOrCancel);
            }
            mFastConnectEdrDialog = null;
        }
    }

    /**
     * 显示传统的快速连接消息弹窗
     */
    private void showProductMessageDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        if (device == null) return;
        if (bleScanMessage == null) return;
        // A first call only builds the dialog. If a dialog for the same device is already showing,
        // its message is updated and the timeout restarted; a different device while one is
        // showing changes nothing.
        if (null == mFastConnectEdrDialog) {
            mFastConnectEdrDialog = new FastConnectEdrDialog.Builder(this)
                    .setBluetoothDevice(device)
                    .setBleScanMessage(bleScanMessage)
                    .setFastConnectListener(mOnFastConnectListener)
                    .create();
        } else if(mFastConnectEdrDialog.isShowing()) {
            if (BluetoothUtil.deviceEquals(mFastConnectEdrDialog.getBuilder().getBluetoothDevice(), device)) {
                mFastConnectEdrDialog.updateBleScanMessage(bleScanMessage);
                startDialogTimeoutTask();   // 开启弹窗显示超时任务
            }
        }

        // The dialog is opened only for a message whose action is non-zero and only when it is not
        // already on screen, so an action of 0 never opens it.
        if( (bleScanMessage.getAction() != 0)
            && !mFastConnectEdrDialog.isShowing()
        ){
            // The popup is anchored to the root layout, and the call aborts if that view is
            // missing or the activity is finishing or destroyed.
            View topView = findViewById(R.id.bluetooth_main_layout);
            if (topView == null || isFinishing() || isDestroyed()) return;
            mFastConnectEdrDialog.showDialog(topView);
            startDialogTimeoutTask();   // 开启弹窗显示超时任务
        }
    }

    /**
     * 显示请求悬浮窗权限对话框
     *
     * @param content 提示文字
     */
    private void showRequestFloatingDialog(String content) {
        // Built once with the given content. dismissRequestFloatingDialog sets it to null, so the
        // next call builds it again.
        if (mRequestFloatingDialog == null) {
            mRequestFloatingDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(content)
                    .showProgressBar(false)
                    .width(0.8f)
                    .left(getString(R.string.allow))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialog) {
                            // Allow stores the floating-window preference. It opens the overlay
                            // settings only if permission is still missing and no request is
                            // already open; floatingIntent marks the open request.
                            ProductUtil.setIsAllowFloatingWindow(true);
                            if (floatingIntent == null && !ProductUtil.isCanDrawOverlays(BluetoothConnectActivity.this)) {
                                floatingIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(floatingIntent, REQUEST_CODE_OVERLAY);
                            }
                            dismissRequestFloatingDialog();
                        }
                    })
                    .right(getString(R.string.ban))
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialog) {
                            // Ban stores the opposite preference and discards the pending prompt,
                            // so later prompts use the EDR dialog.
                            ProductUtil.setIsAllowFloatingWindow(false);
                            mScanDevice = null;
                            mScanMessage = null;
                            dismissRequestFloatingDialog();
                        }
                    })
                    .cancel(false).build();
        }
        // The finishing check keeps the fragment from being shown on an activity that is closing.
        if (!mRequestFloatingDialog.isShow() && !isFinishing()) {
            mRequestFloatingDialog.show(getSupportFragmentManager(), "request_floating_permission");
        }
    }

    /**
     * 消失请求悬浮窗权限对话框
     */
    private void dismissRequestFloatingDialog() {
        if (mRequestFloatingDialog != null) {
            if (mRequestFloatingDialog.isShow()) {
                mRequestFloatingDialog.dismiss();
            }
            mRequestFloatingDialog = null;
        }
    }


    @OnClick(R.id.top_right_view)
    public void onScanClick() {
        // A manual refresh replaces any delayed scan with an immediate one.
        mHandler.removeMessages(MSG_SCAN_DEVICE);
        mHandler.sendEmptyMessage(MSG_SCAN_DEVICE);
    }

    @OnClick(R.id.top_left_view)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When connected, the activity leaves for the matching home screen. Otherwise a first
        // press shows a toast, and a second press counted as a fast double click by AppUtil closes
        // every activity.
        if (BluetoothClient.getInstance().isConnected()) {
            toMainActivity(BluetoothClient.getInstance().getDeviceInfo().getSdkType());
        } else {
            if (AppUtil.isFastDoubleClick()) {
                ActivityManager.getInstance().popAllActivity();
                finish();
            } else {
                ToastUtil.showToastShort(getString(R.string.bt_not_connect_device) + "," + getString(R.string.double_tap_to_exit));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result code is not read; permission is checked again directly. If it is still
        // missing the user is asked again, otherwise the stored device and message are replayed to
        // the service and cleared.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            if (!ProductUtil.isCanDrawOverlays(BluetoothConnectActivity.this)) {
                showRequestFloatingDialog(getString(R.string.request_floating_window_permission_tips));
            } else {
                Intent fastConnectInt = new Intent(BluetoothConnectActivity.this, FloatingViewService.class);
                fastConnectInt.putExtra(KEY_BLUETOOTH_DEVICE, mScanDevice);
                fastConnectInt.putExtra(KEY_BLE_SCAN_MESSAGE, mScanMessage);
                ContextCompat.startForegroundService(getApplicationContext(), fastConnectInt);  // 启动悬浮窗口服务
                bindFloatingService();  // 绑定悬浮窗
                mScanDevice = null;
                mScanMessage = null;
            }
            // Reset in both branches so that a later permission request can open settings again.
            floatingIntent = null;
        }
    }

    /**
     * 跳转主界面
     *
     * @param sdkType 连接设备的类型
     */
    private void toMainActivity(int sdkType) {
        // sdkType 2 opens ADVHomeActivity, 0 opens MainActivity and 1 opens BtMateMainActivity,
        // finishing the other two home activities if they exist. Any other value finishes nothing
        // and starts nothing.
        Class<?> clazz = null;
        List<String> destroyActivityList = new ArrayList<>();
        if (sdkType == 2) {
            destroyActivityList.add(MainActivity.class.getName());
            destroyActivityList.add(BtMateMainActivity.class.getName());
            clazz = ADVHomeActivity.class;
        } else if (sdkType == 0) {
            destroyActivityList.add(BtMateMainActivity.class.getName());
            destroyActivityList.add(ADVHomeActivity.class.getName());
            clazz = MainActivity.class;
        } else if (sdkType == 1) {
            destroyActivityList.add(MainActivity.class.getName());
            destroyActivityList.add(ADVHomeActivity.class.getName());
            clazz = BtMateMainActivity.class;
        }
        if (destroyActivityList.size() > 0) {
            for (String name : destroyActivityList) {
                Activity activity = ActivityManager.getInstance().findActivtyByName(name);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        if (clazz != null) {
            JL_Log.e(TAG, "--------------->clazz ::  " + clazz.getSimpleName());
            startActivity(new Intent(this, clazz));
        }
        // This activity finishes in every case, including an unmatched sdkType.
        finish();
    }

    @OnClick(R.id.ll_test_list)
    public void onViewClicked() {
        Intent testFileIt = new Intent(this, FileTransTestActivity.class);
        startActivity(testFileIt);
    }

    /**
     * Created during construction, so the handler uses the main looper and its messages run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN_DEVICE:
                    if (mBluetoothConnectController != null) {
                        mBluetoothConnectController.startScan();
                    }
                    break;
                case MSG_DISMISS_FAST_CONNECT_DIALOG:
                    JL_Log.e("FastConnectEdrDialog", "Handler :: dismissFastConnectDialog");
                    // Timeout path: the EDR prompt closes with false, the same value used when a
                    // connection attempt replaces it.
                    dismissProductMessageDialog(false);
                    break;
            }
            return false;
        }
    });

    private void bindFloatingService() {
        // A failed bindService leaves isBindingService false, so a later call can try again.
        if (!isBindingService && mFloatingViewService == null) {
            isBindingService = bindService(
                    new Intent(this, FloatingViewService.class),
                    mConnection,
                    Context.BIND_AUTO_CREATE
            );
        }
    }

    private void unbindFloatingService() {
        // Unbinds once bindService has been called, also while the bind is still pending.
        if (mFloatingViewService != null || isBindingService) {
            // State is cleared before unbinding, so later checks see no service even while the
            // disconnect is still in progress.
            mFloatingViewService = null;
            isBindingService = false;
            unbindService(mConnection);
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            JL_Log.i(TAG, "onServiceConnected:: ---------> " + name);
            // The binder is cast to the service's own binder type to reach the running instance
            // directly.
            FloatingViewService.FloatingBinder binder = (FloatingViewService.FloatingBinder) service;
            if (binder != null) {
                mFloatingViewService = binder.getService();
                // The service gets the same listener as the EDR dialog, so both prompt types
                // report through onDismiss, onConnect and onFinish.
                mFloatingViewService.setOnFastConnectListener(mOnFastConnectListener);
                isBindingService = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            JL_Log.w(TAG, "onServiceDisconnected:: ---------> " + name);
            // When the service is lost, the pending device and message are dropped together with
            // the reference.
            mScanDevice = null;
            mScanMessage = null;
            mFloatingViewService = null;
        }
    };

    /**
     * Shared callbacks for both prompt types; they run the blacklist, command sending, navigation
     * and connection steps.
     */
    private FastConnectEdrDialog.OnFastConnectListener mOnFastConnectListener = new FastConnectEdrDialog.OnFastConnectListener() {

        @Override
        public void onDismiss(BluetoothDevice device, boolean force) {
            JL_Log.w(TAG, "onDismiss  ===>> edrAddr : " + device.getAddress() + ", " + force);
            // The prompt is already gone, so its pending timeout is cancelled.
            mHandler.removeMessages(MSG_DISMISS_FAST_CONNECT_DIALOG);
            // A forced dismissal also tells the connected device to stop its advertisement
            // notifications.
            if (force) {
                stopDeviceNotifyAdvInfo();
            }
            mScanDevice = null;
            mScanMessage = null;
            // Cleared so that the next showProductMessageDialog builds a fresh dialog.
            mFastConnectEdrDialog = null;  // 释放快连界面
        }

        @Override
        public void onConnect(BluetoothDevice device, BleScanMessage bleScanMessage) {
            JL_Log.w(TAG, "onConnect  ===>> " + BluetoothUtil.printBtDeviceInfo(device));
            if (device != null) {
                mBluetoothConnectController.connectToDevice(device);
            }
        }

        @Override
        public void onFinish(BluetoothDevice device, BleScanMessage bleScanMessage) {
            JL_Log.e(TAG, "-onFinish- >> ");
            // The device and sequence pair is blacklisted first, so this message cannot reopen a
            // prompt. Then notifications stop, the prompt closes, and the app goes home if
            // connected or connects to the device if not.
            getBlacklistHandler().addData(BlacklistHandler.getBlackFlag(device.getAddress(), bleScanMessage.getSeq()));
            stopDeviceNotifyAdvInfo();
            dismissConnectDeviceDialog(true);
            if (BluetoothClient.getInstance().isConnected()) {
                toMainActivity(BluetoothClient.getInstance().getDeviceInfo().getSdkType());
            } else {
                mBluetoothConnectController.connectToDevice(device);
            }
        }

        @Override
        public void onSettings(BluetoothDevice device, BleScanMessage bleScanMessage) {     //  参数设置
        }
    };

    private void stopDeviceNotifyAdvInfo() {
        // Nothing is sent without a connection. The command uses a parameter of 0, and its reply
        // or error is only logged.
        if (!BluetoothClient.getInstance().isConnected()) return;
        BluetoothClient.getInstance().sendCommandAsync(new SetDeviceNotifyAdvInfoCmd(new SetDeviceNotifyAdvInfoParam(0)), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                JL_Log.i(TAG, "stopDeviceNotifyAdvInfo :: onCommandResponse : " + command);
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e(TAG, "stopDeviceNotifyAdvInfo :: onErrCode : " + error);
            }
        });
    }

    private IScreenEventListener mScreenEventListener = new IScreenEventListener() {
        @Override
        public void onScreenOn() {
            JL_Log.i(TAG, "----> onScreenOn ---> ----->  ------->");
            // Screen on starts a scan only when none is running; this restarts the loop that
            // updateScanStatus stopped while the screen was off.
            if (!mBluetoothConnectController.isScanning()) {
                mBluetoothConnectController.startScan();
            }
        }

        @Override
        public void onScreenOff() {
            JL_Log.i(TAG, "----> onScreenOff ---> ----->  ------->");
            // Screen off stops an active scan; updateScanStatus then queues no rescan because the
            // screen state reads as off.
            if (mBluetoothConnectController.isScanning()) {
                mBluetoothConnectController.stopScan();
            }
        }

        @Override
        public void onUserPresent() {
            JL_Log.i(TAG, "----> onUserPresent ---> ----->  ------->");
        }
    };

}
