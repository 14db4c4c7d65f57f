/*
 * Keeps the device and message from the latest start whose intent carries both extras. showWindow
 * adds the shared prompt view to the WindowManager as an overlay, or rebinds it if one is already
 * there. A tap goes through onButton to the listener, then dismissWindow removes the view, leaves
 * the foreground and reports onDismiss. The binder lets a bound caller set the listener and read
 * the state. onDestroy removes any view still showing without telling the listener.
 */
package com.jieli.aimate.ui.widget.product_dialog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jieli.aimate.R;
import com.jieli.bluetooth.bean.BleScanMessage;

/**
 * The fast-connect prompt floating over other apps (an overlay window), run as a foreground
 * service. Each start with the extras "bluetooth_device" and "ble_scan_message" shows the prompt,
 * or updates the one showing. The buttons behave as in FastConnectEdrDialog.
 */
public class FloatingViewService extends Service {
    private static final String KEY_BLUETOOTH_DEVICE = "bluetooth_device";
    private static final String KEY_BLE_SCAN_MESSAGE = "ble_scan_message";
    private static final String CHANNEL_ID = "fast_connect";
    /**
     * Used by startForeground; stopForeground(true) in dismissWindow removes this notification
     * again.
     */
    private static final int NOTIFICATION_ID = 0x3257;

    private final FloatingBinder binder = new FloatingBinder();
    private WindowManager windowManager;
    private View floatingView;
    /**
     * Kept after a dismiss, so the getters still return the last prompt's device and message.
     */
    private BluetoothDevice scanDevice;
    private BleScanMessage bleScanMessage;
    /**
     * May be null; onButton and dismissWindow then skip their callbacks, but the window still
     * closes.
     */
    private FastConnectEdrDialog.OnFastConnectListener listener;

    public class FloatingBinder extends Binder {
        public FloatingViewService getService() {
            return FloatingViewService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, even when the extras are missing and nothing is shown.
        startForeground(NOTIFICATION_ID, buildNotification());
        BluetoothDevice device = intent == null ? null : intent.getParcelableExtra(KEY_BLUETOOTH_DEVICE);
        BleScanMessage message = intent == null ? null : intent.getParcelableExtra(KEY_BLE_SCAN_MESSAGE);
        // Both extras are needed; with only one, the current window and state are left as they
        // were.
        if (device != null && message != null) {
            scanDevice = device;
            bleScanMessage = message;
            showWindow();
        }
        // After the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the view directly, so onDismiss is not called for a close caused by destroy.
        if (floatingView != null) windowManager.removeView(floatingView);
        floatingView = null;
        super.onDestroy();
    }

    public boolean isFloatingWindowShowing() {
        return floatingView != null;
    }

    public BluetoothDevice getScanDevice() {
        return scanDevice;
    }

    public BleScanMessage getBleScanMessage() {
        return bleScanMessage;
    }

    public void setOnFastConnectListener(FastConnectEdrDialog.OnFastConnectListener listener) {
        this.listener = listener;
    }

    /** Removes the window and tells the listener (force as FastConnectEdrDialog.dismissDialog). */
    public void dismissWindow(boolean force) {
        if (floatingView == null) return;
        windowManager.removeView(floatingView);
        // Cleared right after removal, so a second dismissWindow returns early.
        floatingView = null;
        // Only foreground status and the notification go; the service itself keeps running.
        stopForeground(true);
        if (listener != null) listener.onDismiss(scanDevice, force);
    }

    private void showWindow() {
        if (floatingView != null) {
            // A second start while showing updates the batteries in place instead of adding
            // another view.
            FastConnectEdrDialog.bind(floatingView, scanDevice, bleScanMessage);
            return;
        }
        floatingView = FastConnectEdrDialog.inflate(this,
                v -> dismissWindow(FastConnectEdrDialog.onButton(listener, v, scanDevice, bleScanMessage)));
        FastConnectEdrDialog.bind(floatingView, scanDevice, bleScanMessage);
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before; both
        // need the draw-over-other-apps permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app below, while the buttons still get
        // touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(floatingView, params);
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need a channel before notifying; low importance keeps it quiet.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.connect_floating_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.about_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.connect_floating_notification))
                .build();
    }
}
