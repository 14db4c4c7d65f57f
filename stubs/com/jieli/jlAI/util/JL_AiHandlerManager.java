// Stand-in for the maker's AI SDK: its main-looper Handler.
package com.jieli.jlAI.util;

import android.os.Handler;
import android.os.Looper;

public class JL_AiHandlerManager {
    private static final JL_AiHandlerManager sInstance = new JL_AiHandlerManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JL_AiHandlerManager getInstance() {
        return sInstance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
