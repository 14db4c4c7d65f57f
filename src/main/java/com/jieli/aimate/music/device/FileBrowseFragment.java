/*
 * Chooses which child fragment fills file_browse_contain from the device's function: line-in gets
 * LineinFragment, and any other function, or no connection, gets the storage list. The choice is
 * made once in onViewCreated from the connected device's info. It is made again on each
 * function-change event while the view exists.
 */
package com.jieli.aimate.music.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.btmate.LineinFragment;

/**
 * The device's music page: it hosts the storage list and a card's files in file_browse_contain,
 * and the line-in controls (LineinFragment) while the device's function is line-in (3).
 */
public class FileBrowseFragment extends BaseFragment {

    /**
     * Every function change goes through showChild, which leaves the container alone when the
     * right kind of fragment is already there.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceFunChange(byte fun) {
            showChild(fun == Protocol.FUN_AUX);
        }
    };

    public static FileBrowseFragment newInstance() {
        return new FileBrowseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_browse, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BluetoothClient client = BluetoothClient.getInstance();
        // isConnected is checked first, so getDeviceInfo is read only while a device is connected.
        showChild(client.isConnected() && client.getDeviceInfo().getDeviceFun() == Protocol.FUN_AUX);
        // Registered after the initial choice and removed in onDestroyView, so events reach only a
        // live view.
        client.registerEventListener(callback);
    }

    @Override
    public void onDestroyView() {
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
    }

    /** Line-in controls, or the storage list unless the storage (list or files) already shows. */
    private void showChild(boolean lineIn) {
        Fragment current = getChildFragmentManager().findFragmentById(R.id.file_browse_contain);
        // For example, with a FileListFragment showing and lineIn false, current is not a
        // LineinFragment, so false == false and it returns, keeping the open folder. Only a switch
        // between line-in and storage replaces the child.
        if (current != null && (current instanceof LineinFragment) == lineIn) return;
        Fragment fragment = lineIn ? LineinFragment.newInstance() : DeviceListFragment.newInstance();
        // commitAllowingStateLoss lets an event that arrives after state saving still commit, at
        // the cost that this change may be lost if the state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.file_browse_contain, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
