// Stand-in for the maker's component library: a shared main-looper Handler.
package com.jieli.component.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerManager {
    private static final HandlerManager sInstance = new HandlerManager();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HandlerManager getInstance() {
        return sInstance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
