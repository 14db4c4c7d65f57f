// Stand-in for the maker's Bluetooth SDK: its switchable logger over android.util.Log.
package com.jieli.bluetooth.utils;

import android.util.Log;

public class JL_Log {
    private static boolean sLog;

    public static void setLog(boolean log) {
        sLog = log;
    }

    public static void d(String tag, String msg) {
        if (sLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sLog) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sLog) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sLog) Log.e(tag, String.valueOf(msg));
    }
}
