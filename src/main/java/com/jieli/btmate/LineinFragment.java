/*
 * Shows a single play/pause button. Its selected state mirrors the play state reported by
 * PlayControlImpl, and its clicks send a play/pause request to the device through BluetoothClient.
 * The play listener is registered when the view is created and removed when it is destroyed.
 * onResume asks play control to refresh so the state is reported again.
 */
package com.jieli.btmate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseFragment;

public class LineinFragment extends BaseFragment {
    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;


    public static LineinFragment newInstance() {
        return new LineinFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btmate_aux, container, false);
        ButterKnife.bind(this, view);
        // Registered here and removed in onDestroyView, so it lives only as long as the view.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        Log.e("sen","line layControlImpl.getInstance().isPlay():"+ PlayControlImpl.getInstance().isPlay());
        // Seeds the button from the current state before any callback arrives.
        ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayControlImpl.getInstance().refresh();
    }
    private final PlayControlCallback playControlCallback = new PlayControlCallback(){
        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            Log.e("sen","line onPlayStateChange:"+ isPlay);
            // Skips the update once the bound field has been cleared.
            if (ivPlayOrPause != null) {
                ivPlayOrPause.setSelected(isPlay);
            }
        }

    };

    @OnClick(R.id.iv_music_play_Pause)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_music_play_Pause://播放
                // No callback is passed; the button changes only when onPlayStateChange reports
                // the new state.
                BluetoothClient.getInstance().auxPlayOrPause(null);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroyView();
    }
}
