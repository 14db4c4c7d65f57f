// Stand-in for BottomBar (com.roughike.bottombar): one tab, an icon over a title.
package com.roughike.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    BottomBarTab(Context context, int id, String titleText, int iconRes) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(12);
        addView(icon);
        addView(title);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    void setColor(int color) {
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
