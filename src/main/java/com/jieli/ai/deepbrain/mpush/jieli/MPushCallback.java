package com.jieli.ai.deepbrain.mpush.jieli;

import com.jieli.jlAI.bean.JL_Music;

import java.util.List;

/**
 * Told of each playlist that the push service sends (register through MPushReceiver or the
 * Deepbrain SpeechAiManager).
 */
public class MPushCallback {
    public void onMusicPush(List<JL_Music> musics) {
    }
}
