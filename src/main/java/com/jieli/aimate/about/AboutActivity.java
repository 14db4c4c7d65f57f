/*
 * Shows an about screen with the app version, the connected device's firmware version and a
 * function list whose entries depend on the Bluetooth connection, and starts firmware upgrades
 * from that list. onCreate binds the views, registers a Bluetooth event listener and reads the
 * update_status extra. onResume and connection events both refresh the version text and the list.
 * Tapping the firmware update item starts OTA through FirmwareUpgradeManager, and its
 * IUpgradeCallback reports into a single reused progress dialog. Back navigation depends on
 * whether a device is still connected and on updateStatus, and onDestroy unregisters the listener,
 * dismisses the dialog and cancels any running OTA.
 */
package com.jieli.aimate.about;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.ActivityManager;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 关于Activity
 */
public class AboutActivity extends BaseActivity {
    /**
     * Intent extra key read in onCreate; the value 1 makes the upgrade mandatory and blocks a
     * single back press.
     */
    public static final String KEY_UPDATE_STATUS = "update_status";

    @BindView(R.id.top_left_view)
    ImageView topLeftView;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;
    @BindView(R.id.top_center_layout)
    RelativeLayout topCenterLayout;

    @BindView(R.id.about_logo)
    ImageView aboutLogo;
    @BindView(R.id.about_version_tv)
    TextView aboutVersionTv;
    @BindView(R.id.about_firmware_version_tv)
    TextView firmwareVersionTv;

    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.app_version_tv)
    TextView tvAppVersion;

    @BindView(R.id.about_function_view)
    RecyclerView mFunctionView;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    /**
     * Re-read from BluetoothClient in onCreate, updateVersionUI and updateFunctionView, so it
     * holds the device seen at the last refresh rather than a live value.
     */
    BluetoothDevice mConnectedDevice;

    private AboutAdapter mAboutAdapter;

    /**
     * Copied from the KEY_UPDATE_STATUS extra, defaulting to 0; only the value 1 changes
     * behaviour, through the toast in onCreate and the double-tap exit in onBackPressed.
     */
    private int updateStatus = 0;

    private FirmwareUpgradeManager mFirmwareUpgradeManager;
    /**
     * The one progress dialog shared by all upgrade callbacks; null until showUpdateDialog first
     * runs, and set back to null when dismissUpdateDialog closes it while it is showing.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // Read before initFunctionView so that the first list build sees the current connection.
        mConnectedDevice = BluetoothClient.getInstance().getConnectedDevice();
        initUI();
        initFunctionView();
        // Paired with the unregister in onDestroy, because the callback touches this activity's
        // views.
        BluetoothClient.getInstance().registerEventListener(mBluetoothEventCallback);
        mFirmwareUpgradeManager = FirmwareUpgradeManager.getInstance();
        if (getIntent() != null) {
            updateStatus = getIntent().getIntExtra(KEY_UPDATE_STATUS, 0);
        }
        if (updateStatus == 1) {
            ToastUtil.showToastLong(R.string.device_must_mandatory_upgrade);
        }
        tvCopyright.setText(String.format(getString(R.string.copyright), Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, since the connection or firmware version may have changed
        // while another screen was on top.
        updateVersionUI();
        updateFunctionView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BluetoothClient.getInstance().unregisterEventListener(mBluetoothEventCallback);
        dismissUpdateDialog();
        // Leaving the screen during an upgrade cancels the OTA.
        if (mFirmwareUpgradeManager.isOTA())
            mFirmwareUpgradeManager.cancelOTA();
    }

    @OnClick(R.id.top_left_view)
    public void leftViewClick(View view) {
        onBackPressed();
    }

    /**
     * With a device connected and a mandatory upgrade, a single press only shows a toast, and a
     * fast second press falls through to finish. Otherwise, when ActivityManager still caches at
     * least one activity, a home screen chosen by SDK type is started first. With no device, the
     * whole activity stack is cleared and the connect screen is opened.
     */
    @Override
    public void onBackPressed() {
        if (BluetoothClient.getInstance().getConnectedDevice() != null) {
            if (updateStatus == 1) {
                if (!AppUtil.isFastDoubleClick()) {
                    ToastUtil.showToastLong(getString(R.string.device_must_mandatory_upgrade) + "\n" + getString(R.string.double_tap_to_exit));
                    return;
                }
            } else {
                Class<?> cls;
                // Defaults to the connect activity class; SDK types 0, 1 and 2 replace it with
                // MainActivity, BtMateMainActivity and ADVHomeActivity, and any other type keeps
                // the default.
                if (ActivityManager.getInstance().getCacheActivitySize() >= 1) {
                    cls = AppUtil.getConnectActivityClass();
                    switch (BluetoothClient.getInstance().getDeviceInfo().getSdkType()) {
                        case 0:
                            cls = MainActivity.class;
                            break;
                        case 1:
                            cls = BtMateMainActivity.class;
                            break;
                        case 2:
                            cls = ADVHomeActivity.class;
                            break;
                    }
                    startActivity(new Intent(getApplicationContext(), cls));
                }
            }
            // RESULT_OK is reported whether or not a home activity was started.
            setResult(RESULT_OK);
            finish();
        } else {
            // Pops every cached activity so that the connect screen becomes the only one left.
            ActivityManager.getInstance().popAllActivity();
            Class<?> cls = AppUtil.getConnectActivityClass();
            startActivity(new Intent(getApplicationContext(), cls));
            finish();
        }
    }

    private void initUI() {
        topCenterView.setVisibility(View.GONE);
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterTv.setText(getString(R.string.about));
        topRightView.setVisibility(View.GONE);
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setImageResource(R.mipmap.ic_back);
        aboutLogo.setImageResource(R.mipmap.about_logo);
    }

    /**
     * The app version comes from the package's versionName. The firmware line becomes visible only
     * when the device info has a non-empty version name, is hidden when no device is connected,
     * and otherwise keeps what it showed before.
     */
    private void updateVersionUI() {
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;
            String versionName = String.format(getString(R.string.app_version_name), version);
            aboutVersionTv.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mConnectedDevice = BluetoothClient.getInstance().getConnectedDevice();
        if (null != mConnectedDevice) {
            TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(mConnectedDevice);
            if (null != response) {
                String firmwareVersion = response.getVersionName();
                if (!TextUtils.isEmpty(firmwareVersion)) {
                    String firmwareVersionStr = String.format(getString(R.string.firmware_version_name), firmwareVersion);
                    firmwareVersionTv.setVisibility(View.VISIBLE);
                    firmwareVersionTv.setText(firmwareVersionStr);
                }
            }
        } else {
            firmwareVersionTv.setVisibility(View.GONE);
        }
    }

    private void initFunctionView() {
        mFunctionView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Adds a divider one unit thick in the rc_decoration colour between rows.
        mFunctionView.addItemDecoration(new CommonDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL, getResources().getColor(R.color.rc_decoration), 1));
        mFunctionView.setHasFixedSize(true);
        // On this first call the adapter is created and the click listener attached.
        updateFunctionView();
    }

    /**
     * The first call creates the adapter and attaches mOnItemClickListener. Later calls replace
     * the data with a freshly built list only while the adapter holds at least one item; an empty
     * adapter is left as it is.
     */
    private void updateFunctionView() {
        mConnectedDevice = BluetoothClient.getInstance().getConnectedDevice();
        List<AboutAdapter.AboutItem> itemList = updateFunctionList();
        if (null == mAboutAdapter) {
            mAboutAdapter = new AboutAdapter(itemList);
            mFunctionView.setAdapter(mAboutAdapter);
            mAboutAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            if (mAboutAdapter.getData().size() == 1) {
                mAboutAdapter.setNewData(itemList);
            } else if (mAboutAdapter.getData().size() > 1) {
                mAboutAdapter.setNewData(itemList);
            }
        }
    }

    private final BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (null == mAboutAdapter) return;
            AboutAdapter.AboutItem item = mAboutAdapter.getItem(position);
            if (null == item) return;
            if (item.isShowIcon()) {
                String itemName = item.getItemName();
                if (!getString(R.string.check_update).equals(itemName)
                        && getString(R.string.firmware_update).equals(itemName)) {
                    mFirmwareUpgradeManager.startOTA(mIUpgradeCallback);
                }
            }
        }
    };

    /**
     * Builds one item per name from one of two string arrays, chosen by
     * BluetoothClient.isConnected. check_update gets the latest-version text and no icon.
     * firmware_update gets the device version and an icon, which makes it the entry that
     * onItemClick acts on. All other names keep the item defaults.
     */
    private List<AboutAdapter.AboutItem> updateFunctionList() {
        List<AboutAdapter.AboutItem> itemList = new ArrayList<>();
        String[] itemArr = null;
        if (BluetoothClient.getInstance().isConnected()) {
            itemArr = getResources().getStringArray(R.array.about_function_list_whit_device);
        } else {
            itemArr = getResources().getStringArray(R.array.about_function_list_no_device);
        }
        for (String name : itemArr) {
            AboutAdapter.AboutItem item = new AboutAdapter.AboutItem();
            item.setItemName(name);
            if (getString(R.string.check_update).equals(name)) {
                item.setValue(getString(R.string.laster_version));
                item.setShowIcon(false);
            } else if (getString(R.string.firmware_update).equals(name)) {
                item.setValue(BluetoothClient.getInstance().getDeviceInfo().getVersion());
                item.setShowIcon(true);
            }
            itemList.add(item);
        }
        return itemList;
    }

    private final BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Every status except 3 refreshes the version text and the list; status 3 is skipped.
            if (status != 3) {
                updateVersionUI();
                updateFunctionView();
            }
        }
    };

    private final IUpgradeCallback mIUpgradeCallback = new IUpgradeCallback() {
        @Override
        public void onStartOTA() {
            JL_Log.i(TAG, "ota:" + "firmware upgrade start...");
            showUpdateDialog("开始升级");
            if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() != null) {
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
            }
        }

        @Override
        public void onProgress(int type, float progress) {
            StringBuilder sb = new StringBuilder();
            sb.append(type == 0 ? "校验文件: " : "升级进度: ")
                    .append(String.format(Locale.getDefault(), "%.1f", progress)).append("%")
                    .append("\n升级时间 : ")
                    .append(TimeFormat.getHHMMSSFormatValue((int) mFirmwareUpgradeManager.getTotalTime()));
            showUpdateDialog(sb.toString());
        }

        @Override
        public void onStopOTA() {
            JL_Log.w(TAG, "ota:" + "firmware upgrade end.");
            showUpdateDialog("升级进度 :100% " + "\n升级时间 : "
                    + TimeFormat.getHHMMSSFormatValue((int) mFirmwareUpgradeManager.getTotalTime()));
            if (mAlertDialog != null) {
                mAlertDialog.setTitle("升级成功");
                mAlertDialog.setCancelable(true);
            }
        }

        @Override
        public void onCancelOTA() {
            JL_Log.e(TAG, "firmware upgrade cancel.");
            ToastUtil.showToastLong("用户取消升级");
            dismissUpdateDialog();
        }

        @Override
        public void onError(BaseError error) {
            JL_Log.e(TAG, "ota:" + "firmware upgrade occur a error : " + error
                    + " \n升级时间 : " +
                    TimeFormat.getHHMMSSFormatValue((int) mFirmwareUpgradeManager.getTotalTime())
            );
            ToastUtil.showToastLong("升级出错:" + (error == null ? "" : error.getMessage()));
            dismissUpdateDialog();
            // Sub-code ERR_DISCONNECTED also leaves the screen through the normal back-press logic.
            if (error != null && error.getSubCode() == FirmwareUpgradeManager.ERR_DISCONNECTED) {
                onBackPressed();
            }
        }

    };

    /**
     * The first call creates a dialog that cannot be cancelled. Later calls only change the
     * message, and the start message also resets the manager's total time and restores the
     * in-progress title left over from an earlier success. The dialog is shown only if it is not
     * already showing and the activity is not destroyed.
     */
    private void showUpdateDialog(String message) {
        if (mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("升级中");
            builder.setMessage(message);
            builder.setCancelable(false);
            mAlertDialog = builder.create();
            mAlertDialog.setIcon(R.mipmap.ic_device_selected);
        } else {
            // Matches exactly the literal that onStartOTA passes.
            if (message.equals("开始升级")) {
                mFirmwareUpgradeManager.resetTotalTime();
                mAlertDialog.setTitle("升级中");
            }
            mAlertDialog.setMessage(message);
        }
        if (!mAlertDialog.isShowing() && !isDestroyed()) {
            mAlertDialog.show();
        }
    }

    /**
     * Only a dialog that is showing is dismissed and released; one that was created but is hidden
     * is kept for reuse.
     */
    private void dismissUpdateDialog() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        }
    }
}
