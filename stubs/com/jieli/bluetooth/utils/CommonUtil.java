// Stand-in for the maker's Bluetooth SDK: the application Context that the SDK's libraries use.
package com.jieli.bluetooth.utils;

import android.content.Context;

public class CommonUtil {
    private static Context sContext;

    public static void setMainContext(Context context) {
        sContext = context;
    }

    public static Context getMainContext() {
        return sContext;
    }
}
