/*
 * Runs the AUX (line-in) screen, where a play/pause button mirrors the device's play state and a
 * seek bar sets the device volume. onCreate binds the views, shows the current play state,
 * registers a callback on the PlayControlImpl singleton and schedules one AUX status request three
 * seconds later. That callback updates the button and seek bar as changes arrive. Taps and
 * seek-bar releases go out as BluetoothClient commands. onDestroy cancels the pending request and
 * unregisters the callback.
 */
package com.jieli.aimate.music.linein;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.component.utils.HandlerManager;

public class AuxActivity extends BaseActivity {
    @BindView(R.id.circle_iv_back)
    ImageView circleIvBack;
    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;
    @BindView(R.id.voice_seek_bar)
    SeekBar  voiceSeekBar;

    /**
     * Removed in onDestroy, so it never runs after the activity is gone; the mode is re-checked
     * when it runs, so no request is sent if the mode left AUX during the delay.
     */
    private final Runnable delayPlayTask = new Runnable() {
        @Override
        public void run() {
            // 3 = AUX mode
            if (PlayControlImpl.getInstance().getMode() == 3) {
                //发送获取源状态命令
                BluetoothClient.getInstance().getAuxStatusInfo(null);
            }
        }
    };

    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            Log.e("sen", "line onPlayStateChange:" + isPlay);
            // The null checks skip view updates whenever the bound field is null.
            if(ivPlayOrPause != null){
                // Selected means playing, the same meaning onCreate uses for the initial state.
                ivPlayOrPause.setSelected(isPlay);
            }
        }

        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
        }

        @Override
        public void onValumeChange(int cur, int max) {
            super.onValumeChange(cur, max);
            if (voiceSeekBar != null) {
                // Max is set before progress because SeekBar clamps progress to the current max:
                // with an old max of 10 and a report of cur 20, max 30, setting progress first
                // would leave it at 10.
                voiceSeekBar.setMax(max);
                voiceSeekBar.setProgress(cur);
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_aux);
        ButterKnife.bind(this);

        Log.e("sen", "line layControlImpl.getInstance().isPlay():" + PlayControlImpl.getInstance().isPlay());
        // The callback only reports later changes, so the initial state is read directly.
        ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());

        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始滑动
            }

            // Volume is sent once per drag, on release, using the scale last set by
            // onValumeChange, not for every intermediate progress value.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //结束滑动，调节音量
                BluetoothClient.getInstance().adjustVolme(seekBar.getProgress());
            }
        });

        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        HandlerManager.getInstance().getMainHandler().postDelayed(delayPlayTask, 3000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayControlImpl.getInstance().refresh();
    }

    @OnClick({R.id.circle_iv_back, R.id.iv_music_play_Pause})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_iv_back:
                finish();
                break;
            case R.id.iv_music_play_Pause:
                // Only the command is sent; the button's selected state changes when
                // onPlayStateChange reports the result.
                BluetoothClient.getInstance().auxPlayOrPause(null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both are cleared before super.onDestroy so neither the task nor the callback reaches a
        // finished activity.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroy();
    }
}
