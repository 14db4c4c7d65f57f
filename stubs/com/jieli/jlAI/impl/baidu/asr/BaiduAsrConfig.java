// Stand-in for the maker's AI SDK: the recognition engine's parameters, kept as a map.
package com.jieli.jlAI.impl.baidu.asr;

import com.jieli.jlAI.interfaces.Config;

import java.util.HashMap;
import java.util.Map;

public class BaiduAsrConfig implements Config {
    private final Map<String, Object> params = new HashMap<>();

    /** Far-field defaults: the "dnn" voice detection with a 600 ms end-of-speech timeout. */
    public static BaiduAsrConfig createDefaultConfig() {
        BaiduAsrConfig config = new BaiduAsrConfig();
        config.setParam("vad", "dnn");
        config.setParam("vad.endpoint-timeout", 600);
        return config;
    }

    @Override
    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return "BaiduAsrConfig" + params;
    }
}
