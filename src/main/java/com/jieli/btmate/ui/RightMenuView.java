/*
 * Shows a right-side control panel whose visible button row follows the connected device's current
 * function and whose play/pause icons follow playback state. The layout is inflated once in the
 * constructor, but the views are bound and the listeners are registered with the PlayControlImpl
 * and BluetoothClient singletons only while the view is attached to a window. Updates arrive
 * through two callbacks, plus one direct read on attach when a device is already connected. Clicks
 * go out either as PlayControlImpl playback calls or as FM commands sent asynchronously through
 * BluetoothClient.
 */
package com.jieli.btmate.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.bluetooth.utils.CommandBuilder;

public class RightMenuView extends RelativeLayout {
    /**
     * Holds the binding made in onAttachedToWindow; it is null until the first attach, so
     * onDetachedFromWindow relies on attach having run first.
     */
    Unbinder unbinder;
    /**
     * Playback listener registered on attach; its handlers write to bound views, so it must only
     * be registered while the bindings are live.
     */
    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
            // A reported mode of 3 hides the progress background and any other value shows it;
            // updataFun also sets this visibility, so whichever callback fires last decides.
            if (mode == 3) {
                bgRightMenu.setVisibility(GONE);
            } else {
                bgRightMenu.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            // Bluetooth, line-in and music share one play state; the FM center icon is not touched
            // here and follows onFmStatusChange instead.
            ibtnRightMenuBtCenter.setImageResource(isPlay? R.mipmap.ic_right_menu_play:R.mipmap.ic_right_menu_pause);
            ibtnRightMenuLineinCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
            ibtnRightMenuMusicCenter.setImageResource(isPlay? R.mipmap.ic_right_menu_play:R.mipmap.ic_right_menu_pause);
        }

