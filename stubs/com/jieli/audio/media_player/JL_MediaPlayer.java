// Stand-in for the maker's media-player library: the phone's music player over android.media.MediaPlayer.
package com.jieli.audio.media_player;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the list given to setData (by reference) one track at a time. The phone's own music comes
 * from the MediaStore audio provider through getPhoneMusicList(); MusicObservers hear each reload
 * of that list after the store changes. Callbacks and observers are called on the main thread.
 */
public class JL_MediaPlayer {
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2;
    private final Context mContext;
    private final AudioManager mAudioManager;
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final List<JL_MediaPlayerCallback> mCallbacks = new ArrayList<>();
    private final List<MusicObserver> mObservers = new ArrayList<>();
    private final LocalMusicLoader mLoader = new LocalMusicLoader();
    private final Random mRandom = new Random();
    private INextOrPreOpIntercept mIntercept;
    private List<Music> mData = new ArrayList<>();
    private Music mCurrent;
    private JL_PlayMode mPlayMode = JL_PlayMode.ALL_LOOP;
    private int mState = IDLE;
    /** Playing, or to start once prepared. */
    private boolean mWantPlay;

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = change -> {
        if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause();
        }
    };

    private final ContentObserver mStoreObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (mLoader.mMusics == null) return;
            mLoader.clean();
            List<Music> musics = getPhoneMusicList();
            for (MusicObserver observer : new ArrayList<>(mObservers)) {
                observer.onChange(musics);
            }
        }
    };

    public JL_MediaPlayer(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mPlayer.setOnPreparedListener(mp -> {
            mState = PREPARED;
            if (mWantPlay) start();
        });
        mPlayer.setOnCompletionListener(mp -> onCompletion());
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra);
            return true;
        });
        mContext.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mStoreObserver);
    }

    public void registerMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void unregisterMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        mCallbacks.remove(callback);
    }

    public void registerMusicObserver(MusicObserver observer) {
        if (!mObservers.contains(observer)) mObservers.add(observer);
    }

    public void unregisterMusicObserver(MusicObserver observer) {
        mObservers.remove(observer);
    }

    /** One intercept at a time; null removes it. */
    public void setNextOrPreOpIntercept(INextOrPreOpIntercept intercept) {
        mIntercept = intercept;
    }

    /** Replaces the play list with this very list object; the playing track goes on. */
    public void setData(List<Music> data) {
        mData = data != null ? data : new ArrayList<>();
    }

    public List<Music> getData() {
        return mData;
    }

    /** The phone's music, read once and kept until getLocalMusicLoader().clean(). */
    public List<Music> getPhoneMusicList() {
        return mLoader.getMusicList();
    }

    public LocalMusicLoader getLocalMusicLoader() {
        return mLoader;
    }

    /** The track last chosen by play(index), or null. */
    public Music getCurrentPlayMusic() {
        return mCurrent;
    }

    /** True while playing or about to start. */
    public boolean isPlaying() {
        return mWantPlay;
    }

    /** Plays track index of the current list from its start. */
    public void play(int index) {
        if (index < 0 || index >= mData.size()) return;
        Music music = mData.get(index);
        mCurrent = music;
        dispatch(cb -> cb.onMusicChanged(music));
        open(music);
    }

    /** Resumes the current track, or starts the list when there is none. */
    public void play() {
        if (mCurrent == null) {
            play(0);
        } else if (mState == IDLE) {
            open(mCurrent);
        } else {
            mWantPlay = true;
            if (mState == PREPARED && !mPlayer.isPlaying()) start();
        }
    }

    public void pause() {
        boolean wasPlaying = mWantPlay;
        mWantPlay = false;
        if (mState == PREPARED && mPlayer.isPlaying()) mPlayer.pause();
        if (wasPlaying) dispatch(JL_MediaPlayerCallback::onMusicPause);
    }

    /** Pauses this player, the only one of the library. */
    public void pauseAllMusicPlayer() {
        pause();
    }

    /** Next track by play mode (wrapping at the end), unless the intercept takes it over. */
    public void next() {
        if (mIntercept != null && mIntercept.onNextPlay(mPlayMode)) return;
        play(nextIndex(false));
    }

    /** Previous track by play mode (wrapping at the start), unless the intercept takes it over. */
    public void previous() {
        if (mIntercept != null && mIntercept.onPreviousPlay(mPlayMode)) return;
        int size = mData.size();
        if (size == 0) return;
        int cur = mData.indexOf(mCurrent);
        play(mPlayMode == JL_PlayMode.ALL_RANDOM ? mRandom.nextInt(size) : (cur <= 0 ? size - 1 : cur - 1));
    }

    public JL_PlayMode getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(JL_PlayMode playMode) {
        mPlayMode = playMode;
        dispatch(cb -> cb.onMusicPlayModeChanged(playMode));
    }

    /** In ms. */
    public void seekTo(int position) {
        if (mState == PREPARED) mPlayer.seekTo(position);
    }

    /** In ms, 0 before the track is prepared. */
    public int getCurrentPosition() {
        return mState == PREPARED ? mPlayer.getCurrentPosition() : 0;
    }

    /** In ms: the prepared track's, else the one the current Music states. */
    public int getDuration() {
        if (mState == PREPARED) return mPlayer.getDuration();
        return mCurrent != null ? mCurrent.getDuration() : 0;
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mFocusListener);
    }

    /** Frees the player; the instance is unusable afterwards. */
    public void release() {
        mWantPlay = false;
        mState = IDLE;
        mPlayer.release();
        abandonAudioFocus();
        mContext.getContentResolver().unregisterContentObserver(mStoreObserver);
    }

    private void open(Music music) {
        mWantPlay = true;
        mState = PREPARING;
        mPlayer.reset();
        try {
            mPlayer.setDataSource(mContext, Uri.parse(music.getUrl()));
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(-1, 0);
        }
    }

    private void start() {
        mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mPlayer.start();
        dispatch(JL_MediaPlayerCallback::onMusicPlay);
    }

    private void onCompletion() {
        Music music = mCurrent;
        dispatch(cb -> cb.onMusicCompletion(music));
        // A callback that paused keeps the player where it is.
        if (!mWantPlay) return;
        if (mPlayMode == JL_PlayMode.ONE_LOOP) {
            start();
            return;
        }
        int next = nextIndex(true);
        if (next < 0) {
            pause();
        } else {
            play(next);
        }
    }

    /** -1 when the list is empty, or at its end in SEQUENCE mode after a completion. */
    private int nextIndex(boolean completed) {
        int size = mData.size();
        if (size == 0) return -1;
        if (mPlayMode == JL_PlayMode.ALL_RANDOM) return mRandom.nextInt(size);
        int cur = mData.indexOf(mCurrent);
        if (cur + 1 < size) return cur + 1;
        return completed && mPlayMode == JL_PlayMode.SEQUENCE ? -1 : 0;
    }

    private void fail(int what, int extra) {
        mState = IDLE;
        mWantPlay = false;
        Music music = mCurrent;
        dispatch(cb -> cb.onMusicError(music, what, extra));
    }

    private void dispatch(Event event) {
        for (JL_MediaPlayerCallback callback : new ArrayList<>(mCallbacks)) {
            event.on(callback);
        }
    }

    private interface Event {
        void on(JL_MediaPlayerCallback callback);
    }

    /** Reads the phone's music from the MediaStore audio provider and keeps it. */
    public class LocalMusicLoader {
        private List<Music> mMusics;

        /** Drops the kept list, so the next getPhoneMusicList() reads the store again. */
        public void clean() {
            mMusics = null;
        }

        private List<Music> getMusicList() {
            if (mMusics == null) mMusics = query();
            return mMusics;
        }

        private List<Music> query() {
            List<Music> musics = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
            try (Cursor c = mContext.getContentResolver().query(uri, projection,
                    MediaStore.Audio.Media.IS_MUSIC + "!=?", new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
                while (c != null && c.moveToNext()) {
                    Music music = new Music();
                    music.setId(c.getLong(0));
                    music.setTitle(c.getString(1));
                    music.setArtist(c.getString(2));
                    music.setDuration(c.getInt(3));
                    music.setUrl(ContentUris.withAppendedId(uri, music.getId()).toString());
                    music.setLocal(0);
                    musics.add(music);
                }
            } catch (SecurityException e) {
                // No read access yet: empty until clean() after the grant.
            }
            return musics;
        }
    }
}
