// Stand-in for the maker's component library: plays a short clip from a url through MediaPlayer.
package com.jieli.component.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/** Plays one clip at a time; a new play() stops the clip before it. */
public class ShortAudioPlayer {
    private static final ShortAudioPlayer sInstance = new ShortAudioPlayer();
    private MediaPlayer mPlayer;

    public static ShortAudioPlayer getInstance() {
        return sInstance;
    }

    public void play(String url) {
        stop();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> stop());
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w("ShortAudioPlayer", "play failed: " + url, e);
            stop();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
