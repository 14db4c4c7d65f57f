// Stand-in for the maker's AI SDK: the recognition engine. No speech engine is rebuilt: the
// stand-in device sends its utterance as UTF-8 text in the voice data, and that text is returned.
package com.jieli.jlAI.impl.baidu.asr;

import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.asr.AsrAction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class BaiduAsrActionImpl implements AsrAction {
    private Config params = BaiduAsrConfig.createDefaultConfig();
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    @Override
    public void setParams(Config config) {
        params = config;
    }

    @Override
    public Config getParams() {
        return params;
    }

    @Override
    public synchronized void start() {
        audio.reset();
    }

    @Override
    public synchronized void write(byte[] data) {
        audio.write(data, 0, data.length);
    }

    @Override
    public synchronized String stop() {
        String text = new String(audio.toByteArray(), StandardCharsets.UTF_8).trim();
        audio.reset();
        return text;
    }

    @Override
    public synchronized void cancel() {
        audio.reset();
    }
}
