// Stand-in for the maker's Turing AI SDK: the Turing back end (see SpeechAiEngine for what the
// stand-in answers). Its music answers are Lists of JL_Music, which also become the playlist of
// the push manager that steps through the Turing tracks. Home page and tracks: SERVICE_URL, served
// by com.jieli.ai.cloud.AiCloudServer.
package com.jieli.JLTuringAi;

import android.content.Context;

import com.jieli.JLTuringAi.iot.MQTTCallbcak;
import com.jieli.JLTuringAi.iot.PushManager;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.impl.SpeechAiEngine;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrActionImpl;

import java.util.List;

public class SpeechAiManager extends SpeechAiEngine {
    public static final String SERVICE_URL = "http://turing-ai.example:9134";
    private static String sRobotName = "";
    private final PushManager pushManager = new PushManager();

    /** The string is passed on as the licence. */
    public SpeechAiManager(Context context, String license) {
        this(context, new SpeechAiFactory(context, new BaiduAsrActionImpl(), license), license);
    }

    public SpeechAiManager(Context context, SpeechAiFactory factory, String license) {
        super(context, factory.getAsrAction(), factory.getTtsAction(), SERVICE_URL);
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
        pushManager.setPlaylist(musics);
        return musics;
    }

    public String getResHomePageUrl() {
        return SERVICE_URL + "/turing/music.html";
    }

    public void registerMQTTCallbcak(MQTTCallbcak callback) {
        pushManager.register(callback);
    }

    public void unregisterMQTTCallbcak(MQTTCallbcak callback) {
        pushManager.unregister(callback);
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    @Override
    public void release() {
        super.release();
        pushManager.release();
    }
}
