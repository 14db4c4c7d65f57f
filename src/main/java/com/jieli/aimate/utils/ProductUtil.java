package com.jieli.aimate.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.component.utils.PreferencesHelper;

/**
 * The fast-connect prompt's settings: whether the user lets it float over other apps, the overlay
 * permission, and whether two scan messages are the same advertisement.
 */
public class ProductUtil {
    private static final String KEY_ALLOW_FLOATING_WINDOW = "allow_floating_window";

    /** True until the user denies the floating window, so the first prompt asks for it. */
    public static boolean isAllowFloatingWindow(Context context) {
        return PreferencesHelper.getSharedPreferences(context).getBoolean(KEY_ALLOW_FLOATING_WINDOW, true);
    }

    public static void setIsAllowFloatingWindow(boolean allow) {
        PreferencesHelper.getSharedPreferences(ContextUtil.getContext()).edit()
                .putBoolean(KEY_ALLOW_FLOATING_WINDOW, allow).apply();
    }

    public static boolean isCanDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** The same advertisement: the same device (classic address) and the same sequence number. */
    public static boolean equalScanMessage(BleScanMessage a, BleScanMessage b) {
        return a != null && b != null && a.getSeq() == b.getSeq()
                && a.getEdrAddr() != null && a.getEdrAddr().equalsIgnoreCase(b.getEdrAddr());
    }
}
