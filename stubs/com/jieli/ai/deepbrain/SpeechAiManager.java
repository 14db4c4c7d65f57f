// Stand-in for the maker's Deepbrain AI SDK: the Deepbrain back end (see SpeechAiEngine for what
// the stand-in answers; music answers come as a JL_Album). It starts the push of playlists
// (MPushManager) and releases it. Home pages and tracks: SERVICE_URL, served by
// com.jieli.ai.cloud.AiCloudServer.
package com.jieli.ai.deepbrain;

import android.content.Context;
import android.provider.Settings;

import com.jieli.ai.deepbrain.mpush.jieli.MPushCallback;
import com.jieli.ai.deepbrain.mpush.jieli.MPushManager;
import com.jieli.ai.deepbrain.mpush.jieli.MPushReceiver;
import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.impl.SpeechAiEngine;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrActionImpl;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;

import java.util.List;

public class SpeechAiManager extends SpeechAiEngine {
    public static final String SERVICE_URL = "http://deepbrain-ai.example:9134";
    private static String sRobotName = "";
    private final MPushManager mPushManager;

    public SpeechAiManager(Context context, String appId, String appKey) {
        this(context, appId, appKey, new SpeechAiFactory(context, new BaiduAsrActionImpl(), new BaiduTtsActionImpl()));
    }

    /**
     * The two strings are passed on unchecked: the first as the push account's user id, the
     * second as its serial number; the device id is the phone's ANDROID_ID.
     */
    public SpeechAiManager(Context context, String appId, String appKey, SpeechAiFactory factory) {
        super(context, factory.getAsrAction(), factory.getTtsAction(), SERVICE_URL);
        mPushManager = new MPushManager(appId,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), appKey);
        mPushManager.bindDevice();
    }

    public static void setRobotName(String robotName) {
        sRobotName = robotName;
    }

    @Override
    protected String getRobotName() {
        return sRobotName;
    }

    @Override
    protected Object wrapMusic(List<JL_Music> musics) {
        return new JL_Album(musics);
    }

    public void registerMPushCallback(MPushCallback callback) {
        MPushReceiver.registerMPushCallback(callback);
    }

    public void unregisterMPushCallback(MPushCallback callback) {
        MPushReceiver.unregisterMPushCallback(callback);
    }

    public String getSkillHomePage() {
        return SERVICE_URL + "/deepbrain/skills.html";
    }

    public String getResHomePage() {
        return SERVICE_URL + "/deepbrain/music.html";
    }

    @Override
    public void release() {
        super.release();
        mPushManager.release();
    }
}
