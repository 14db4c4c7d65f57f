// Stand-in for the maker's component library: base fragment with a TAG and a network-change hook.
package com.jieli.component.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jieli.component.network.WifiHelper;

/**
 * From onCreate to onDestroy the fragment hears network changes from WifiHelper through
 * onNetworkAvailableChange(isAvailable, type).
 */
public class Jl_BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    private final WifiHelper.OnNetworkListener mNetworkListener = this::onNetworkAvailableChange;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiHelper.getInstance(requireContext()).registerOnNetworkListener(mNetworkListener);
    }

    @Override
    public void onDestroy() {
        WifiHelper.getInstance(requireContext()).unregisterOnNetworkListener(mNetworkListener);
        super.onDestroy();
    }

    /** @param type the ConnectivityManager.TYPE_* of the active network, -1 when there is none */
    protected void onNetworkAvailableChange(boolean isAvailable, int type) {
    }
}
