/*
 * Registers itself for the screen-on, screen-off and user-present broadcasts as soon as it is
 * built. It keeps the last event as a state number and forwards each event to its single listener.
 * release clears the listener and unregisters the receiver, so it must be called once when the
 * owner is done.
 */
package com.jieli.aimate.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Watches the screen turning on and off and the user unlocking it, and tells its listener.
 * getScreenState: 0 screen on, 1 screen off, 2 user present.
 */
public class ScreenEventManager extends BroadcastReceiver {

    private final Context mContext;
    private IScreenEventListener mListener;
    private int mScreenState;

    public ScreenEventManager(Context context) {
        mContext = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The starting state comes from PowerManager: interactive gives 0 and not interactive
        // gives 1, and with no PowerManager the screen is taken as on. The state never starts at
        // 2.
        mScreenState = powerManager == null || powerManager.isInteractive() ? 0 : 1;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void setScreenEventListener(IScreenEventListener listener) {
        mListener = listener;
    }

    public int getScreenState() {
        return mScreenState;
    }

    /**
     * Unregistering twice throws from the context, so this belongs at the end of the owner's life
     * only.
     */
    public void release() {
        mListener = null;
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The state is updated before the listener check, so getScreenState stays current even
        // when no listener is set.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mScreenState = 0;
            if (mListener != null) mListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mScreenState = 1;
            if (mListener != null) mListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            mScreenState = 2;
            if (mListener != null) mListener.onUserPresent();
        }
    }
}
