/*
 * Binds the base handler to a SpeechAiManager engine and adds server music pushes. The engine's
 * skill and resource home-page strings are read once at construction and cleared on release. A
 * registered MPushCallback turns each pushed JL_Music list into player Music items and starts
 * playback from the first one.
 */
package com.jieli.aimate.ai;

import android.support.annotation.NonNull;

import com.jieli.ai.deepbrain.SpeechAiManager;
import com.jieli.ai.deepbrain.mpush.jieli.MPushCallback;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.component.audio.PlayAudio;
import com.jieli.jlAI.bean.JL_Music;

import java.util.List;

public class DeepbrainSpeechAiHandler extends BaseSpeechAiHandler {

    private static String TAG = DeepbrainSpeechAiHandler.class.getSimpleName();
    private final SpeechAiManager mSpeechAiManager;
    private PlayAudio mPlayAudio;
    private String skillHomePage;
    private String resHomePage;

    public String getResHomePage() {
        return resHomePage;
    }

    public String getSkillHomePage() {
        return skillHomePage;
    }

    /**
     * Builds the engine from the app context, passing appKey as both of its key arguments, and
     * uses a fixed robot name.
     */
    public DeepbrainSpeechAiHandler(@NonNull String appKey) {
        this(new SpeechAiManager(ContextUtil.getContext(), appKey, appKey), "老树");
    }

    public DeepbrainSpeechAiHandler(SpeechAiManager speechAiFuncImpl, String robotName) {
        super(speechAiFuncImpl, robotName);
        mSpeechAiManager = speechAiFuncImpl;
        SpeechAiManager.setRobotName(robotName);
        mSpeechAiManager.registerMPushCallback(mMPushCallback);
        skillHomePage=mSpeechAiManager.getSkillHomePage();
        resHomePage=mSpeechAiManager.getResHomePage();
    }


    @Override
    public void release() {
        skillHomePage="";
        resHomePage="";
        // The push callback is unregistered before super.release, so pushes stop reaching this
        // handler before the engine is released.
        mSpeechAiManager.unregisterMPushCallback(mMPushCallback);
        super.release();
    }

    private final MPushCallback mMPushCallback = new MPushCallback() {

        @Override
        public void onMusicPush(List<JL_Music> musics) {
            // The pushed list replaces the player's data and playback starts at index 0, bypassing
            // the TTS and resultMap path.
            super.onMusicPush(musics);
            JL_MediaPlayerServiceManager.getInstance()
                    .getJl_mediaPlayer()
                    .setData(AIUtil.convertJl_musicToMusic(musics, 1));
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().play(0);
        }
    };

}
