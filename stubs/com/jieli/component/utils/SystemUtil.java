// Stand-in for the maker's component library: status bar and app launch helpers.
package com.jieli.component.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemUtil {

    /** Lays the content under a transparent status bar; darkIcons asks for dark status bar icons. */
    public static void setImmersiveStateBar(Window window, boolean darkIcons) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Starts the first launcher app whose label matches appName (ignoring case if ignoreCase;
     * a label that contains the name also matches if fuzzy). False when none matches or the
     * start fails.
     */
    public static boolean startAppByName(Context context, String appName, boolean ignoreCase, boolean fuzzy) {
        if (appName == null || appName.isEmpty()) return false;
        PackageManager pm = context.getPackageManager();
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String name = ignoreCase ? appName.toLowerCase() : appName;
        for (ResolveInfo info : pm.queryIntentActivities(query, 0)) {
            String label = String.valueOf(info.loadLabel(pm));
            if (ignoreCase) label = label.toLowerCase();
            if (label.equals(name) || (fuzzy && label.contains(name))) {
                Intent intent = pm.getLaunchIntentForPackage(info.activityInfo.packageName);
                if (intent == null) continue;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        }
        return false;
    }
}
