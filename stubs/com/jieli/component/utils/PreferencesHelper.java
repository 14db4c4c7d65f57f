// Stand-in for the maker's component library: the app's one SharedPreferences file.
package com.jieli.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    /** The one preferences file; the other PreferencesHelper classes use it too. */
    public static final String PREFERENCES_NAME = "aimate_preferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
