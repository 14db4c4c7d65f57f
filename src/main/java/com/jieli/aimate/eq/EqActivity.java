package com.jieli.aimate.eq;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jieli.aimate.ui.base.BaseActivity;

/** Hosts EqFragment with its top bar, whose back button finishes this screen. */
public class EqActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, EqFragment.newInstance(true)).commit();
        }
    }
}
