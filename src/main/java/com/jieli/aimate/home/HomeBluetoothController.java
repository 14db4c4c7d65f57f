/*
 * Registers a Bluetooth event listener with the shared client at construction and forwards
 * connection changes to MainActivity. release unregisters it; until then the listener stays
 * registered with the client.
 */
package com.jieli.aimate.home;

import android.bluetooth.BluetoothDevice;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;

/**
 * Tells MainActivity of the device's connection (status 1) and disconnection (status 0).
 */
public class HomeBluetoothController {
    private final MainActivity activity;

    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Any status other than 1 or 0 is ignored and reaches neither handler.
            if (status == 1) {
                activity.onBluetoothConnection();
            } else if (status == 0) {
                activity.onBluetoothDisconnection();
            }
        }
    };

    public HomeBluetoothController(MainActivity activity) {
        this.activity = activity;
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    /**
     * Asks the shared client each time; nothing is cached here.
     */
    public boolean isConnected() {
        return BluetoothClient.getInstance().isConnected();
    }

    public void release() {
        BluetoothClient.getInstance().unregisterEventListener(callback);
    }
}
