// Stand-in for the maker's Deepbrain AI SDK: the engines of the Deepbrain back end.
package com.jieli.ai.deepbrain;

import android.content.Context;

import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.util.CommonUtil;

public class SpeechAiFactory {
    private final AsrAction asrAction;
    private final BaiduTtsActionImpl ttsAction;

    public SpeechAiFactory(Context context, AsrAction asrAction, BaiduTtsActionImpl ttsAction) {
        CommonUtil.setContext(context);
        this.asrAction = asrAction;
        this.ttsAction = ttsAction;
    }

    public AsrAction getAsrAction() {
        return asrAction;
    }

    public BaiduTtsActionImpl getTtsAction() {
        return ttsAction;
    }
}
