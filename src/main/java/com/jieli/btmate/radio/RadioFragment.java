/*
 * Shows an FM radio screen and relays the user's actions to a Bluetooth device. Button clicks,
 * channel taps, dial releases and volume-bar releases each become a command sent through
 * sendCmdToDevice, which first switches the device into its FM function when it is elsewhere.
 * Device events come back through two listeners: the Bluetooth callback refreshes the channel
 * grid, play button, dial range and frequency text, and the play-control callback updates the
 * volume bar and the playing animation. Both listeners are added after the views are bound and
 * removed in onDestroyView before the views are released.
 */
package com.jieli.btmate.radio;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.Channel;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends BaseFragment {
    /**
     * Holds the view binding made in onCreateView; onDestroyView calls unbind on it, which sets
     * the bound view fields to null.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_cur_freq)
    TextView tvCurFreq;
    @BindView(R.id.rc_radio_channle)
    RecyclerView rcRadioChannle;
    ChannelAdapter channelAdapter;
    @BindView(R.id.freq_view)
    JL_ScrollRadioView freqView;
    @BindView(R.id.ibtn_radio_play_or_pause)
    ImageButton ibtnRadioPlayOrPause;
    @BindView(R.id.iv_radio_rigth)
    ImageView ivRadioRigth;
    @BindView(R.id.voice_seek_bar)
    SeekBar voiceSeekBar;

    private Jl_Dialog scanDialog; // 搜索对话框
    private byte mode;

    /**
     * Added in onActivityCreated and removed in onDestroyView, so it only writes to views while
     * they exist.
     */
    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlaying) {
            super.onPlayStateChange(isPlaying);
            updateMusicIcPlayStatus(isPlaying);
        }

        @Override
        public void onValumeChange(int current, int max) {
            super.onValumeChange(current, max);
            // setMax runs before setProgress so the new value is not clamped by the old maximum:
            // going from max 15 to max 30 with current 20, setting progress first would leave the
            // bar at 15.
            voiceSeekBar.setMax(max);
            voiceSeekBar.setProgress(current);
        }
    };

    /**
     * Added at the end of onCreateView and removed in onDestroyView; every handler here writes to
     * bound views, so it must not outlive the view.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl(){
        @Override
        public void onFmChannelsChange(List<Channel> channels) {
            super.onFmChannelsChange(channels);
            // Replaces the grid's whole list with the device's channels; a later tap reads the
            // index and frequency back from this list.
            channelAdapter.setNewData(channels);
        }

        @Override
        public void onDeviceFunChange(byte deviceFun) {
            super.onDeviceFunChange(deviceFun);
            // Any function value below 0x04 closes the scan dialog; values of 0x04 and above leave
            // it open.
            if(deviceFun< 0x04){
                dismissScanDialog();
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Any connection status report closes the scan dialog, so it does not stay up after
            // the link changes.
            dismissScanDialog();
        }

        @Override
        public void onFmStatusChange(FmStatusInfo fmStatusInfo) {
            super.onFmStatusChange(fmStatusInfo);
            // A scan counts as finished once the device reports playing.
            if(fmStatusInfo.isPlay()){
                dismissScanDialog();
            }
            Log.e("sen","onFmStatusChange---play status -->"+fmStatusInfo.isPlay());
            // Selection state and icon both follow the reported play flag, so the button shows
            // pause while playing and play otherwise.
            ibtnRadioPlayOrPause.setSelected(fmStatusInfo.isPlay());
            ibtnRadioPlayOrPause.setImageResource(fmStatusInfo.isPlay() ? R.mipmap.ic_radio_pause : R.mipmap.ic_radio_play);
            // The bound is set before updateFreqView, so this status's frequency is checked
            // against its own band. Mode 0 gives 87.5; any other mode gives 76.
            if(fmStatusInfo.getMode() == 0){
                freqView.setMinValue(87.5f);
            }else{
                freqView.setMinValue(76f);
            }
            updateFreqView(fmStatusInfo.getFreq());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Starts empty; onFmChannelsChange fills it.
        ArrayList<Channel> channelList = new ArrayList<>();
        rcRadioChannle.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        channelAdapter = new ChannelAdapter(getContext(), channelList);
        rcRadioChannle.setAdapter(channelAdapter);
        rcRadioChannle.addItemDecoration(new CommonDecoration(getContext(), 1, 0, ValueUtil.dp2px(getContext(), 12)));
        rcRadioChannle.addItemDecoration(new CommonDecoration(getContext(), 0, 0, ValueUtil.dp2px(getContext(), 12)));
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the channel index to the device and moves the dial and text to that
                // channel's frequency at once, without waiting for the device's status reply.
                selectChannel(channelAdapter.getData().get(position).getIndex());
                updateFreqView(channelAdapter.getData().get(position).getFreq());
            }
        });
        freqView.setOnValueChangeListener(new JL_ScrollRadioView.OnValueChangeListener() {
            @Override
            public void onChange(JL_ScrollRadioView view, int index, float value) {
                // While dragging, only the local display changes; the device gets a single
                // command, from onActionUp, with the value where the finger lifted.
                updateFreqView(value);
            }

            @Override
            public void onActionUp(float lastValue) {
                selectFreq(lastValue);
            }

            @Override
            public void onFling(float value) {

            }
        });
        // Without device info the bar keeps its layout defaults until onValumeChange arrives.
        if(BluetoothClient.getInstance().getDeviceInfo() != null){
            voiceSeekBar.setMax(BluetoothClient.getInstance().getDeviceInfo().getMaxVolume());
            voiceSeekBar.setProgress(BluetoothClient.getInstance().getDeviceInfo().getVolume());
        }
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume goes out once, when the drag ends, not on each progress step.
                PlayControlImpl.getInstance().setVolume(seekBar.getProgress());
            }
        });
        BluetoothClient.getInstance().registerEventListener(callback);
        return view;
    }

    /**
     * 修改当前频率展示及滚动条位置
     * @param curFreq
     */
    private void updateFreqView(float curFreq){
        // Values under the dial's current minimum are ignored, leaving dial and text unchanged: in
        // mode 0 (minimum 87.5) a reported 80.0 is dropped, while 98.1 moves the dial and shows
        // "98.1". String.format uses the default locale, so the decimal separator may be a comma.
        if(curFreq<freqView.getMinValue())return;
        freqView.setSelectedValue(curFreq);
        tvCurFreq.setText(String.format("%.1f",curFreq));
    }

    /**
     * 修改音乐播放图标状态
     * @param isPlaying
     */
    private void updateMusicIcPlayStatus(boolean isPlaying){
        // The cast assumes the image's drawable is an AnimationDrawable; with no drawable the call
        // does nothing.
        if(ivRadioRigth.getDrawable()!=null){
            AnimationDrawable animationDrawable = (AnimationDrawable) ivRadioRigth.getDrawable();
            if(isPlaying){
                animationDrawable.start();
            }else{
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The play-control listener is added here rather than in onCreateView; onDestroyView
        // removes it.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists. It only requests FM info when the device is in
        // the FM function and passes no callback, so the reply is not handled here.
        if(isVisibleToUser && BluetoothClient.getInstance().getDeviceInfo()!=null && BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == Protocol.FUN_FM){
            BluetoothClient.getInstance().getFmInfo(null);
        }
    }

    @Override
    public void onDestroyView() {
    // Listeners are removed before unbind so that no late event writes to view fields that unbind
    // sets to null.
    PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
        unbinder.unbind();
    }

    public static RadioFragment newInstance() {
        // The arguments bundle is empty; no state is passed in.
        Bundle args = new Bundle();
        RadioFragment fragment = new RadioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectChannel(byte channel){
        // Sent with no callback, so the outcome is not observed here; the display changes only
        // through later status events.
        sendCmdToDevice(CommandBuilder.buildFmSelChannelCmd(channel), null);
    }

    private void selectFreq(float freq){
        sendCmdToDevice(CommandBuilder.buildFmSelectFreqCmd(freq), null);
    }

    /**
     * 频率-
     */
    @OnClick(R.id.ibtn_down_freq)
    public void onIbtnDownFreqClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPrevFreqCmd(), null);
    }

    /**
     * 频道-
     */
    @OnClick(R.id.ibtn_last_channle)
    public void onIbtnLastChannleClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPrevChannelCmd(), null);
    }

    /**
     * 播放/暂停
     */
    @OnClick(R.id.ibtn_radio_play_or_pause)
    public void onIbtnRadioPlayOrPauseClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPlayOrPauseCmd(), null);
    }

    /**
     * 频道+
     */
    @OnClick(R.id.ibtn_next_channle)
    public void onIbtnNextChannleClicked() {
        sendCmdToDevice(CommandBuilder.buildFmNextChannelCmd(), null);
    }

    /**
     * 频率+
     */
    @OnClick(R.id.ibtn_add_freq)
    public void onIbtnAddFreqClicked() {
        sendCmdToDevice(CommandBuilder.buildFmNextFreqCmd(), null);
    }

    /**
     * 向前搜索
     */
    @OnClick(R.id.btn_radio_scan_forward)
    public void onBtnRadioScanForwardClicked() {
        showScanDialog();
        // The scan handlers differ only in the byte given to buildFmScanCmd: 0x01 here, 0x00 for
        // the plain scan, 0x02 for the backward one, and 0x03 from the dialog's cancel button. The
        // dialog opens before the command is sent, so it stays up even when sendCmdToDevice
        // returns early for lack of device info.
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x01), null);
    }

    /**
     * 搜索
     */
    @OnClick(R.id.ibtn_radio_scan)
    public void onIbtnRadioScanClicked() {
        showScanDialog();
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x00), null);
    }

    /**
     * 向后搜索
     */
    @OnClick(R.id.btn_radio_scan_back)
    public void onBtnRadioScanBackClicked() {
        showScanDialog();
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x02), null);
    }

    @OnClick(R.id.iv_radio_rigth)
    public void onBtnRadioToMusicDetail(){
        // getActivity returns null once the fragment is detached, and the click is then ignored.
        if(getActivity() == null)return;
        getActivity().startActivity(new Intent(getActivity(), MusicDetailActivity.class));
    }

    private void showScanDialog() {
        // Built on first use and reused afterwards; getString needs the fragment to be attached at
        // that moment.
        if (scanDialog == null) {
            scanDialog = Jl_Dialog.builder()
                    .width(0.8f)
                    .cancel(false)
                    .showProgressBar(true)
                    .title(getString(R.string.tips))
                    .content("搜索中")
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment dialog) {
                            // Cancelling sends scan code 0x03 through sendCmdToDevice, so it may
                            // trigger an FM switch first, and dismisses the dialog without waiting
                            // for a reply.
                            sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x03), null);
                            dialog.dismiss();
                        }
                    })
                    .left(getString(R.string.cancel))
                    .build();
        }
        // The isShow check prevents a second show call while the dialog is already on screen.
        if (!scanDialog.isShow()) {
            scanDialog.show(getFragmentManager(), "scandialog");
        }
    }

    private void dismissScanDialog() {
        // Does nothing when no dialog was ever built or it is already hidden, so each event
        // handler can call it unconditionally.
        if (scanDialog != null && scanDialog.isShow()) {
            scanDialog.dismiss();
        }
    }

    /**
     * Commands go out directly only when the device function is already FM. Otherwise a
     * mode-switch command is sent first and the real command follows in its callback. With no
     * device info the command is dropped silently.
     */
    private void sendCmdToDevice(CommandBase cmd, CommandCallback commandCallback){
        if(BluetoothClient.getInstance().getDeviceInfo() == null)return;
        if(BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == Protocol.FUN_FM){
            BluetoothClient.getInstance().sendCommandAsync(cmd, commandCallback);
        }else{
            // 先切换到FM模式，成功后再发送命令
            Logcat.e("sen", "----------- switch fm--------------" + cmd.toString());
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchFMModeCmd(), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase command) {
                    // Only a zero status forwards the command. A non-zero status or onErrCode
                    // drops it and closes the scan dialog, and every call made outside the FM
                    // function sends its own switch first.
                    if (command.getStatus() == 0) {
                        // cmd and commandCallback are captured by this inner callback; every
                        // caller in this class passes null, so replies to the forwarded command
                        // are not handled.
                        BluetoothClient.getInstance().sendCommandAsync(cmd, commandCallback);
                    } else {
                        dismissScanDialog();
                    }
                }

                @Override
                public void onErrCode(BaseError error) {
                    dismissScanDialog();
                }
            });
        }
    }

}
