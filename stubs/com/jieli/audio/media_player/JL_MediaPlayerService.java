// Stand-in for the maker's media-player library: the bound service that owns the JL_MediaPlayer.
package com.jieli.audio.media_player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Declare in the manifest; bind it and cast the binder to LocalBinder. */
public class JL_MediaPlayerService extends Service {
    private JL_MediaPlayer mMediaPlayer;
    private final LocalBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayer = new JL_MediaPlayer(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mMediaPlayer.release();
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public JL_MediaPlayer getMediaPlayer() {
            return mMediaPlayer;
        }
    }
}
