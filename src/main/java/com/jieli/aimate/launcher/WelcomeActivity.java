/*
 * Runs the launch screen that gates entry to the app. On first start it shows a privacy dialog
 * whose agree button saves the choice and starts the permission request; once agreed, later starts
 * go full screen and request permissions at once. Whether permissions are granted or denied,
 * toHome initialises the application, may ask the user to turn on GPS, and then posts a delayed
 * message to the handler. The handler polls every second until the media player service manager
 * holds a player, then opens the connect screen and finishes.
 */
package com.jieli.aimate.launcher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jieli.aimate.MainApplication;
import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.PermissionUtil;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.PermissionManager;
import com.jieli.component.utils.PreferencesHelper;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before the first check for the player, used on each path that
     * continues the launch.
     */
    private static final int LAUNCHER_TIME = 3000;
    private static final int MSG_TO_MAIN_ACTIVITY = 8738;
    private static final int MSG_TO_PRODUCT_ACTIVITY = 8739;
    private Jl_Dialog notifyDialog;
    /**
     * Requested as one batch by mPermissionManager; the launch continues whatever the user grants.
     */
    private static final String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS};

    private PermissionManager mPermissionManager;
    private Jl_Dialog notifyGpsDialog;
    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    private static final int CHECK_GPS_CODE = 8118;
    /**
     * Created on the main thread while the activity is constructed, so its messages run on the
     * main looper, where starting activities is allowed.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_TO_MAIN_ACTIVITY:
                        // While the player is null the same message is reposted one second later:
                        // with LAUNCHER_TIME 3000 and a player ready at 4.5 s, checks fall at 3 s,
                        // 4 s and 5 s and the screen changes at 5 s.
                        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() == null) {
                            handler.sendEmptyMessageDelayed(MSG_TO_MAIN_ACTIVITY, 1000);
                        } else {
                            toMainActivity();
                        }
                        break;
                    case MSG_TO_PRODUCT_ACTIVITY:
                        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() == null) {
                            handler.sendEmptyMessageDelayed(MSG_TO_PRODUCT_ACTIVITY, 1000);
                        } else {
                            toProductSelectActivity();
                        }
                        break;
                }
            }
            return false;
        }
    });
    private static final String TAG_AGREE = "user_agree";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a fresh install, or one with cleared data, shows the privacy
        // dialog.
        boolean isUserAgree = PreferencesHelper.getSharedPreferences(this).getBoolean(TAG_AGREE, false);
        if (isUserAgree) {
            // requestWindowFeature has to come before setContentView below or Android throws; full
            // screen is used only once the user has agreed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // The dialog's agree button uses mPermissionManager, which is assigned below; this
            // works because the button can only be tapped after onCreate returns.
            showPrivacyDialog();
        }
        setContentView(R.layout.activity_welcome);
        mPermissionManager = new PermissionManager(mPermissions, this);
        // Both outcomes call toHome, so a denied permission does not stop the launch.
        mPermissionManager.setOnPermissionStateCallback(new PermissionManager.OnPermissionStateCallback() {
            @Override
            public void onSuccess() {
                Logcat.e(TAG, "onSuccess ");
                toHome();
            }

            @Override
            public void onFailed(final @NonNull String deniedPermission, final @Nullable Intent intent) {
                Logcat.e(TAG, "showToPermissionSettingDialog ");
                toHome();
            }
        });
        if (isUserAgree) {
            // Starts the permission request now; on first run it starts from the privacy dialog's
            // agree button instead.
            mPermissionManager.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void toHome() {
        // Initialises the application before navigation, on both the success and failure paths.
        MainApplication.getApplication().init();
        if (PermissionUtil.isHasLocationPermission(getApplicationContext())) {
            Logcat.e(TAG, "isHasLocationPermission  = true");
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager skips the GPS prompt and continues; with GPS off the
            // launch pauses until the GPS dialog or the settings screen resumes it.
            if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showNotifyGPSDialog();
                return;
            }
        } else {
            Logcat.e(TAG, "isHasLocationPermission  = false");
        }
        // Reached when GPS is on, the manager is missing, or location permission is absent.
        handler.sendEmptyMessageDelayed(MSG_TO_MAIN_ACTIVITY, LAUNCHER_TIME);
    }

    /**
     * 跳转到权限设置框
     *
     * @param deniedPermission 权限
     * @param intent           intent
     */
    private void showToPermissionSettingDialog(@NonNull final String deniedPermission,
                                               @NonNull final Intent intent) {
        StringBuilder content = new StringBuilder();
        content.append("为了能正常的使用软件，请");
        if (deniedPermission.equals(Manifest.permission.READ_CONTACTS)) {
            content.append("允许读写联系人");
        } else if (deniedPermission.equals(Manifest.permission.RECORD_AUDIO)) {
            content.append("允许使用麦克风");
        } else if (deniedPermission.equals(Manifest.permission.READ_PHONE_STATE)) {
            content.append("允许读取手机信息");
        } else if (deniedPermission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            content.append("允许获取定位信息");
        } else if (deniedPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            content.append("允许获取定位信息");
        } else if (deniedPermission.equals(Manifest.permission.BLUETOOTH)) {
            content.append("允许使用蓝牙");
        } else if (deniedPermission.equals(Manifest.permission.BLUETOOTH_ADMIN)) {
            content.append("允许使用蓝牙");
        } else if (deniedPermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            content.append("允许文件读写");
        } else if (deniedPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            content.append("允许文件读写");
        } else if (deniedPermission.equals(Manifest.permission.WRITE_SETTINGS)) {
            content.append("允许使用修改手机设置");
        } else {
            return;
        }
        content.append("操作路径为：")
                .append("设置>应用管理>")
                .append(getString(R.string.app_name)).append(">权限");

        if (null == notifyDialog) {
            notifyDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(content.toString())
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.to_setting))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment dialog) {
                            toHome();
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment dialog) {
                            startActivity(intent);
                            if (null != notifyDialog) {
                                notifyDialog.dismiss();
                            }
                        }
                    })
                    .build();
        } else {
            Logcat.e(TAG, content.toString());
            if (null != notifyDialog.getBuilder()) {
                notifyDialog.getBuilder().content(content.toString());
            }
        }
        if (!notifyDialog.isShow()) {
            Logcat.e(TAG, content.toString());
            notifyDialog.show(getSupportFragmentManager(), "request_permission");
        }
    }

    /**
     * 清除权限提示
     */
    private void dismissNotifyDialog() {
        // Nulls the field after dismissing so a later show builds a new dialog; the isDestroyed
        // check skips dismissal once the activity is destroyed.
        if (null != notifyDialog) {
            if (notifyDialog.isShow() && !isDestroyed()) {
                notifyDialog.dismiss();
            }
            notifyDialog = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so PermissionManager can call onSuccess or onFailed.
        mPermissionManager.onRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings, the launch goes on as after "Not now".
        if (requestCode == CHECK_GPS_CODE) {
            handler.sendEmptyMessageDelayed(MSG_TO_MAIN_ACTIVITY, LAUNCHER_TIME);
        }
    }

    /**
     * 跳转主页面
     */
    private void toMainActivity() {
        Logcat.e("SpeechAiManager", "BluetoothConnectActivity");
        // The target class comes from AppUtil at run time rather than a fixed activity.
        Class clazz = AppUtil.getConnectActivityClass();
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        // finish removes the launch screen from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    /**
     * 跳转产品选择页面
     */
    private void toProductSelectActivity() {
        Logcat.e("SpeechAiManager", "toProductSelectActivity");
        Intent intent = new Intent(this, ProductSelectActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logcat.e("onStop", "onStop 1");
        // Hides a shown permission dialog when the activity leaves the screen but keeps the
        // instance, unlike dismissNotifyDialog.
        if (null != notifyDialog) {
            if (notifyDialog.isShow()) {
                notifyDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending and reposted navigation messages so no screen is started after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        dismissNotifyDialog();
        notifyDialog = null;
        super.onDestroy();
    }

    private void showNotifyGPSDialog() {
        // Built once and reused; dismissNotifyGPSDialog nulls it, so each show after a dismiss
        // builds a fresh one.
        if (null == notifyGpsDialog) {
            notifyGpsDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(getString(R.string.open_gpg_tip))
                    .left(getString(R.string.not_set_temporarily))
                    .right(getString(R.string.to_setting))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment dialog) {
                            dismissNotifyGPSDialog();
                            // Not now: the launch continues after the usual delay with GPS still
                            // off.
                            handler.sendEmptyMessageDelayed(MSG_TO_MAIN_ACTIVITY, LAUNCHER_TIME);
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment dialog) {
                            dismissNotifyGPSDialog();
                            // Opens location settings; onActivityResult on CHECK_GPS_CODE resumes
                            // the launch whatever the user changed there.
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CHECK_GPS_CODE);
                        }
                    })
                    .build();
        }
        // Guards against adding the same dialog fragment twice if toHome runs again while it is
        // shown.
        if (!notifyGpsDialog.isShow()) {
            notifyGpsDialog.show(getSupportFragmentManager(), "notify_gps_dialog");
        }
    }

    private void dismissNotifyGPSDialog() {
        if (notifyGpsDialog != null) {
            // Dismissing is skipped on a destroyed activity, but the field is still cleared.
            if (notifyGpsDialog.isShow() && !isDestroyed()) {
                notifyGpsDialog.dismiss();
            }
            notifyGpsDialog = null;
        }
    }


    private void showPrivacyDialog() {
        String appName = getString(R.string.app_name);
        // The app name fills both placeholders of the declaration text.
        String content = getString(R.string.user_declaration, appName, appName);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_prvay, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        Jl_Dialog privacyDialog = new Jl_Dialog.Builder()
                .containerView(view)
                .cancel(false)
                .width(0.90f)
                .build();
        view.findViewById(R.id.btn_privacy).setOnClickListener(v -> {
            // UserAgreementActivity reads these static fields in onCreate, so they must be set
            // before startActivity; the privacy dialog stays open underneath.
            UserAgreementActivity.url =R.string.user_privacy_url;
            UserAgreementActivity.title = R.string.user_privacy;
            startActivity(new Intent(WelcomeActivity.this, UserAgreementActivity.class));
        });
        view.findViewById(R.id.btn_service).setOnClickListener(v -> {
            // Resets both fields to the service agreement, since the privacy button may have
            // changed them earlier.
            UserAgreementActivity.url = R.string.user_agreement_url;
            UserAgreementActivity.title = R.string.user_service;
            startActivity(new Intent(WelcomeActivity.this, UserAgreementActivity.class));
        });
        view.findViewById(R.id.btn_read).setOnClickListener(v -> {
            // Stored under TAG_AGREE, which onCreate reads on the next start to skip this dialog.
            com.jieli.JLTuringAi.utils.PreferencesHelper.putBooleanValue(getApplication(), TAG_AGREE, true);
            privacyDialog.dismiss();
            // Begins the permission request that leads on to toHome.
            mPermissionManager.onResume();
        });
        view.findViewById(R.id.btn_cancle).setOnClickListener(v -> {
            // Declining ends the process with System.exit(0) after ActivityManager's
            // popAllActivity, so the app cannot be used without agreeing.
            ActivityManager.getInstance().popAllActivity();
            System.exit(0);
        });
        privacyDialog.show(getSupportFragmentManager(), "showPrivacyDialog");
    }
}
