// Stand-in for BottomBar (com.roughike.bottombar): a row of tabs read from an XML resource.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * setItems reads {@code <tab id="@+id/.." title=".." icon="@.."/>} entries, passes them through
 * the TabFilter and shows the tabs it returns; positions count shown tabs only. The default tab
 * (first when unset or out of range) is selected and reported to the listener.
 */
public class BottomBar extends LinearLayout {
    private static final int INACTIVE_COLOR = 0xFF8A8A8A;
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private TabFilter tabFilter;
    private OnTabSelectListener listener;
    private int activeColor = 0xFF000000;
    private int defaultPosition;
    private int selected = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabFilter(TabFilter filter) {
        tabFilter = filter;
    }

    public void setActiveTabColor(int color) {
        activeColor = color;
        updateColors();
    }

    public void setItems(@XmlRes int xmlRes) {
        List<BottomBarTab> parsed = new ArrayList<>();
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                String title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
                parsed.add(new BottomBarTab(getContext(), parser.getAttributeResourceValue(null, "id", View.NO_ID),
                        title, parser.getAttributeResourceValue(null, "icon", 0)));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tab resource " + xmlRes, e);
        }
        removeAllViews();
        tabs.clear();
        tabs.addAll(tabFilter != null ? tabFilter.filter(parsed) : parsed);
        for (final BottomBarTab tab : tabs) {
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = tabs.indexOf(tab);
                    if (position != selected) {
                        select(position, true);
                    }
                }
            });
        }
        selected = -1;
        if (!tabs.isEmpty()) {
            select(defaultPosition < tabs.size() ? defaultPosition : 0, true);
        }
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    /** The shown tab with this id, or null. */
    public BottomBarTab getTabWithId(int tabId) {
        int position = findPositionForTabWithId(tabId);
        return position < 0 ? null : tabs.get(position);
    }

    /** Position of the shown tab with this id, or -1. */
    public int findPositionForTabWithId(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** The tab that the next setItems selects; also highlights it now, without telling the listener. */
    public void setDefaultTabPosition(int position) {
        defaultPosition = position;
        if (position >= 0 && position < tabs.size()) {
            select(position, false);
        }
    }

    /** Sets the listener and reports the currently selected tab to it. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null && selected >= 0) {
            listener.onTabSelected(tabs.get(selected).getId());
        }
    }

    private void select(int position, boolean notify) {
        selected = position;
        updateColors();
        if (notify && listener != null) {
            listener.onTabSelected(tabs.get(position).getId());
        }
    }

    private void updateColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setColor(i == selected ? activeColor : INACTIVE_COLOR);
        }
    }
}
