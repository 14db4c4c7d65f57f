// Stand-in for the maker's AI SDK: a recognition result.
package com.jieli.jlAI.bean;

public class AsrResult {
    private final String text;

    public AsrResult(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "AsrResult{text='" + text + "'}";
    }
}
