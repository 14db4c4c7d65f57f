/*
 * Base for the app's activities: applies the immersive status bar, routes view inflation through
 * the skin library's delegate, and listens for Bluetooth events while the activity exists. The
 * listener is registered in onCreate and removed in onDestroy, so each live activity gets its own
 * callback. When a connection change arrives with status 0 or 2, the activity decides from its own
 * class whether to finish and whether to clear the activity stack and open the connect screen.
 */
package com.jieli.aimate.ui.base;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.SkinAppCompatDelegateImpl;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.ac693x.upgrade.UpgradeActivity;
import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseActivity;
import com.jieli.component.utils.SystemUtil;

public class BaseActivity extends Jl_BaseActivity {
    protected final String tag = getClass().getSimpleName();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setImmersiveStateBar(getWindow(), false);
        // Paired with unregisterEventListener in onDestroy; the callback field is already set here
        // because field initialisers run before onCreate.
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Returning the skin library's delegate lets skinned resources be applied to views this
        // activity inflates.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl(){
        /**
         * 连接改变
         *
         * @param device 改变连接状态的设备
         * @param status 连接的状态
         */
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            if(status == 0 || status == 2){
                // True for any activity outside these seven classes; those are finished, while the
                // listed ones stay open.
                boolean exitCurrPage = (!(BaseActivity.this instanceof MainActivity))
                        && (!(BaseActivity.this instanceof BluetoothConnectActivity))
                        && (!(BaseActivity.this instanceof BtMateMainActivity))
                        && (!(BaseActivity.this instanceof AboutActivity))
                        && (!(BaseActivity.this instanceof ADVHomeActivity))
                        && (!(BaseActivity.this instanceof DeviceConnectActivity))
                        && (!(BaseActivity.this instanceof UpgradeActivity));
                if(exitCurrPage){
                    finish();
                }

                // A separate check from exitCurrPage: for example MainActivity is not finished
                // above but still goes through this relaunch, while the connect, about and upgrade
                // screens do neither.
                if(!(BaseActivity.this instanceof BluetoothConnectActivity)
                        && (!(BaseActivity.this instanceof AboutActivity))
                        && (!(BaseActivity.this instanceof DeviceConnectActivity))
                        && (!(BaseActivity.this instanceof UpgradeActivity))){
                    // Only clears the stack when more than one activity is cached.
                    if (ActivityManager.getInstance().getCacheActivitySize() > 1) {
                        ActivityManager.getInstance().popAllActivity();
                    }

                    // The target is taken from AppUtil rather than fixed, so which connect screen
                    // opens is decided elsewhere.
                    Class<?> clazz = AppUtil.getConnectActivityClass();
                    startActivity(new Intent(BaseActivity.this, clazz));
                }
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            super.onDiscovery(device);
            Logcat.e("sen 1 ", "onDiscovery ="+ device.getName());
        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so a destroyed activity gets no further connection
        // events.
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroy();
    }
}
