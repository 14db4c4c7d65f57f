// Stand-in for the maker's AI SDK: its application Context, set by the SDK's factories and managers.
package com.jieli.jlAI.util;

import android.content.Context;

public class CommonUtil {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
