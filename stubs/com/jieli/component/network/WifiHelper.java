// Stand-in for the maker's component library: network state through ConnectivityManager.
package com.jieli.component.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Once registerBroadCastReceiver has run, each change of the network state (available, type) is
 * passed to the registered OnNetworkListeners on the main thread.
 */
public class WifiHelper {
    private static WifiHelper sInstance;
    private final Context mContext;
    private final List<OnNetworkListener> mListeners = new ArrayList<>();
    private boolean mAvailable;
    private int mType = -1;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasAvailable = mAvailable;
            int oldType = mType;
            readState();
            if (wasAvailable != mAvailable || oldType != mType) {
                for (OnNetworkListener listener : new ArrayList<>(mListeners)) {
                    listener.onNetworkStateChange(mAvailable, mType);
                }
            }
        }
    };

    private WifiHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One instance per application context. */
    public static synchronized WifiHelper getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new WifiHelper(context);
        }
        return sInstance;
    }

    public void registerBroadCastReceiver(Context context) {
        readState();
        context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerOnNetworkListener(OnNetworkListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterOnNetworkListener(OnNetworkListener listener) {
        mListeners.remove(listener);
    }

    private void readState() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        mAvailable = info != null && info.isConnected();
        mType = mAvailable ? info.getType() : -1;
    }

    public interface OnNetworkListener {
        /** @param type the ConnectivityManager.TYPE_* of the active network, -1 when there is none */
        void onNetworkStateChange(boolean isAvailable, int type);
    }
}
