// Stand-in for the maker's AI SDK: the callbacks of one AI back end (status values in IStatus).
package com.jieli.jlAI.interfaces;

import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;

public interface SpeechAiListener {
    void changeAsrStatus(int status);

    void onSpeechAiResult(SpeechAiResult speechAiResult);

    void onSpeechStatus(int state, String speakId);

    void onAsrResult(String asrResult);

    void onSpeechError(String speakId, AISpeechError error);

    void onSpeechProgress(String ttsText, int progress);

    void onAsrResult(AsrResult asrResult);

    void onAsrVolume(int volume, int time);

    void onAsrFinishError(AISpeechError error);

    void onWakeUpAudio(byte[] bytes, int offset, int length);

    void onWakeUpError(AISpeechError error);

    void onWakeUpStop();

    void onSynthesizeProgress(String ttsText, byte[] data, int bufferLen);

    void onSynthesizeStatus(int state, String speakId);

    void handlerNluResult(NluResult nluResult);

    void onWakeUpSuccess(String wakeUpWord);

    void onAsrAudio(byte[] audioData, int offset, int len);
}
