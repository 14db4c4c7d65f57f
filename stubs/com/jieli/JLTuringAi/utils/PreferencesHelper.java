// Stand-in for the maker's Turing AI SDK: preferences, kept in the app's one preferences file
// (com.jieli.component.utils.PreferencesHelper).
package com.jieli.JLTuringAi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public static SharedPreferences getSharedPreferences(Context context) {
        return com.jieli.component.utils.PreferencesHelper.getSharedPreferences(context);
    }

    public static void putIntValue(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
