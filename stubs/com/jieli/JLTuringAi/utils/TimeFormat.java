// Stand-in for the maker's Turing AI SDK: formats a duration.
package com.jieli.JLTuringAi.utils;

import java.util.Locale;

public class TimeFormat {
    /** Seconds as HH:MM:SS. */
    public static String getHHMMSSFormatValue(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
