/*
 * Keeps Turing cloud music in step with the shared local media player, whether a skip comes from a
 * voice command, the player's own next/previous buttons or an MQTT push. In handlerAiResult,
 * instruction codes 6 and 5 go to the push manager's next and previous, but only while the current
 * track is of Turing origin; every other result goes to the base handler. MQTT pushes either play
 * or pause the matching track, or replace the player's list with the pushed track. Player
 * callbacks record the last Turing track in lastMusic and report play or pause through
 * playOrPause, which reads and clears that record. The constructor registers the MQTT callback,
 * the player callback and the intercept, so release must run before the handler is dropped.
 */
package com.jieli.aimate.ai;

import android.support.annotation.NonNull;
import android.util.Log;

import com.jieli.JLTuringAi.SpeechAiManager;
import com.jieli.JLTuringAi.iot.MQTTCallbcak;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.INextOrPreOpIntercept;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.audio.PlayAudio;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的图灵ai语音反馈全部走这个处理
 */
public class TuringSpeechAiHandler extends BaseSpeechAiHandler implements INextOrPreOpIntercept {

    private final static String TAG = "TuringSpeechAiHandler";
    /**
     * Origin type of music provided by Turing
     */
    public final static int RES_TYPE_TURING = 2;
    private PlayAudio mPlayAudio;
    private final SpeechAiManager mSpeechAiManager;
    /**
     * Read once from the manager in the constructor; the getter returns that value, not a fresh
     * one.
     */
    private String resHomePage;

    public String getResHomePage() {
        return resHomePage;
    }

    /**
     * Builds a SpeechAiManager from the app context and robotName, but passes the fixed name "图灵"
     * to the other constructor, so that fixed string is what setRobotName receives.
     */
    public TuringSpeechAiHandler(@NonNull String robotName) {
        this(new SpeechAiManager(ContextUtil.getContext(), robotName), "图灵");
    }

    /**
     * @param manager
     * @see SpeechAiManager
     */
    public TuringSpeechAiHandler(SpeechAiManager manager, String robotName) {
        super(manager, robotName);
        mSpeechAiManager = manager;
        // Called on the class rather than on the instance, so the name set here is shared by every
        // handler.
        SpeechAiManager.setRobotName(robotName);
        resHomePage = manager.getResHomePageUrl();
        // These registrations are undone in release(), which unregisters the MQTT callback and the
        // player callback and clears the intercept.
        mSpeechAiManager.registerMQTTCallbcak(callbcak);
        // Uses the single player held by the service manager; setting this object as the intercept
        // routes the player's skip buttons to onNextPlay and onPreviousPlay.
        JL_MediaPlayer jl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        jl_mediaPlayer.registerMusicPlayerCallback(jl_mediaPlayerCallback);
        jl_mediaPlayer.setNextOrPreOpIntercept(this);
    }

    @Override
    protected void handlerAiResult(SpeechAiResult speechAiResult) {
        JL_MediaPlayer jl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();

        // The base handler gets the result unchanged if any check fails: the result is null, its
        // result code is not 1, it has no instruction, there is no player or no current track, or
        // the track is not RES_TYPE_TURING. For example, code 6 while a local file plays is
        // handled by the base class.
        if (speechAiResult == null
                // 结果返回成功
                || speechAiResult.getResult() != 1
                || speechAiResult.getInstruction() == null
                // 播放器初始化成功
                || jl_mediaPlayer == null
                // 当前有歌曲
                || jl_mediaPlayer.getCurrentPlayMusic() == null
                // 当前歌曲为图灵歌曲
                || jl_mediaPlayer.getCurrentPlayMusic().getLocal() != RES_TYPE_TURING) {
            super.handlerAiResult(speechAiResult);
            return;
        }
        // For a Turing track only codes 6 and 5 are taken over; any other instruction code still
        // goes to the base handler.
        if (speechAiResult.getInstruction().getCode() == 6) {
            playNext();
        } else if (speechAiResult.getInstruction().getCode() == 5) {
            playPre();
        } else {
            super.handlerAiResult(speechAiResult);
        }
    }

    @Override
    public void release() {
        mSpeechAiManager.unregisterMQTTCallbcak(callbcak);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().setNextOrPreOpIntercept(null);
        super.release();
    }


    /**
     * The push manager chooses the next Turing track remotely; when it is null, nothing happens.
     */
    public void playNext() {
        if (mSpeechAiManager.getPushManager() != null) {
            mSpeechAiManager.getPushManager().playNext();
        }
    }

    public void playPre() {
        if (mSpeechAiManager.getPushManager() != null) {
            mSpeechAiManager.getPushManager().playPrev();
        }
    }

