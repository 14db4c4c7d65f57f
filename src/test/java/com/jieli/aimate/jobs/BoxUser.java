package com.jieli.aimate.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jieli.aimate.host.AppHost;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;

/** A user who starts the app, agrees, connects a stand-in device from the connect screen and opens its home. */
final class BoxUser {
    final AppHost host = new AppHost();
    StandinDevice device;

    /** Starts the app and agrees. */
    BoxUser() {
        host.launch().tap("btn_read").idle(5000);
    }

    BoxUser(String name, Class<? extends Activity> home) {
        this();
        connect(name, home);
    }

    /** Connects the device from the connect screen and opens its home. */
    BoxUser connect(String name, Class<? extends Activity> home) {
        host.tap(name).idle(3000);
        device = StandinDevices.find(name);
        host.tap("iv_connect_device_icon").idle(1000);
        host.activity(home);
        return this;
    }

    /** The colour of the shown text. */
    int color(String text) {
        return ((TextView) host.view(text)).getCurrentTextColor();
    }

    /** Drags the bar to this fraction of its width and lets go, as a finger would. */
    void drag(String id, float fraction) {
        View bar = host.view(id);
        touch(bar, bar.getWidth() * fraction, bar.getHeight() / 2f);
    }

    /** Puts a finger on the view at x, y and lifts it. */
    void touch(View bar, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        host.settle();
    }

    static JL_MediaPlayer player() {
        return JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
    }
}
