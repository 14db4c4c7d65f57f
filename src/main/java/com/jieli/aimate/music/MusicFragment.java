/*
 * Builds the music screen as a pager of pages plus a matching row of title tabs placed in the
 * hosting activity's top bar. refreshEnableState fills the pager and initTopItemView fills the
 * titles, both in the same order and from the same conditions: the speech AI handler type, whether
 * Bluetooth music is enabled, and then the local page. A title's index in headerView is therefore
 * its page's index, which is how clicks pick a page and how page changes move the selection flag.
 * The Bluetooth listener, registered in onCreateView and removed in onDestroyView, rebuilds both
 * lists on connection status 0 and opens the line-in screen on an aux function change.
 * onActivityCreated must build the pager before the titles, since updateTopTvState reads
 * currentPos.
 */
package com.jieli.aimate.music;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.ai.DeepbrainSpeechAiHandler;
import com.jieli.aimate.ai.TuringSpeechAiHandler;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.music.device.FileBrowseFragment;
import com.jieli.aimate.music.linein.AuxActivity;
import com.jieli.aimate.music.local.LocalMusicFragment;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.component.Logcat;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jlAI.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment {
    private CommonFragmentViewPageAdapter mAdapter;
    private LocalMusicFragment localMusicFragment;
    private ViewPager mViewPager;
    private int currentPos = 0;

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_music, container, false);
        mViewPager = root.findViewById(R.id.music_view_pager);
        Debug.i(tag, "------------------onCreateView-------");
        // Registered with the view and removed in onDestroyView, so connection events reach this
        // fragment only while its view exists.
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        return root;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pager first, then titles; for example, with the Turing handler and music enabled, the
        // pages are [web, file browse, local] and the titles are [music_lib, device, mine].
        initViewPager();
        initTopItemView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
    }

    private final List<View> headerView = new ArrayList<>();

    /**
     * Called at startup and again on each status-0 connection event; it rebuilds the whole title
     * row from the current handler type and music state.
     */
    private void initTopItemView() {
        // The title bar lives in the activity's layout, so with no activity attached there is
        // nowhere to put the titles.
        if (getActivity() == null) return;
        LinearLayout topCenterView = getActivity().findViewById(R.id.top_center_view);
        // Clearing both the bar and the list keeps repeated calls from duplicating titles and
        // keeps the list indexes in step with the pager.
        topCenterView.removeAllViews();
        headerView.clear();
        if (AiManager.getInstance().getSpeechAiHandler() instanceof DeepbrainSpeechAiHandler) {
            headerView.add(createTitleItem(getString(R.string.skill_store)));
            headerView.add(createTitleItem(getString(R.string.music_lib)));
        } else if (AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler) {
            headerView.add(createTitleItem(getString(R.string.music_lib)));
        }
        if (BluetoothClient.getInstance().isMusicEnable()) {
            headerView.add(createTitleItem(getString(R.string.device)));
        }
        headerView.add(createTitleItem(getString(R.string.mine)));
        for (View item : headerView) {
            topCenterView.addView(item);
        }
        // Added while the home pager measures its pages, so the bar is laid out again after that.
        topCenterView.post(topCenterView::requestLayout);
        updateTopTvState();
    }

    private View createTitleItem(String title) {
        TextView tvTop = new TextView(getContext());
        // Each title gets 5 dp of side padding; weight 1 on a wrap-content width splits the bar's
        // spare width equally among the titles.
        int padding5 = ValueUtil.dp2px(getContext(), 5);
        tvTop.setPadding(padding5, 0, padding5, 0);
        tvTop.setGravity(Gravity.CENTER);
        tvTop.setText(title);
        tvTop.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        tvTop.setLayoutParams(params);
        tvTop.setOnClickListener(mOnClickListener);
        tvTop.setTextSize(16);
        return tvTop;
    }

    private void initViewPager() {
        mAdapter = new CommonFragmentViewPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mAdapter.notifyDataSetChanged();
        // refreshEnableState adds at most four pages (two web, one device, one local), so a limit
        // of 5 keeps every page alive and web pages keep what they have loaded.
        mViewPager.setOffscreenPageLimit(5);
        refreshEnableState();
    }

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // currentPos survives a rebuild of the lists, so the flag stays on the same index
            // after a reconnect.
            currentPos = position;
            updateTopTvState();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void updateTopTvState() {
        for (int i = 0; i < headerView.size(); i++) {
            ((TextView) headerView.get(i)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, currentPos == i ? R.mipmap.ic_top_select_flag : 0);
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = headerView.indexOf(view);
            Logcat.e(TAG, "--------------------mOnClickListener---------------" + index);
            // A view that is not in headerView gives -1, and an index with no adapter page is
            // ignored; otherwise the pager jumps there without animating.
            if (index > -1 && index < mAdapter.getCount()) {
                mViewPager.setCurrentItem(headerView.indexOf(view), false);
            }
        }
    };


    private void refreshEnableState() {
        // Emptying the adapter first means the page list always reflects the current handler and
        // music state rather than adding to the old one.
        mAdapter.clean();
        if (AiManager.getInstance().getSpeechAiHandler() instanceof DeepbrainSpeechAiHandler) {
            DeepbrainSpeechAiHandler aiHandler = (DeepbrainSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
            mAdapter.add(WebFragment.newInstance(aiHandler.getSkillHomePage()));
            mAdapter.add(WebFragment.newInstance(aiHandler.getResHomePage()));
        } else if (AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler) {
            TuringSpeechAiHandler aiHandler = (TuringSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
            mAdapter.add(WebFragment.newInstance(aiHandler.getResHomePage()));
        }
        if (BluetoothClient.getInstance().isMusicEnable()) {
            mAdapter.add(FileBrowseFragment.newInstance());
        }
        // The local page is made once and the same instance is re-added on every rebuild, while
        // the web and device pages are created anew each time.
        if (localMusicFragment == null) localMusicFragment = LocalMusicFragment.newInstance();
        mAdapter.add(localMusicFragment);
    }

    private final BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // The base implementation runs first, then this fragment reacts only to status 0.
            super.onConnection(device, status);
            switch (status) {
                // Status 0 rebuilds the pages so the device page follows isMusicEnable(), and the
                // titles with them. Status 1 does nothing.
                case 0:
                    refreshEnableState();
                    initTopItemView();
                    break;
                case 1:

                    break;
            }
        }

        @Override
        public void onDeviceFunChange(byte fun) {
            // The line-in screen opens when the device switches to it.
            if (fun == Protocol.FUN_AUX && BluetoothClient.getInstance().isAuxEnable()) {
                startActivity(new Intent(getActivity(), AuxActivity.class));
            }
        }
    };
}
