// Stand-in for the maker's AI SDK: the key/value parameters of a recognition engine.
package com.jieli.jlAI.interfaces;

public interface Config {
    void setParam(String key, Object value);
}
