/*
 * Hosts the main screen: a bottom tab bar and a ViewPager whose pages are rebuilt from the
 * connected device's feature flags, with settings always last. The device's current function (BT,
 * music, FM, AUX) is stored in curFun. It decides which tab and page are shown, whether play
 * control is started or paused, and which header controls appear. Tab clicks move the pager
 * directly, except the FM tab, which first asks the device to switch mode. The play-control and
 * Bluetooth event listeners registered in onCreate are removed in onDestroy.
 */
package com.jieli.btmate;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.eq.EqFragment;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.music.device.FileBrowseFragment;
import com.jieli.aimate.music.local.LocalMusicFragment;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.btmate.frequency.FrequencyFragment;
import com.jieli.btmate.radio.RadioFragment;
import com.jieli.btmate.ui.RightMenuView;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.utils.ToastUtil;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BtMateMainActivity extends BaseActivity implements OnTabSelectListener, TabFilter {

    @BindView(R.id.bar_btmate_main)
    BottomBar barBtmateMain;
    @BindView(R.id.viewpage_btmate_main)
    ViewPager viewpageBtmateMain;
    @BindView(R.id.tv_btmate_common_title)
    TextView tvBtmateCommonTitle;
    /**
     * Time in ms of the back press that last showed the exit toast; starting at 0 makes the first
     * press always fall outside the window.
     */
    private long firstClick;
    @BindView(R.id.iv_btmate_common_rigth)
    ImageView ivBtmateCommonRigth;
    @BindView(R.id.right_menu_view)
    RightMenuView rightMenuView;
    private CommonFragmentViewPageAdapter mCommonFragmentViewPageAdapter;

    /**
     * Width in ms of the double-press exit window used by onBackPressed.
     */
    private final long space = 2000;
    /**
     * Function code last applied by updateViewByFun; it starts as 0xFF when no device info exists,
     * and the byte cast in initView turns that into -1.
     */
    private int curFun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_mate_main);
        ButterKnife.bind(this);
        // With a device already connected, the screen starts on its current function; otherwise
        // 0xFF falls to the default branch of updateViewByFun, which finds no tab and leaves the
        // first page shown.
        if (BluetoothClient.getInstance().getDeviceInfo() != null){ //当前已有连接的设备
            curFun = BluetoothClient.getInstance().getDeviceInfo().getDeviceFun();
        }else {
            curFun = 0xFF;
        }
        initView();
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        viewpageBtmateMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The page position is reused as a tab position, so pages and filtered tabs must
                // come out in the same order; the header is hidden on the FM and frequency pages,
                // matched by tab title.
                BottomBarTab tabWithId = barBtmateMain.getTabAtPosition(position);
                String title = tabWithId.getTitle();
                boolean isVisibility = !title.equalsIgnoreCase(getString(R.string.btmate_bar_fm))
                    && !title.equalsIgnoreCase(getString(R.string.btmate_bar_frequency));
                findViewById(R.id.btmate_main_top).setVisibility(isVisibility ?View.VISIBLE:View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                // Pages within the offscreen limit stay alive, so selecting one brings no
                // lifecycle call; onResume is called directly so the page can refresh its state.
                if(mCommonFragmentViewPageAdapter != null) {
                    Fragment fragment = mCommonFragmentViewPageAdapter.getItem(position);
                    if(fragment != null) {
                        fragment.onResume();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        // The filter is set before refreshView loads the tab items, so it is in place when they
        // are built.
        barBtmateMain.setTabFilter(this);
        barBtmateMain.setActiveTabColor(SkinCompatResources.getColor(this, R.color.main_color));
        mCommonFragmentViewPageAdapter = new CommonFragmentViewPageAdapter(getSupportFragmentManager());
        viewpageBtmateMain.setAdapter(mCommonFragmentViewPageAdapter);
        // At most six pages exist (five optional plus settings); a limit of 5 on each side keeps
        // all of them loaded from any position.
        viewpageBtmateMain.setOffscreenPageLimit(5);
        refreshView();
        barBtmateMain.setOnTabSelectListener(this);
        updateViewByFun((byte) curFun);
    }

    private void refreshView() {
        // Pages are added from the device's enable flags in a fixed order, with settings always
        // last; filter checks the same flags, so page and tab counts match. This runs again on
        // every connection event.
        mCommonFragmentViewPageAdapter.clean();
        //蓝牙
        if (BluetoothClient.getInstance().isBtEnable()) {
            mCommonFragmentViewPageAdapter.add(LocalMusicFragment.newInstance());
        }
        //音乐
        if (BluetoothClient.getInstance().isMusicEnable()) {
            mCommonFragmentViewPageAdapter.add(FileBrowseFragment.newInstance());
        }
        //FM
        if (BluetoothClient.getInstance().isFmEnable()){
            mCommonFragmentViewPageAdapter.add(RadioFragment.newInstance());
        }
        //频谱
        if (BluetoothClient.getInstance().isFrequencyEnable()){
            mCommonFragmentViewPageAdapter.add(FrequencyFragment.newInstance());
        }
        //EQ
        if (BluetoothClient.getInstance().isEqEnable()){
            mCommonFragmentViewPageAdapter.add(EqFragment.newInstance(false));
        }
        //设置
        mCommonFragmentViewPageAdapter.add(BTMateSettingFragment.newInstance());
        // After the items are reloaded, the header title is reset to the first remaining tab,
        // whatever page is current.
        barBtmateMain.setItems(R.xml.bottom_bar);
        BottomBarTab tabWithId = barBtmateMain.getTabAtPosition(0);
        tvBtmateCommonTitle.setText(tabWithId.getTitle());
    }

    @Override
    public void onBackPressed() {
        // A handler set through mCustomBackPress can consume the press first.
        if (mCustomBackPress != null && mCustomBackPress.onBack()) {
            return;
        }
        // Example: with firstClick 0, a press at time T shows the toast and stores T; a second
        // press at T+1500 is inside the 2000 ms window and exits, while one at T+2500 shows the
        // toast again.
        if (new Date().getTime() - firstClick > space) {
            firstClick = new Date().getTime();
            ToastUtil.showToastShort(R.string.double_tap_to_exit);
        } else {
            // Exiting clears every activity held by ActivityManager and then ends the process.
            setResult(RESULT_OK);
            finish();
            ActivityManager.getInstance().popAllActivity();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Both singletons hold these callbacks, so they are released before the activity goes.
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroy();
    }

    private void updateViewPage(int position, String title) {
        viewpageBtmateMain.setCurrentItem(position, false);
        tvBtmateCommonTitle.setText(title);
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        // fun is sent only in the FM branch; for the other tabs it is only logged.
        int fun;
        switch (tabId) {
            case R.id.bar_fm:
                fun = Protocol.FUN_FM;
                break;
            case R.id.bar_musiu:
                fun = Protocol.FUN_MUSIC;
                break;
            case R.id.bar_bt:
                fun = Protocol.FUN_BT;
                break;
            default:
                fun = 0xFF;
                break;
        }
        BottomBarTab tab = barBtmateMain.findViewById(tabId);
        int position = barBtmateMain.findPositionForTabWithId(tabId);
        Logcat.e("sen", "----pos-----" + position+"\tfun=" + fun);
        // Choosing FM while the device is in another function does not move the page here; it
        // sends a mode switch and leaves the page to the outcome of switchMode.
        if (tabId == R.id.bar_fm && BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() != Protocol.FUN_FM) {
            switchMode((byte) fun);
        }else {
            // Other tabs, and FM when the device is already in FM, move the page at once; curFun
            // stays as it is, since no device function changes.
            updateViewPage(position, tab.getTitle());
            updateRightMenu(curFun, tabId);
        }
    }

    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            updateMusicIcPlayStatus(isPlay);
        }

        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
            // The mode is read back from PlayControlImpl; 3 pauses play control and any other
            // value starts it.
            if(PlayControlImpl.getInstance().getMode() == 3) {
                PlayControlImpl.getInstance().onPause();
            }else {
                PlayControlImpl.getInstance().onStart();
            }
        }
    };

    private void updateMusicIcPlayStatus(boolean isStart) {
        // The right icon's drawable must be an AnimationDrawable for the cast; a missing drawable
        // is skipped.
        if(ivBtmateCommonRigth.getDrawable() != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivBtmateCommonRigth.getDrawable();
            if (isStart) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }

    @OnClick(R.id.iv_btmate_common_rigth)
    public void onViewClicked() {
        byte mode = PlayControlImpl.getInstance().getMode();
        // Modes 0, 1 and 3 open the music detail screen; any other mode does nothing.
        switch (mode) {
            case 0:
            case 1:
                startActivity(new Intent(this, MusicDetailActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, MusicDetailActivity.class));
                break;
        }
    }

    private final BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceFunChange(byte fun) {
            // A function change reported by the device is the path that finally moves the page
            // after a mode switch from the FM tab.
            super.onDeviceFunChange(fun);
            updateViewByFun(fun);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Pages and tabs are rebuilt on every connection event, since the enable flags come
            // from the device; status 1 then jumps to the connected device's current function, and
            // any other status hides both header controls.
            refreshView();
            if(status == 1){
                TargetInfoResponse info = DeviceStatusManager.getInstance().getDeviceInfo(device);
                if(info != null){
                    updateViewByFun(info.getCurFunction());
                }
            }else {
                ivBtmateCommonRigth.setVisibility(View.INVISIBLE);
                rightMenuView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void switchMode(byte fun){
        // Asynchronous; on success the page follows the device's function change, and a failure
        // highlights the tab of the page still shown again.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchModeCmd(fun), new CommandCallback() {
            @Override
            public void onErrCode(BaseError error) {
                barBtmateMain.setDefaultTabPosition(viewpageBtmateMain.getCurrentItem());
            }
            @Override
            public void onCommandResponse(CommandBase command) {
                // A response with a non-zero status is handled like an error.
                if (command.getStatus() != 0) {
                    barBtmateMain.setDefaultTabPosition(viewpageBtmateMain.getCurrentItem());
                }
            }
        });
    }

    private void updateViewByFun(byte fun) {
        // curFun is stored before the tab lookup, so it changes even when no matching tab is
        // shown.
        this.curFun = fun;
        int tab ;
        switch (fun){
            case Protocol.FUN_BT:
                tab = R.id.bar_bt;
                // BT and music start play control, FM pauses it, and AUX pauses it while showing
                // the music tab.
                PlayControlImpl.getInstance().onStart();
                break;
            case Protocol.FUN_MUSIC:
                tab = R.id.bar_musiu;
                PlayControlImpl.getInstance().onStart();
                break;
            case Protocol.FUN_FM:
                tab = R.id.bar_fm;
                PlayControlImpl.getInstance().onPause();
                break;
            case Protocol.FUN_AUX:
                tab = R.id.bar_musiu;
                PlayControlImpl.getInstance().onPause();
                break;
            // Unknown codes give tab -1; the method returns when the bar holds no tab with the
            // chosen id, for example a disabled FM tab.
            default:
                tab = -1;
        }
        BottomBarTab barTab = barBtmateMain.getTabWithId(tab);
        if(barTab == null){
            return;
        }
        int position = barBtmateMain.findPositionForTabWithId(tab);
        // Guards against a position outside the current tab list.
        if(position < 0|| position >= barBtmateMain.getTabCount()){
            return;
        }
        updateViewPage(position, barBtmateMain.getTabAtPosition(position).getTitle());
        updateRightMenu(curFun, tab);
        // Highlights the tab so the bar matches the page shown.
        barBtmateMain.setDefaultTabPosition(position);

    }

    @Override
    public List<BottomBarTab> filter(List<BottomBarTab> tabs) {
        Logcat.e("sen","bottom filter");
        // Tabs are kept in the given order when their feature flag is on; settings is always kept
        // and any other id is dropped.
        List<BottomBarTab> pageList = new ArrayList<>();
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == R.id.bar_bt && BluetoothClient.getInstance().isBtEnable()) {
                pageList.add(tab);
            } else if (tab.getId() == R.id.bar_musiu && BluetoothClient.getInstance().isMusicEnable()) {
                pageList.add(tab);
            } else if (tab.getId() == R.id.bar_setting) {
                pageList.add(tab);
            } else if (tab.getId() == R.id.bar_eq && BluetoothClient.getInstance().isEqEnable()) {
                pageList.add(tab);
            } else if (tab.getId() == R.id.bar_fm && BluetoothClient.getInstance().isFmEnable()) {
                pageList.add(tab);
            } else if (tab.getId() == R.id.bar_frequency && BluetoothClient.getInstance().isFrequencyEnable()){
                pageList.add(tab);
            }
        }
        return pageList;
    }

    /**
     * The play icon shows only on the settings and EQ tabs, and only for fun < 2; -1, stored from
     * 0xFF, counts as below 2.
     */
    private void updateRightMenu(int fun, int tabId){
        // The right menu shows only on the BT and music tabs.
        if(tabId == R.id.bar_bt|| tabId == R.id.bar_musiu){
            rightMenuView.setVisibility(View.VISIBLE);
        }else {
            rightMenuView.setVisibility(View.GONE);
        }

        if(tabId == R.id.bar_setting||tabId == R.id.bar_eq){
            ivBtmateCommonRigth.setVisibility(fun >= 2 ? View.GONE:View.VISIBLE);
        }else {
            ivBtmateCommonRigth.setVisibility(View.GONE);
        }
    }

}
