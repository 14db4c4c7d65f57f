package com.jieli.aimate.playcontroller;

import android.bluetooth.BluetoothDevice;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.DeviceInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.bluetooth.bean.VolumeInfo;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.component.utils.HandlerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one play controller: mode 0 drives the phone's player, mode 1 the device's music and mode 3
 * the device's line-in. The phone player starting, or the device changing to function 0, 1 or 3,
 * sets the mode; a disconnection goes back to 0. Listeners hear the play state of the current
 * mode, the mode, the volume and, between onStart and onPause, the phone track's time each second.
 */
public class PlayControlImpl {
    private static PlayControlImpl sInstance;
    private final List<PlayControlCallback> listeners = new CopyOnWriteArrayList<>();
    private byte mode;
    private boolean devicePlay;
    private boolean auxPlay;
    private boolean started;
    private JL_MediaPlayer registeredPlayer;

    private final PlayControlCallback dispatcher = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            for (PlayControlCallback l : listeners) l.onPlayStateChange(isPlay);
        }

        @Override
        public void onModeChange(int mode) {
            for (PlayControlCallback l : listeners) l.onModeChange(mode);
        }

        @Override
        public void onTimeChange(int time, int max) {
            for (PlayControlCallback l : listeners) l.onTimeChange(time, max);
        }

        @Override
        public void onValumeChange(int current, int max) {
            for (PlayControlCallback l : listeners) l.onValumeChange(current, max);
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            reportTime();
            HandlerManager.getInstance().getMainHandler().postDelayed(this, 1000);
        }
    };

    private final JL_MediaPlayerCallback playerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            if (mode != 0) {
                updateMode((byte) 0);
            } else {
                dispatcher.onPlayStateChange(true);
            }
        }

        @Override
        public void onMusicPause() {
            if (mode == 0) dispatcher.onPlayStateChange(false);
        }
    };

    private final BluetoothEventCallbackImpl bluetoothCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            if (status != 0) return;
            devicePlay = false;
            auxPlay = false;
            updateMode((byte) 0);
            dispatcher.onPlayStateChange(isPlay());
        }

        @Override
        public void onDeviceFunChange(byte fun) {
            if (fun == Protocol.FUN_BT || fun == Protocol.FUN_MUSIC || fun == Protocol.FUN_AUX) updateMode(fun);
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo info) {
            devicePlay = info.isPlay();
            if (mode == 1) dispatcher.onPlayStateChange(devicePlay);
        }

        @Override
        public void onAuxStatusChange(boolean enable) {
            auxPlay = enable;
            if (mode == 3) dispatcher.onPlayStateChange(auxPlay);
        }

        @Override
        public void onVolumeChange(VolumeInfo volumeInfo) {
            dispatcher.onValumeChange(volumeInfo.getVolume(), volumeInfo.getMaxVol());
        }
    };

    private PlayControlImpl() {
        BluetoothClient.getInstance().registerEventListener(bluetoothCallback);
    }

    public static synchronized PlayControlImpl getInstance() {
        if (sInstance == null) sInstance = new PlayControlImpl();
        return sInstance;
    }

    /** The phone's player once its service is bound (else null); this hears its play and pause. */
    private JL_MediaPlayer player() {
        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        if (player != null && player != registeredPlayer) {
            player.registerMusicPlayerCallback(playerCallback);
            registeredPlayer = player;
        }
        return player;
    }

    public byte getMode() {
        return mode;
    }

    /** Tells the listeners the new mode and its play state when the mode changes. */
    public void updateMode(byte mode) {
        if (this.mode == mode) return;
        this.mode = mode;
        dispatcher.onModeChange(mode);
        dispatcher.onPlayStateChange(isPlay());
    }

    public boolean isPlay() {
        switch (mode) {
            case 0:
                JL_MediaPlayer player = player();
                return player != null && player.isPlaying();
            case 1:
                return devicePlay;
            case 3:
                return auxPlay;
            default:
                return false;
        }
    }

    /** The device's play commands toggle, so they are sent only when the state differs. */
    public void play() {
        if (mode == 0) {
            JL_MediaPlayer player = player();
            if (player != null) player.play();
        } else if (mode == 1 && !devicePlay) {
            BluetoothClient.getInstance().deviceMusicPlay(null);
        } else if (mode == 3 && !auxPlay) {
            BluetoothClient.getInstance().auxPlayOrPause(null);
        }
    }

    public void pause() {
        if (mode == 0) {
            JL_MediaPlayer player = player();
            if (player != null) player.pause();
        } else if (mode == 1 && devicePlay) {
            BluetoothClient.getInstance().deviceMusicPause(null);
        } else if (mode == 3 && auxPlay) {
            BluetoothClient.getInstance().auxPlayOrPause(null);
        }
    }

    public void playOrPause() {
        if (isPlay()) {
            pause();
        } else {
            play();
        }
    }

    /** Line-in has no tracks, so next and previous do nothing in mode 3. */
    public void playNext() {
        if (mode == 0) {
            JL_MediaPlayer player = player();
            if (player != null) player.next();
        } else if (mode == 1) {
            BluetoothClient.getInstance().deviceMusicPlayNext(null);
        }
    }

    public void playPre() {
        if (mode == 0) {
            JL_MediaPlayer player = player();
            if (player != null) player.previous();
        } else if (mode == 1) {
            BluetoothClient.getInstance().deviceMusicPlayPrev(null);
        }
    }

    public void setVolume(int volume) {
        BluetoothClient.getInstance().adjustVolme(volume);
    }

    public void volumeUp() {
        BluetoothClient.getInstance().adjustVolmeUp();
    }

    public void volumeDown() {
        BluetoothClient.getInstance().adjustVolmeDown();
    }

    /**
     * Asks the device again for the state of mode 1 or 3 (the answers come as events) and tells the
     * listeners the state known now: play state, the device's volume, the phone track's time.
     */
    public void refresh() {
        if (mode == 1) {
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        } else if (mode == 3) {
            BluetoothClient.getInstance().getAuxStatusInfo(null);
        }
        dispatcher.onPlayStateChange(isPlay());
        if (BluetoothClient.getInstance().isConnected()) {
            DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
            dispatcher.onValumeChange(info.getVolume(), info.getMaxVolume());
        }
        reportTime();
    }

    /** Starts the one-second time reports. */
    public void onStart() {
        if (started) return;
        started = true;
        HandlerManager.getInstance().getMainHandler().post(ticker);
    }

    /** Stops the time reports and pauses the phone's player, whatever the mode. */
    public void onPause() {
        started = false;
        HandlerManager.getInstance().getMainHandler().removeCallbacks(ticker);
        JL_MediaPlayer player = player();
        if (player != null) player.pause();
    }

    private void reportTime() {
        JL_MediaPlayer player = player();
        if (mode == 0 && player != null) {
            dispatcher.onTimeChange(player.getCurrentPosition(), player.getDuration());
        }
    }

    public void registerPlayControlListener(PlayControlCallback callback) {
        player();
        if (!listeners.contains(callback)) listeners.add(callback);
    }

    public void unregisterPlayControlListener(PlayControlCallback callback) {
        listeners.remove(callback);
    }

    /** Calling it tells every registered listener. */
    public PlayControlCallback getControlCallback() {
        return dispatcher;
    }
}
