// Stand-in for the maker's component library: unit conversion.
package com.jieli.component.utils;

import android.content.Context;

public class ValueUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
