// Stand-in for the maker's AI SDK: a recognition engine fed with the device's audio.
package com.jieli.jlAI.interfaces.asr;

import com.jieli.jlAI.interfaces.Config;

public interface AsrAction {
    void setParams(Config config);

    Config getParams();

    /** Starts a new utterance. */
    void start();

    void write(byte[] data);

    /** Ends the utterance and returns the recognised text ("" when nothing was heard). */
    String stop();

    void cancel();
}
