// Stand-in for the maker's component library: a growable list of fragment pages.
package com.jieli.component.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * add() and clean() notify the pager themselves. A page that leaves the list is removed from the
 * FragmentManager; a page still listed is only detached when the pager drops it, and the one
 * instance may be added again after clean(). The primary page gets the user-visible hint.
 */
public class CommonFragmentViewPageAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentTransaction mTransaction;
    private Fragment mPrimary;

    public CommonFragmentViewPageAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void add(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    public void clean() {
        mFragments.clear();
        notifyDataSetChanged();
    }

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        if (mTransaction == null) mTransaction = mFragmentManager.beginTransaction();
        if (fragment.isDetached()) {
            mTransaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            mTransaction.add(container.getId(), fragment);
        }
        if (fragment != mPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mTransaction == null) mTransaction = mFragmentManager.beginTransaction();
        if (mFragments.contains(fragment)) {
            mTransaction.detach(fragment);
        } else {
            mTransaction.remove(fragment);
        }
        if (fragment == mPrimary) mPrimary = null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == mPrimary) return;
        if (mPrimary != null) {
            mPrimary.setMenuVisibility(false);
            mPrimary.setUserVisibleHint(false);
        }
        fragment.setMenuVisibility(true);
        fragment.setUserVisibleHint(true);
        mPrimary = fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            mTransaction.commitNowAllowingStateLoss();
            mTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
