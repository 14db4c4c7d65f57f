/*
 * Drives a FirmwareUpgradeManager upgrade from one button and reflects its callbacks. Start
 * disables the button and shows the bar, and progress updates the bar and the text. Stop, cancel
 * or error re-enable the button with a status line. isUpgraded and updateStatus together decide
 * what the button and back do.
 */
package com.jieli.ac693x.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.about.FirmwareUpgradeManager;
import com.jieli.aimate.about.IUpgradeCallback;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.component.utils.ToastUtil;

/**
 * The firmware upgrade that the connect screen opens for a device that must be upgraded
 * ("update_status" = 1). The upgrade runs through FirmwareUpgradeManager; while it runs, or while
 * a connected device still needs it, back only warns unless pressed twice. Leaving returns to the
 * connect screen.
 */
public class UpgradeActivity extends BaseActivity {
    public static final String KEY_UPDATE_STATUS = "update_status";

    private TextView tvStatus;
    private ProgressBar pbUpgrade;
    private Button btnUpgrade;
    private FirmwareUpgradeManager mUpgradeManager;
    /**
     * 1 marks a mandatory upgrade; a missing extra gives 0.
     */
    private int updateStatus;
    /**
     * Set only by a successful stop; it turns the button into a leave button and lifts the
     * mandatory hold on back.
     */
    private boolean isUpgraded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        UIHelper.updateTopBar(this, getString(R.string.firmware_update), R.mipmap.ic_back, v -> onBackPressed(), -1, null);
        tvStatus = findViewById(R.id.tv_upgrade_status);
        pbUpgrade = findViewById(R.id.pb_upgrade);
        btnUpgrade = findViewById(R.id.btn_upgrade);
        mUpgradeManager = FirmwareUpgradeManager.getInstance();
        updateStatus = getIntent().getIntExtra(KEY_UPDATE_STATUS, 0);
        // The firmware version is filled in only when a device is connected; otherwise the
        // layout's own text stays.
        if (BluetoothClient.getInstance().isConnected()) {
            ((TextView) findViewById(R.id.tv_upgrade_firmware)).setText(getString(R.string.firmware_version_name,
                    BluetoothClient.getInstance().getDeviceInfo().getVersion()));
        }
        if (updateStatus == 1) {
            tvStatus.setText(R.string.device_must_mandatory_upgrade);
        }
        // Before success, a tap while an upgrade runs is ignored; otherwise the tap starts one
        // with this screen's callback.
        btnUpgrade.setOnClickListener(v -> {
            if (isUpgraded) {
                leave();
            } else if (!mUpgradeManager.isOTA()) {
                mUpgradeManager.startOTA(mUpgradeCallback);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is held while an upgrade runs, or for a mandatory upgrade not yet done on a device
        // that is still connected. A device that has gone away therefore never blocks leaving.
        boolean hold = mUpgradeManager.isOTA()
                || (updateStatus == 1 && !isUpgraded && BluetoothClient.getInstance().isConnected());
        // The warning is shown and the press is swallowed unless AppUtil.isFastDoubleClick()
        // reports true for this press.
        if (hold && !AppUtil.isFastDoubleClick()) {
            ToastUtil.showToastLong(getString(R.string.device_must_mandatory_upgrade) + "\n" + getString(R.string.double_tap_to_exit));
            return;
        }
        leave();
    }

    @Override
    protected void onDestroy() {
        // An upgrade still running when the screen goes is cancelled.
        if (mUpgradeManager.isOTA()) {
            mUpgradeManager.cancelOTA();
        }
        super.onDestroy();
    }

    private void leave() {
        startActivity(new Intent(getApplicationContext(), DeviceConnectActivity.class));
        finish();
    }

    private String totalTime() {
        return TimeFormat.getHHMMSSFormatValue((int) mUpgradeManager.getTotalTime());
    }

    /**
     * Common end state for success, cancel and error: the button is usable again, so a failed
     * upgrade can be retried.
     */
    private void showIdle(String status) {
        tvStatus.setText(status);
        btnUpgrade.setEnabled(true);
    }

    private final IUpgradeCallback mUpgradeCallback = new IUpgradeCallback() {
        @Override
        public void onStartOTA() {
            tvStatus.setText(R.string.upgrade_started);
            pbUpgrade.setProgress(0);
            pbUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setEnabled(false);
            // Playback is paused at the start, when a player exists.
            if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() != null) {
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
            }
        }

        @Override
        public void onProgress(int type, float progress) {
            // Type 0 is the file check, any other type the upgrade itself.
            pbUpgrade.setProgress((int) progress);
            // progress is a float percent, so 40.96 shows as 40 on the bar and is passed unchanged
            // to the string.
            tvStatus.setText(getString(type == 0 ? R.string.upgrade_verify_progress : R.string.upgrade_progress,
                    progress, totalTime()));
        }

        @Override
        public void onStopOTA() {
            isUpgraded = true;
            pbUpgrade.setProgress(100);
            btnUpgrade.setText(R.string.upgrade_done_button);
            showIdle(getString(R.string.upgrade_success, totalTime()));
        }

        @Override
        public void onCancelOTA() {
            showIdle(getString(R.string.upgrade_cancelled));
        }

        @Override
        public void onError(BaseError error) {
            showIdle(getString(R.string.upgrade_failed, error == null ? "" : error.getMessage()));
            // The device went away: leave as back does.
            if (error != null && error.getSubCode() == FirmwareUpgradeManager.ERR_DISCONNECTED) {
                // The manager clears its running flag before it reports an error, so isOTA() is
                // false here. Back therefore leaves at once, unless the device still reports
                // connected for a mandatory upgrade, in which case only the warning shows.
                onBackPressed();
            }
        }
    };
}
