// Stand-in for the maker's AI SDK: what one AI back end offers (recognition, synthesis, wake-up).
package com.jieli.jlAI.interfaces;

public interface ISpeechAiFunc {
    boolean registerSpeechAiListener(SpeechAiListener listener);

    boolean unregisterSpeechAiListener(SpeechAiListener listener);

    /** Starts recognition; "stream" means the audio comes through {@link #writeData(byte[])}. */
    void startAsr(String model);

    void writeData(byte[] bytes);

    void cancelAsr();

    void stopAsr();

    /** Speaks the text; speakId comes back unchanged in onSpeechStatus. */
    void speak(String text, String speakId);

    void pauseTts();

    void stopTts();

    void resumeTts();

    void release();

    void synthesize(String text, String seq);

    void startWakeup();

    void stopWakeup();
}
