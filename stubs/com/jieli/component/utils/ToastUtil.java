// Stand-in for the maker's component library: application-context toasts from any thread.
package com.jieli.component.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/** A new toast replaces the one still showing. */
public class ToastUtil {
    private static Context sContext;
    private static Toast sToast;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showToastShort(int resId) {
        show(sContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(int resId) {
        show(sContext.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showToastLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        Runnable task = () -> {
            if (sToast != null) sToast.cancel();
            sToast = Toast.makeText(sContext, text, duration);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HandlerManager.getInstance().getMainHandler().post(task);
        }
    }
}
