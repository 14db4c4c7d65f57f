// Stand-in for the maker's AI SDK: the status values that the SDK reports to its listeners.
package com.jieli.jlAI.util;

public interface IStatus {
    /** changeAsrStatus: recognition started. */
    int ASR_STATUS_START = 1;
    /** changeAsrStatus: recognition stopped, the result follows. */
    int ASR_STATUS_STOP = 6;
    /** onSpeechStatus / onSynthesizeStatus: speaking (synthesis) started. */
    int SPEECH_START = 8233;
    /** onSpeechStatus / onSynthesizeStatus: speaking (synthesis) ended. */
    int SPEECH_END = 8234;
}
