package com.jieli.ac693x.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.component.base.Jl_BaseActivity;

/**
 * About, for the earphone UI: the app's version, and the firmware version while a device is
 * connected. Opened from the connect screen with or without a device, so it stays open when a
 * connection changes.
 */
public class AdvAboutActivity extends Jl_BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_about);
        UIHelper.updateTopBar(this, getString(R.string.about), R.mipmap.ic_back, v -> finish(), -1, null);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_adv_about_app_version)).setText(getString(R.string.app_version_name, version));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView tvFirmware = findViewById(R.id.tv_adv_about_firmware_version);
        String firmware = BluetoothClient.getInstance().isConnected()
                ? BluetoothClient.getInstance().getDeviceInfo().getVersion() : null;
        tvFirmware.setVisibility(TextUtils.isEmpty(firmware) ? View.GONE : View.VISIBLE);
        tvFirmware.setText(getString(R.string.firmware_version_name, firmware));
    }
}
