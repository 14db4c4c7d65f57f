// Stand-in for the maker's Deepbrain AI SDK: preferences, kept in the app's one preferences file
// (com.jieli.component.utils.PreferencesHelper).
package com.jieli.ai.deepbrain.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public static SharedPreferences getSharedPreferences(Context context) {
        return com.jieli.component.utils.PreferencesHelper.getSharedPreferences(context);
    }

    public static void putStringValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }
}
