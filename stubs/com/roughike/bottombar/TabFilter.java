// Stand-in for BottomBar (com.roughike.bottombar): chooses which of the parsed tabs are shown.
package com.roughike.bottombar;

import java.util.List;

public interface TabFilter {
    List<BottomBarTab> filter(List<BottomBarTab> tabs);
}
