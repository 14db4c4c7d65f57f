/*
 * Runs a settings screen that shows whether the connected device has FM enabled, along with its
 * function mask. It shows the alarm entry only when the client reports RTC support, and opens
 * other screens when its entries are clicked. ButterKnife binds the views in onCreateView, and the
 * Bluetooth event listener is registered at the same point. Both are released in onDestroyView, so
 * each connection event between those two calls refreshes the FM text and the alarm entry.
 * onResume and onActivityCreated also refresh them, so the screen matches the client's current
 * state.
 */
package com.jieli.btmate;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.alarm.AlarmListActivity;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.AppUtil;

public class BTMateSettingFragment extends BaseFragment {

    @BindView(R.id.tv_btmate_connect_fm_flag)
    TextView tvBtmateConnectFmFlag;
    /**
     * Holds the binding returned in onCreateView; onDestroyView calls unbind on it, which sets
     * tvBtmateConnectFmFlag back to null.
     */
    Unbinder unbinder;

    /**
     * Lets the base class handle the event first, then refreshes both the alarm entry and the FM
     * text on every connection change.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            updateAlarmItem();
            updateFmStatu();
        }
    };

    public static BTMateSettingFragment newInstance() {
        Bundle args = new Bundle();
        BTMateSettingFragment fragment = new BTMateSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.btmate_fragement_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister call in onDestroyView, so the callback only reaches this
        // fragment while its view exists.
        BluetoothClient.getInstance().registerEventListener(callback);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the FM state each time the fragment resumes, so the text reflects the client
        // after returning from the screens opened below.
        updateFmStatu();
    }

    /**
     * Builds two lines: "enable" or "disable" from isFmEnable, then "functionMask" followed
     * directly by the device's mask; FM on with mask 5 gives "enable\nfunctionMask5". When not
     * connected, the text keeps its previous value.
     */
    private void updateFmStatu() {
        if (BluetoothClient.getInstance().isConnected()) { // 如果已连接,更新状态
            // The field is null after unbind, and isAdded filters out callbacks that arrive once
            // the fragment has left its activity.
            if (tvBtmateConnectFmFlag != null && isAdded()) {
                String status = BluetoothClient.getInstance().isFmEnable() ? "enable" : "disable";
                status += "\n" + "functionMask";
                status += BluetoothClient.getInstance().getDeviceInfo().getFuctionMask();
                if (tvBtmateConnectFmFlag != null) {
                    tvBtmateConnectFmFlag.setText(status);
                }
            }

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Searches the activity's view tree, so it runs once the activity has been created.
        updateAlarmItem();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbinding stops connection callbacks from reaching views that are
        // being released.
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Looks up the alarm entry and its divider through the activity rather than the bound view, so
     * either may be absent and is then skipped. Both are visible only when isRtcEnable is true;
     * otherwise they are set to GONE and take no space.
     */
    private void updateAlarmItem() {
        if (getActivity() == null) return;
        boolean alarmEnable = BluetoothClient.getInstance().isRtcEnable();
        View tvBtmateAlarm = getActivity().findViewById(R.id.tv_btmate_alarm);
        View tvBtmateAlarmLine = getActivity().findViewById(R.id.tv_btmate_alarm_line);
        if (tvBtmateAlarm != null) {
            tvBtmateAlarm.setVisibility(alarmEnable ? View.VISIBLE : View.GONE);
        }
        if (tvBtmateAlarmLine != null) {
            tvBtmateAlarmLine.setVisibility(alarmEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives clicks forwarded by the five listeners set in the binding class and picks the
     * screen to open by view id.
     */
    @OnClick({R.id.tv_btmate_about, R.id.tv_btmate_connect, R.id.tv_btmate_product_chose, R.id.tv_btmate_alarm, R.id.tv_btmate_load_all_file})
    public void onViewClicked(View view) {
        Activity activity = getActivity();
        // Stops here when the fragment is detached, so the getActivity calls below have an
        // activity.
        if (activity == null) return;
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_btmate_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_btmate_connect:
                // The connection screen class is chosen by AppUtil instead of being fixed in this
                // fragment.
                Class cls = AppUtil.getConnectActivityClass();
                intent = new Intent(getActivity(), cls);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_btmate_product_chose:
                intent = new Intent(getActivity(), ProductSelectActivity.class);
                intent.putExtra("KEY_PRODUCT_SHOW_BACK", true);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_btmate_load_all_file:
                break;
            case R.id.tv_btmate_alarm:
                intent = new Intent(getActivity(), AlarmListActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
}
