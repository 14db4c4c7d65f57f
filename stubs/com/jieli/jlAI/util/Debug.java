// Stand-in for the maker's AI SDK: its logger, which can be switched off.
package com.jieli.jlAI.util;

import android.util.Log;

public class Debug {
    private static boolean sIsLog = true;

    public static void setIsLog(boolean isLog) {
        sIsLog = isLog;
    }

    public static void e(String tag, String msg) {
        if (sIsLog) Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sIsLog) Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sIsLog) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sIsLog) Log.d(tag, String.valueOf(msg));
    }
}
