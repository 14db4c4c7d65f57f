/*
 * Keeps one process-wide binding to the media-player service and the player its binder hands over.
 * bindService starts the binding, and the connection callback fills in the player later, so
 * getJl_mediaPlayer returns null until the service connects and again after it disconnects.
 */
package com.jieli.aimate.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerService;

/**
 * Binds the media-player service with the application context and hands out its player, which is
 * null until the service is connected.
 */
public class JL_MediaPlayerServiceManager {
    private static final JL_MediaPlayerServiceManager sInstance = new JL_MediaPlayerServiceManager();
    private JL_MediaPlayer mJl_mediaPlayer;
    private Context mBoundContext;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the service's own local binder type carries a player; any other binder leaves
            // the field as it was.
            if (service instanceof JL_MediaPlayerService.LocalBinder) {
                mJl_mediaPlayer = ((JL_MediaPlayerService.LocalBinder) service).getMediaPlayer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mJl_mediaPlayer = null;
        }
    };

    public static JL_MediaPlayerServiceManager getInstance() {
        return sInstance;
    }

    /** Binds once per application context; later calls do nothing. */
    public void bindService() {
        Context context = ContextUtil.getContext().getApplicationContext();
        // Compared by identity with the last bound context, so a repeated call makes no second
        // binding. ContextUtil.setContext must have run first, since its context is dereferenced
        // above.
        if (context == mBoundContext) return;
        mBoundContext = context;
        // Cleared before binding, so no player from an earlier context is handed out before the
        // new connection arrives.
        mJl_mediaPlayer = null;
        context.bindService(new Intent(context, JL_MediaPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public JL_MediaPlayer getJl_mediaPlayer() {
        return mJl_mediaPlayer;
    }
}
