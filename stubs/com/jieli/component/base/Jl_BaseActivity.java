// Stand-in for the maker's component library: base activity with a TAG and a back-press hook.
package com.jieli.component.base;

import android.support.v7.app.AppCompatActivity;

public class Jl_BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    /** When set and its onBack() returns true, the back press is consumed. */
    protected CustomBackPress mCustomBackPress;

    public void setCustomBackPress(CustomBackPress customBackPress) {
        mCustomBackPress = customBackPress;
    }

    @Override
    public void onBackPressed() {
        if (mCustomBackPress != null && mCustomBackPress.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    public interface CustomBackPress {
        boolean onBack();
    }
}
