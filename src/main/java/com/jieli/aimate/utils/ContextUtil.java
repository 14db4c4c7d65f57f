package com.jieli.aimate.utils;

import android.content.Context;

/**
 * Holds the application Context for the whole process; MainApplication sets it first thing.
 */
public class ContextUtil {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