        @Override
        public void onTimeChange(int time, int max) {
            super.onTimeChange(time, max);
            // Passes the position and its maximum straight to the background, which draws the
            // progress.
            bgRightMenu.updateProgress(time,max);
        }
    };
    /**
     * Device event listener; a function change swaps the visible row, and status changes update
     * the center icons of the Bluetooth and FM rows.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl(){
        @Override
        public void onDeviceFunChange(byte mode) {
            super.onDeviceFunChange(mode);
            updataFun(mode);
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo info) {
            super.onMusicStatusChange(info);
            ibtnRightMenuBtCenter.setImageResource(info.isPlay() ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        }

        @Override
        public void onFmStatusChange(FmStatusInfo info) {
            super.onFmStatusChange(info);
            ibtnRightMenuFmCenter.setImageResource(info.isPlay() ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        }
    };
    /**
     * The four LinearLayout rows each hold last, center, next and more buttons for one device
     * function; updataFun keeps at most one row visible.
     */
    @BindView(R.id.bg_right_menu)
    BgRightMenu bgRightMenu;
    @BindView(R.id.ibtn_right_menu_bt_center)
    ImageButton ibtnRightMenuBtCenter;
    @BindView(R.id.ibtn_right_menu_bt_last)
    ImageButton ibtnRightMenuBtLast;
    @BindView(R.id.ibtn_right_menu_bt_more)
    ImageButton ibtnRightMenuBtMore;
    @BindView(R.id.ibtn_right_menu_bt_next)
    ImageButton ibtnRightMenuBtNext;
    @BindView(R.id.ibtn_right_menu_fm_center)
    ImageButton ibtnRightMenuFmCenter;
    @BindView(R.id.ibtn_right_menu_fm_last)
    ImageButton ibtnRightMenuFmLast;
    @BindView(R.id.ibtn_right_menu_fm_more)
    ImageButton ibtnRightMenuFmMore;
    @BindView(R.id.ibtn_right_menu_fm_next)
    ImageButton ibtnRightMenuFmNext;
    @BindView(R.id.ibtn_right_menu_linein_center)
    ImageButton ibtnRightMenuLineinCenter;
    @BindView(R.id.ibtn_right_menu_linein_last)
    ImageButton ibtnRightMenuLineinLast;
    @BindView(R.id.ibtn_right_menu_linein_more)
    ImageButton ibtnRightMenuLineinMore;
    @BindView(R.id.ibtn_right_menu_linein_next)
    ImageButton ibtnRightMenuLineinNext;
    @BindView(R.id.ibtn_right_menu_music_center)
    ImageButton ibtnRightMenuMusicCenter;
    @BindView(R.id.ibtn_right_menu_music_last)
    ImageButton ibtnRightMenuMusicLast;
    @BindView(R.id.ibtn_right_menu_music_more)
    ImageButton ibtnRightMenuMusicMore;
    @BindView(R.id.ibtn_right_menu_music_next)
    ImageButton ibtnRightMenuMusicNext;
    @BindView(R.id.ll_right_menu_bt)
    LinearLayout llRightMenuBt;
    @BindView(R.id.ll_right_menu_fm)
    LinearLayout llRightMenuFm;
    @BindView(R.id.ll_right_menu_linein)
    LinearLayout llRightMenuLinein;
    @BindView(R.id.ll_right_menu_music)
    LinearLayout llRightMenuMusic;
    @BindView(R.id.rl_right_parent)
    RelativeLayout rlRightParent;

    public RightMenuView(Context context) {
        this(context, null);
    }

    public RightMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout to it, so the bound fields resolve
        // inside this view. They are bound while the view is attached.
        View.inflate(context, R.layout.item_right_menu, this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Binding comes before the listener registration so that a callback arriving right away
        // finds its views.
        unbinder = ButterKnife.bind(this);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        // Started on every attach, after the listener is registered, so the state it reports
        // reaches this view.
        PlayControlImpl.getInstance().onStart();
        BluetoothClient.getInstance().registerEventListener(callback);
        if (BluetoothClient.getInstance().isConnected()){//已连接蓝牙
            // Pulls the current function and play state once, because the callbacks only report
            // later changes; without a connection the rows keep their layout defaults.
            updataFun(BluetoothClient.getInstance().getDeviceInfo().getDeviceFun());
            updatePlayStatus();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unbinding releases the bound views; the next attach binds them again.
        unbinder.unbind();
        // Unregistering stops the singletons from calling into this view after it has left the
        // window.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDetachedFromWindow();
    }

    private void updatePlayStatus(){
        // Reads the state synchronously so the icons are right before any onPlayStateChange
        // arrives.
        boolean isPlay = PlayControlImpl.getInstance().isPlay();
        ibtnRightMenuBtCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        ibtnRightMenuLineinCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        ibtnRightMenuMusicCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        // function 4 is FM: refresh the FM info
        if(BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == Protocol.FUN_FM){
          // Only requests FM info; the FM center icon is left to onFmStatusChange.
          BluetoothClient.getInstance().getFmInfo(null);
        }
    }

    private void updataFun(byte mode) {
        // Each row is compared against a single function constant, so a function value that
        // matches none of the four hides every row.
        llRightMenuBt.setVisibility(mode == Protocol.FUN_BT ? VISIBLE : GONE);
        llRightMenuFm.setVisibility(mode == Protocol.FUN_FM ? VISIBLE : GONE);
        llRightMenuLinein.setVisibility(mode == Protocol.FUN_AUX ? VISIBLE : GONE);
        llRightMenuMusic.setVisibility(mode == Protocol.FUN_MUSIC ? VISIBLE : GONE);
        // Hidden for any function value of 2 or above and shown below that, independent of which
        // row is visible.
        bgRightMenu.setVisibility(mode >= 2 ? GONE : VISIBLE);
    }

    @OnClick({R.id.bg_right_menu, R.id.ibtn_right_menu_bt_center, R.id.ibtn_right_menu_bt_last, R.id.ibtn_right_menu_bt_more, R.id.ibtn_right_menu_bt_next, R.id.ll_right_menu_bt,
            R.id.ibtn_right_menu_music_last, R.id.ibtn_right_menu_music_center, R.id.ibtn_right_menu_music_next, R.id.ibtn_right_menu_music_more, R.id.ll_right_menu_music,
            R.id.ibtn_right_menu_fm_last, R.id.ibtn_right_menu_fm_center, R.id.ibtn_right_menu_fm_next, R.id.ibtn_right_menu_fm_more, R.id.ll_right_menu_fm,
            R.id.ibtn_right_menu_linein_last, R.id.ibtn_right_menu_linein_center, R.id.ibtn_right_menu_linein_next, R.id.ibtn_right_menu_linein_more, R.id.ll_right_menu_linein,
            R.id.rl_right_parent})
    public void onViewClicked(View view) {
        // Clicks on the background, the rows, the parent, and the FM and line-in more buttons are
        // bound but match no case, so they do nothing.
        switch (view.getId()) {
            case R.id.ibtn_right_menu_bt_center:
            case R.id.ibtn_right_menu_music_center:
            case R.id.ibtn_right_menu_linein_center:
                // The three center buttons share one toggle; the icon changes later through
                // onPlayStateChange, not here.
                PlayControlImpl.getInstance().playOrPause();
                break;
            case R.id.ibtn_right_menu_bt_last:
            case R.id.ibtn_right_menu_music_last:
                PlayControlImpl.getInstance().playPre();
                break;
            case R.id.ibtn_right_menu_bt_more:
            case R.id.ibtn_right_menu_music_more:
                // The Bluetooth and music more buttons open the music detail screen from this
                // view's context.
                getContext().startActivity(new Intent(getContext(), MusicDetailActivity.class));
                break;
            case R.id.ibtn_right_menu_bt_next:
            case R.id.ibtn_right_menu_music_next:
                PlayControlImpl.getInstance().playNext();
                break;

            case R.id.ibtn_right_menu_fm_last:
                // The FM buttons bypass PlayControlImpl and send a device command directly, with
                // no result callback passed.
                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmPrevChannelCmd(),null);
                break;
            case R.id.ibtn_right_menu_fm_center:
                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmPlayOrPauseCmd(),null);
                break;
            case R.id.ibtn_right_menu_fm_next:
                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmNextChannelCmd(),null);
                break;
            case R.id.ibtn_right_menu_linein_last://音量加
                // On the line-in row, last and next change the volume instead of the track.
                PlayControlImpl.getInstance().volumeUp();
                break;
            case R.id.ibtn_right_menu_linein_next://音量减
                PlayControlImpl.getInstance().volumeDown();
                break;
        }
    }
}
