package com.jieli.aimate.utils;

import com.jieli.aimate.BuildConfig;
import com.jieli.component.utils.PreferencesHelper;

/**
 * The app's own choice of AI platform, used instead of the device's when the build enables it.
 */
public class ParamSettings {
    /** Preference key of the platform: 0 = Turing, 1 = Deepbrain. */
    public static final String KEY_NLP_PLATFORM = "nlp_platform";

    private static final ParamSettings sInstance = new ParamSettings();

    public static ParamSettings getInstance() {
        return sInstance;
    }

    public boolean isEnableAppParam() {
        return BuildConfig.OPEN_PARAM_SETTING;
    }

    /** The stored platform, 0 (Turing) when none is stored. */
    public int getNlpPlatform() {
        return PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).getInt(KEY_NLP_PLATFORM, 0);
    }
}