    /**
     * Reports the current play state of the Turing song to the push manager
     */
    public void playOrPause() {
        boolean isPlay = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying();
        long id;
        String title;

        Music currentMusic = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
        if (currentMusic == null) {
            return;
        }
        id = currentMusic.getId();
        title = currentMusic.getTitle();

        // Three cases. Current track not Turing with a recorded Turing track: that recorded track
        // is reported as paused and the record is cleared, so the report goes out once. Current
        // track Turing with a record: the live state of the current track is sent. No record:
        // nothing is sent.
        if (currentMusic.getLocal() != RES_TYPE_TURING && lastMusic != null) {
            id = lastMusic.getId();
            title = lastMusic.getTitle();
            lastMusic = null;
            isPlay = false;
        } else if (lastMusic == null) {
            return;
        }
        if (mSpeechAiManager.getPushManager() != null) {
            Log.e(TAG, "playOrPause------isPlay=" + isPlay + "\t" + "id=" + id);
            mSpeechAiManager.getPushManager().playOrPause(id, title, isPlay);
        }
    }

    /**
     * Set by onMusicChanged for Turing tracks only, and cleared by playOrPause after it reports a
     * switch away.
     */
    private Music lastMusic;

    /**
     * Handles music pushes from the Turing side and applies them to the local player.
     */
    private final MQTTCallbcak callbcak = new MQTTCallbcak() {
        @Override
        public void onMusicInfoChange(JL_Music musicInfo, boolean isPlay) {
            super.onMusicInfoChange(musicInfo, isPlay);
            Log.e("sen", "------onMusicInfoChange----" + musicInfo.toString());
            JL_MediaPlayer jl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().
                    getJl_mediaPlayer();
            if (jl_mediaPlayer == null) {
                return;
            }
            Music currentMusic = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
            //当前歌曲为图灵歌曲 并且是同一个歌曲
            //记录当前歌曲状态
            if (currentMusic != null && currentMusic.getLocal() == RES_TYPE_TURING &&
                    currentMusic.getId() == musicInfo.getId()) {
                // Same Turing track as the push: only its play or pause state is mirrored, and the
                // list is not reloaded.
                if (isPlay) {
                    jl_mediaPlayer.play();
                } else {
                    jl_mediaPlayer.pause();
                }
            } else {
                //如果播放则切换歌曲 如果暂停 就暂停
                if (isPlay) {
                    // A different track to be played: the player's list is replaced by a one-item
                    // list of the pushed track, tagged RES_TYPE_TURING, and index 0 is started.
                    List<JL_Music> list = new ArrayList<>();
                    list.add(musicInfo);
                    List<Music> musics = AppUtil.convertJl_musicToMusic(list, RES_TYPE_TURING);
                    jl_mediaPlayer.setData(musics);
                    jl_mediaPlayer.play(0);
                } else {
                    jl_mediaPlayer.pause();
                }
            }

        }
    };

    private final JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            super.onMusicPlay();
            // Every play or pause change in the player is passed to playOrPause.
            playOrPause();
        }

        @Override
        public void onMusicPause() {
            super.onMusicPause();
            playOrPause();
        }

        @Override
        public void onMusicCompletion(Music music) {
            super.onMusicCompletion(music);
            // The next Turing track is requested from the push manager instead of taken from the
            // local list.
            if (music.getLocal() == RES_TYPE_TURING) {
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
                playNext();
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            super.onMusicChanged(music);
            // Only Turing tracks are recorded, so after a switch to a local track lastMusic still
            // names the earlier Turing track for playOrPause to report.
            if (music.getLocal() == RES_TYPE_TURING) {
                lastMusic = music;
            }
        }
    };

    /**
     * Returns true only when the current track is Turing and the skip went to the push manager. It
     * returns false when there is no player, no track or a local track.
     */
    @Override
    public boolean onPreviousPlay(JL_PlayMode playMode) {
        JL_Log.e(TAG, "onPreviousPlay-->");
        boolean isTuring = isTuringRes();
        if (isTuring) {
            playPre();
        }
        return isTuring;
    }

    @Override
    public boolean onNextPlay(JL_PlayMode playMode) {
        JL_Log.e(TAG, "onNextPlay-->");
        boolean isTuring = isTuringRes();
        if (isTuring) {
            playNext();
        }
        return isTuring;
    }

    /**
     * Runs the same player, track and origin checks as handlerAiResult, returning false at the
     * first one that fails.
     */
    private boolean isTuringRes() {
        JL_MediaPlayer jl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        if (jl_mediaPlayer == null) return false;
        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic() == null) {
            return false;
        }
        return JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic().getLocal() == RES_TYPE_TURING;
    }
}
