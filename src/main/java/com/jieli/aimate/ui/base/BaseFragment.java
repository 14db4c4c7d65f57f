package com.jieli.aimate.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.jieli.component.base.Jl_BaseFragment;

/**
 * Base of the app's pager fragments: a tag, an argument bundle, the network-change hook it
 * inherits, and a fragment swap inside the parent's container.
 */
public class BaseFragment extends Jl_BaseFragment {
    protected final String tag = getClass().getSimpleName();
    private Bundle mBundle;

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Replaces whatever the parent's container holds with the given fragment.
     */
    public void changeFragment(int containerId, Fragment fragment, String tag) {
        Fragment parent = getParentFragment();
        FragmentTransaction transaction = parent != null ? parent.getChildFragmentManager().beginTransaction()
                : requireFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
