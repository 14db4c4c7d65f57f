/*
 * Hosts the home screen: a pager of fragments, a bottom tab bar, a top bar and a navigation
 * drawer, all kept in step with the Bluetooth link. When connected, the pager holds the music,
 * speech and skills pages at indices 0, 1 and 2. When not connected, it holds only the skills page
 * at index 0, so every tab handler and page listener maps tabs to indices by connection state.
 * Connection events, the connect-screen result and the drawer all lead to initViewPage, while
 * play-state callbacks and skin changes drive the animated top-right music icon. onCreate binds
 * views before any controller or listener touches them.
 */
package com.jieli.aimate.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.music.MusicFragment;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.speech.SpeechFragment;
import com.jieli.aimate.tipdialog.RadioAnimView;
import com.jieli.aimate.tool.SkillsFragment;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.widget.RecordImageButton;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.ui.widget.NoScrollViewPager;
import com.jieli.component.utils.ToastUtil;

import java.util.Date;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_music)
    TextView tabMusic;
    @BindView(R.id.tab_skill)
    TextView tabSkill;
    @BindView(R.id.bottom_center)
    RecordImageButton tabSpeech;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.main_viewpager)
    NoScrollViewPager mainPager;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;
    private DrawerLayoutController mDrawerLayoutController;
    private HomeBluetoothController mHomeBluetoothController;
    private CommonFragmentViewPageAdapter mViewPagerAdapter;
    /**
     * Window in milliseconds (2000) within which a second back press exits the app.
     */
    private final long space = 2 * 1000;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always falls outside the window.
     */
    private long firstClick;
    private boolean speaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Created before initView, which asks this controller for the connection state to decide
        // how many pages to build.
        mHomeBluetoothController = new HomeBluetoothController(this);
        mDrawerLayoutController = new DrawerLayoutController(drawerLayout, this);
        initView();
        mDrawerLayoutController.setNavigationView(navView);
        // The mic icon is loaded through the skin resources so it follows the active skin;
        // skinObserver repeats this on each skin change.
        tabSpeech.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.ic_bottom_bar_mic));
        SkinCompatManager.getInstance().addObserver(skinObserver);
        // Goes through onBottomBarClick so the skills tab is highlighted and the pager moves to
        // the skills page: index 2 when connected, 0 when not.
        tabSkill.performClick();
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        // Shows the top-right music icon only while a device is connected.
        updateMusicIcPlayView(BluetoothClient.getInstance().isConnected());
    }

    @Override
    public void onBackPressed() {
        // A registered custom back handler gets the first chance; the double-press exit logic runs
        // only if there is none or it returns false.
        if (mCustomBackPress == null || !mCustomBackPress.onBack()) {
            // Example: a press at t=10000 with firstClick 0 shows the toast and stores 10000. A
            // press at 11500 is 1500 ms later, inside the window, so the app exits. A press at
            // 12500 would instead show the toast again and restart the window.
            if (new Date().getTime() - firstClick > space) {
                firstClick = new Date().getTime();
                ToastUtil.showToastShort(R.string.double_tap_to_exit);
            } else {
                setResult(RESULT_OK);
                // Finishes every tracked activity before the process is killed.
                ActivityManager.getInstance().popAllActivity();
                System.exit(0);
            }
        }
    }

    public void onBluetoothDisconnection() {
        Log.i(tag, "---------onBluetoothDisconnection -------------");
        initViewPage(false);
    }

    public void onBluetoothConnection() {
        Log.i(tag, "---------onBluetoothConnection -------------");
        initViewPage(true);
    }


    /**
     * Clears and refills the adapter, so each call drops the old fragments and creates fresh ones.
     * Connected gives music, speech and skills at 0, 1 and 2, then jumps to 2; disconnected gives
     * skills alone at 0. Either way the top bar shows the skills title and only the skill tab is
     * marked selected, matching the page shown.
     */
    private void initViewPage(boolean isConnected) {
        Log.e(tag, "---------initViewPage -------------" + isConnected);
        mViewPagerAdapter.clean();
        if (isConnected) {
            mViewPagerAdapter.add(MusicFragment.newInstance());
            mViewPagerAdapter.add(SpeechFragment.newInstance());
            mViewPagerAdapter.add(SkillsFragment.newInstance());
            mainPager.setCurrentItem(2);
        } else {
            mViewPagerAdapter.add(SkillsFragment.newInstance());
        }
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterView.setVisibility(View.INVISIBLE);
        topCenterTv.setText(getString(R.string.tab_skill));
        tabMusic.setSelected(false);
        tabSpeech.setSelected(false);
        tabSkill.setSelected(true);
        updateMusicIcPlayView(isConnected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the icon animation with the current play state when the screen returns to the
        // foreground.
        updateMusicIcPlayStatus(PlayControlImpl.getInstance().isPlay());
    }

    private void initView() {
        navView.refreshDrawableState();
        navView.setNavigationItemSelectedListener(mDrawerLayoutController);
        refreshNav();
        // The centre button acts as a plain tap target; its tap is passed to onBottomBarClick like
        // the other tabs.
        tabSpeech.setNotNeedRecord(true);
        tabSpeech.setRecordButtonListener(new RecordImageButton.RecordButtonListener() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordEnd(String recordPath) {

            }

            @Override
            public void onRecordError(int errorCode, String message) {

            }

            @Override
            public void onClick() {
                onBottomBarClick(tabSpeech);
            }

            /**
             * 长按开始
             */
            @Override
            public void onLongClick() {
                Logcat.e("sen ", " long click isPlay=\t isplay=" + PlayControlImpl.getInstance().isPlay());
            }

            /**
             * 长按结束,
             */
            @Override
            public void onLongClickFinish() {
                Logcat.e("sen", "onLongClickFinish:" + (AiManager.getInstance().getSpeechAiHandler() != null));
                // Closes the RadioAnimView popup when the long press ends.
                RadioAnimView.getInstance().dismissView();
            }
        });

        // init viewPager
        mViewPagerAdapter = new CommonFragmentViewPageAdapter(getSupportFragmentManager());
        // Pages are filled before the adapter is attached, so the pager starts with the page set
        // that matches the current link.
        initViewPage(mHomeBluetoothController.isConnected());
        // Keeps all three pages alive off screen so switching tabs does not recreate their
        // fragments.
        mainPager.setOffscreenPageLimit(3);
        mainPager.setAdapter(mViewPagerAdapter);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 (music when connected) shows the centre view instead of the title.
                // Position 1 shows the speech-record title and position 2 the skills title.
                topCenterTv.setVisibility(position < 1 ? View.INVISIBLE : View.VISIBLE);
                topCenterView.setVisibility(position > 0 ? View.INVISIBLE : View.VISIBLE);
                topCenterTv.setText(getString(position == 2 ? R.string.tab_skill : R.string.speech_record));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Bluetooth controller and detaches the skin and play-state listeners added
        // in onCreate, so neither keeps calling into this activity after it is destroyed.
        if (mHomeBluetoothController != null)
            mHomeBluetoothController.release();
        SkinCompatManager.getInstance().deleteObserver(skinObserver);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
    }


    /**
     * Hides the drawer menu items at indices 1, 3, 4, 5 and 6, so the menu needs at least seven
     * items. It then titles the protocol item with "BLE" when the upgrade-switch flag is set,
     * otherwise "SPP", formatted into the protocol_settings string.
     */
    private void refreshNav() {
        if (navView != null) {
            navView.getMenu().getItem(1).setVisible(false);
            navView.getMenu().getItem(3).setVisible(false);
            navView.getMenu().getItem(4).setVisible(false);

            navView.getMenu().getItem(5).setVisible(false);

            navView.getMenu().getItem(6).setVisible(false);
            boolean change = DeviceAddrManager.getInstance().isChangeBleForUpgrade();
            String apply = change ? "BLE" : "SPP";
            String protocolSetting = String.format(getString(R.string.protocol_settings), apply);
            navView.getMenu().findItem(R.id.change_protocol).setTitle(protocolSetting);
        }
    }

    @OnClick({R.id.tab_music, R.id.tab_skill, R.id.bottom_center})
    public void onBottomBarClick(View view) {
        // All three tabs are cleared first so exactly one ends up selected. That is the tapped tab
        // when connected, or the skill tab when not, since skills is then the only page.
        tabMusic.setSelected(false);
        tabSkill.setSelected(false);
        tabSpeech.setSelected(false);
        if (mHomeBluetoothController.isConnected()) {
            view.setSelected(true);
        } else {//技能tab默认选中
            tabSkill.setSelected(true);
        }
        // result only ever equals the connection state; each branch uses it to choose between
        // moving the pager and showing the not-connected toast.
        boolean result = false;
        switch (view.getId()) {
            case R.id.tab_music:
                result |= mHomeBluetoothController.isConnected();
                if (result) {
                    mainPager.setCurrentItem(0, false);
                } else {
                    ToastUtil.showToastShort(getString(R.string.bt_not_connect_device));
                }
                break;
            case R.id.bottom_center:
                result |= mHomeBluetoothController.isConnected();
                if (result) {
                    mainPager.setCurrentItem(1, false);
                } else {
                    ToastUtil.showToastShort(getString(R.string.bt_not_connect_device));
                }
                break;
            // The skills page sits at index 2 when there are three pages, but at index 0 when
            // disconnected because it is then the only page.
            case R.id.tab_skill:
                result |= mHomeBluetoothController.isConnected();
                if (result) {
                    mainPager.setCurrentItem(2, false);
                } else {
                    mainPager.setCurrentItem(0, false);
                }
                break;
        }
    }


    @OnClick({R.id.top_right_view, R.id.top_left_view})
    public void onTopItemClick(View view) {
        Log.e(tag, "--------------top tab press-------");
        switch (view.getId()) {
            case R.id.top_left_view:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.top_right_view:
                startActivity(new Intent(this, MusicDetailActivity.class));
                break;
        }
    }

    /**
     * Passes play/pause changes from PlayControlImpl to the icon animation; it is registered in
     * onCreate and removed in onDestroy.
     */
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            updateMusicIcPlayStatus(isPlay);
        }
    };

    private void updateMusicIcPlayStatus(boolean isPlay) {
        // Nothing is animated while the icon is hidden, and the icon's drawable must be an
        // AnimationDrawable for the cast to succeed.
        if (topRightView.getVisibility() != View.VISIBLE) return;
        if (topRightView != null && topRightView.getDrawable() != null) {
            AnimationDrawable animationDrawable = ((AnimationDrawable) topRightView.getDrawable());
            if (isPlay) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }

    private void updateMusicIcPlayView(boolean isShow) {
        Log.e(tag, "---------updateMusicIcPlayView -------------" + "isShow=  " + isShow + "\t thread=" + Thread.currentThread().getName());
        if (topRightView != null) {
            // INVISIBLE rather than GONE keeps the icon's space in the top bar, so the layout does
            // not shift on connect or disconnect.
            topRightView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private SkinObserver skinObserver = new SkinObserver() {
        @Override
        public void updateSkin(SkinObservable observable, Object o) {
            // A skin switch replaces resources, so the mic icon is reloaded and the music icon's
            // visibility and animation are re-applied from the current link and play state.
            tabSpeech.setImageDrawable(SkinCompatResources.getDrawable(MainActivity.this, R.drawable.ic_bottom_bar_mic));
            updateMusicIcPlayView(BluetoothClient.getInstance().isConnected());
            updateMusicIcPlayStatus(PlayControlImpl.getInstance().isPlay());
        }
    };//切换皮肤的监听

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_CONNECT is handled, and the result code is not checked.
        if (requestCode == DrawerLayoutController.REQUEST_CODE_CONNECT) {
            // Acts only when a connected device reports device info and is not an St SDK device.
            // It then sets up the speech AI and rebuilds the pager with all three pages.
            if (BluetoothClient.getInstance().getDeviceInfo() != null &&
                    !BluetoothClient.getInstance().getDeviceInfo().isStSdk() &&
                    BluetoothClient.getInstance().isConnected()) {
                // With app parameters enabled, the NLP platform comes from settings: platform 0
                // takes the first app id string and any other value takes the second. Otherwise
                // the device's own type and license are used.
                if (ParamSettings.getInstance().isEnableAppParam()) {
                    int nlpPlatform = ParamSettings.getInstance().getNlpPlatform();
                    AiManager.getInstance().initSpeechAiManager(nlpPlatform, nlpPlatform == 0
                            ? "YOUR_PLATFORM_0_APP_ID"
                            : "YOUR_PLATFORM_1_APP_ID");
                } else {
                    AiManager.getInstance().initSpeechAiManager(
                            BluetoothClient.getInstance().getDeviceInfo().getType(),
                            BluetoothClient.getInstance().getDeviceInfo().getLicense());
                }
                initViewPage(true);
            }
        }
    }
}
