/*
 * Shows the connected earphone's name, battery and firmware version, or a not-connected line with
 * battery and version hidden. One method, updateDeviceUI, reads everything from BluetoothClient.
 * It runs on each resume and from a Bluetooth event listener that is registered in onCreate and
 * removed in onDestroy. Buttons open About, and the connect screen, which replaces this activity.
 */
package com.jieli.ac693x.home;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jieli.ac693x.about.AdvAboutActivity;
import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.DeviceInfo;
import com.jieli.aimate.bluetooth.bean.BatteryInfo;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.bluetooth.utils.BluetoothUtil;

/**
 * The earphone's home (sdkType 2): the connected device's name, battery and firmware version, the
 * connect screen and About.
 */
public class ADVHomeActivity extends BaseActivity {
    private TextView tvName;
    private TextView tvBattery;
    private TextView tvVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_home);
        // No left icon (-1); the right settings icon opens About, as the About entry below does.
        UIHelper.updateTopBar(this, getString(R.string.app_name), -1, null, R.mipmap.ic_settings_white,
                v -> startActivity(new Intent(this, AdvAboutActivity.class)));
        tvName = findViewById(R.id.tv_adv_home_name);
        tvBattery = findViewById(R.id.tv_adv_home_battery);
        tvVersion = findViewById(R.id.tv_adv_home_version);
        // The connect screen opens this home again (a new one) when the user comes back to it.
        findViewById(R.id.tv_adv_home_connect).setOnClickListener(v -> {
            startActivity(new Intent(this, DeviceConnectActivity.class));
            // Finished so that only the fresh home started by the connect screen remains.
            finish();
        });
        findViewById(R.id.tv_adv_home_about).setOnClickListener(v -> startActivity(new Intent(this, AdvAboutActivity.class)));
        // Paired with the unregister in onDestroy; a listener left registered would keep calling
        // into a destroyed activity.
        BluetoothClient.getInstance().registerEventListener(mEventCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDeviceUI();
    }

    @Override
    protected void onDestroy() {
        BluetoothClient.getInstance().unregisterEventListener(mEventCallback);
        super.onDestroy();
    }

    private void updateDeviceUI() {
        BluetoothDevice device = BluetoothClient.getInstance().getConnectedDevice();
        boolean connected = BluetoothClient.getInstance().isConnected();
        // Visibility is set before the early return, so a disconnect hides the battery and version
        // left from an earlier connection.
        tvBattery.setVisibility(connected ? View.VISIBLE : View.GONE);
        tvVersion.setVisibility(connected ? View.VISIBLE : View.GONE);
        if (!connected) {
            tvName.setText(R.string.bt_not_connect_device);
            return;
        }
        // Device info is read only after the connected check has passed.
        DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
        tvName.setText(BluetoothUtil.getDeviceName(device));
        tvBattery.setText(getString(R.string.adv_home_battery, info.getBattery()));
        tvVersion.setText(getString(R.string.firmware_version_name, info.getVersion()));
    }

    private final BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Status 3 (connecting, per the view controller's note) is skipped; any other status
            // refreshes the screen.
            if (status != 3) updateDeviceUI();
        }

        @Override
        public void onBatteryChange(BatteryInfo battery) {
            updateDeviceUI();
        }
    };
}
