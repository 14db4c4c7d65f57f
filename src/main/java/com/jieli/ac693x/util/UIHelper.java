package com.jieli.ac693x.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.aimate.R;

/**
 * Fills the shared top bar (layout_top_bar) of an activity.
 */
public class UIHelper {

    /** An icon id of -1 hides that side (its space is kept, so the title stays centred). */
    public static void updateTopBar(Activity activity, String title, int leftIconRes, View.OnClickListener leftListener,
                                    int rightIconRes, View.OnClickListener rightListener) {
        ((TextView) activity.findViewById(R.id.top_center_tv)).setText(title);
        setIcon(activity.findViewById(R.id.top_left_view), leftIconRes, leftListener);
        setIcon(activity.findViewById(R.id.top_right_view), rightIconRes, rightListener);
    }

    private static void setIcon(ImageView view, int iconRes, View.OnClickListener listener) {
        if (iconRes == -1) {
            view.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
        } else {
            view.setImageResource(iconRes);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        }
    }
}
