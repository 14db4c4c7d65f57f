// Stand-in for BottomBar (com.roughike.bottombar): told which tab was selected.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
