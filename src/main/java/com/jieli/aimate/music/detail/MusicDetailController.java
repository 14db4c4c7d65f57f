package com.jieli.aimate.music.detail;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.MusicNameInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.audio.media_player.Music;

import java.io.File;
import java.io.IOException;

/**
 * Drives MusicDetailActivity in each play mode. Mode 0 (the phone's player): the track, its cover
 * and the .lrc file beside a phone track, position and seek, play mode. Mode 1 (the device's
 * music): the name and play mode that the device reports. Mode 3 (line-in) shows only play state
 * and volume. Play state and volume come through PlayControlImpl in every mode; the - and + icons
 * step the volume.
 */
class MusicDetailController {
    /** The play-mode icon by JL_PlayMode ordinal, which is also the device's play-mode number. */
    private static final int[] PLAY_MODE_ICONS = {R.drawable.ic_play_mode_sequence,
            R.drawable.ic_play_mode_all_loop, R.drawable.ic_play_mode_one_loop, R.drawable.ic_play_mode_random};
    private final MusicDetailActivity activity;
    private final PlayControlImpl control = PlayControlImpl.getInstance();

    private final PlayControlCallback playCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            activity.onPlayStateChange(isPlay);
        }

        @Override
        public void onModeChange(int mode) {
            showAll();
        }

        @Override
        public void onTimeChange(int time, int max) {
            activity.onPositionChange(time, max);
        }

        @Override
        public void onValumeChange(int current, int max) {
            activity.onVolumeChange(current, max);
        }
    };

    private final BluetoothEventCallbackImpl bluetoothCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onMusicNameChange(MusicNameInfo nameInfo) {
            if (control.getMode() == 1) activity.onMusicNameChange(nameInfo.getName());
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo info) {
            if (control.getMode() == 1) activity.onPlayModeChange(playModeIcon(info.getPlayMode()));
        }
    };

    private final JL_MediaPlayerCallback playerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicChanged(Music music) {
            if (control.getMode() == 0) showMusic(music);
        }

        @Override
        public void onMusicPlayModeChanged(JL_PlayMode playMode) {
            if (control.getMode() == 0) activity.onPlayModeChange(playModeIcon(playMode.ordinal()));
        }
    };

    MusicDetailController(MusicDetailActivity activity) {
        this.activity = activity;
        activity.voiceDec.setOnClickListener(v -> control.volumeDown());
        activity.voiceInc.setOnClickListener(v -> control.volumeUp());
        BluetoothClient.getInstance().registerEventListener(bluetoothCallback);
        player().registerMusicPlayerCallback(playerCallback);
    }

    private static JL_MediaPlayer player() {
        return JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
    }

    private static int playModeIcon(int playMode) {
        return playMode >= 0 && playMode < PLAY_MODE_ICONS.length ? PLAY_MODE_ICONS[playMode] : 0;
    }

    /** Starts the play control's reports to this screen and shows the whole state. */
    void onStart() {
        control.registerPlayControlListener(playCallback);
        control.onStart();
        showAll();
    }

    void onPause() {
        control.unregisterPlayControlListener(playCallback);
    }

    void release() {
        BluetoothClient.getInstance().unregisterEventListener(bluetoothCallback);
        player().unregisterMusicPlayerCallback(playerCallback);
    }

    private void showAll() {
        byte mode = control.getMode();
        activity.onModeChange(mode);
        if (mode == 0) {
            showMusic(player().getCurrentPlayMusic());
            activity.onPlayModeChange(playModeIcon(player().getPlayMode().ordinal()));
        } else {
            // The device reports a track name only (it comes after the refresh), no time.
            showMusic(null);
            activity.onPositionChange(0, 0);
        }
        control.refresh();
    }

    private void showMusic(Music music) {
        if (music == null) {
            activity.onMusicNameChange("");
            activity.onMusicArtistChange("");
            activity.onCoverChange(null);
            activity.onLrcReadFailed("no track");
            return;
        }
        activity.onMusicChange(music);
        String path = music.getLocal() == 0 ? filePath(music.getUrl()) : null;
        activity.onCoverChange(path == null ? null : readCover(path));
        File lrc = path == null ? null : new File(path.replaceFirst("\\.[^./]*$", "") + ".lrc");
        if (lrc != null && lrc.isFile()) {
            activity.onLrcReadSuccssed(lrc, lrc.getPath());
        } else {
            activity.onLrcReadFailed("no lyrics");
        }
    }

    /** The file of a phone track: a path, a file: URI, or the music store's DATA of a content: URI. */
    private String filePath(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        if (!"content".equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Bitmap readCover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing was held
            }
        }
    }

    void adjustPosition(int position) {
        if (control.getMode() == 0) player().seekTo(position);
    }

    void adjustVolume(int volume) {
        control.setVolume(volume);
    }

    void playOrPause() {
        control.playOrPause();
    }

    /** The phone's player steps through JL_PlayMode; the device steps its own mode. */
    void nextPlayMode() {
        if (control.getMode() == 0) {
            JL_PlayMode[] modes = JL_PlayMode.values();
            player().setPlayMode(modes[(player().getPlayMode().ordinal() + 1) % modes.length]);
        } else if (control.getMode() == 1) {
            BluetoothClient.getInstance().deviceMusicNextPlaymode(null);
        }
    }

    void playPrev() {
        control.playPre();
    }

    void playNext() {
        control.playNext();
    }
}
