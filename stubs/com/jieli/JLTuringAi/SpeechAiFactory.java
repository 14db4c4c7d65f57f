// Stand-in for the maker's Turing AI SDK: the engines of the Turing back end and its licence.
package com.jieli.JLTuringAi;

import android.content.Context;

import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.util.CommonUtil;

public class SpeechAiFactory {
    private final AsrAction asrAction;
    private final BaiduTtsActionImpl ttsAction = new BaiduTtsActionImpl();
    private final String license;

    /** The licence is kept as given; nothing checks it. */
    public SpeechAiFactory(Context context, AsrAction asrAction, String license) {
        CommonUtil.setContext(context);
        this.asrAction = asrAction;
        this.license = license;
    }

    public AsrAction getAsrAction() {
        return asrAction;
    }

    public BaiduTtsActionImpl getTtsAction() {
        return ttsAction;
    }

    public String getLicense() {
        return license;
    }
}
