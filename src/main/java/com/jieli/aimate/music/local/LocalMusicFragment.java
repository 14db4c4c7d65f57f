/*
 * Shows the phone's local music as a list and plays the track the user taps. The adapter starts
 * from the player's phone list. From then on, a MusicObserver replaces its data, and two callbacks
 * keep the highlighted item matched to the current track: one for player track changes and one for
 * PlayControlImpl mode changes. Listeners are registered in onCreateView and onActivityCreated and
 * are all removed in onDestroyView. Without READ_EXTERNAL_STORAGE, onResume shows an empty view
 * whose button requests it, and a granted result reloads the list.
 */
package com.jieli.aimate.music.local;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.adapter.MusicAdapter;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.PermissionUtil;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.audio.media_player.MusicObserver;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.base.Jl_BaseFragment;
import com.jieli.component.ui.CommonDecoration;

import java.util.List;

/**
 * 本地音乐列表
 */
public class LocalMusicFragment extends Jl_BaseFragment {

    private RecyclerView mRecyclerView;

    private MusicAdapter mMusicAdapter;

    /**
     * Each change replaces the whole adapter data instead of updating single items.
     */
    private final MusicObserver musicObserver = new MusicObserver() {
        @Override
        public void onChange(List<Music> musicList) {
            if (mMusicAdapter != null) {
                mMusicAdapter.setNewData(musicList);
            }
        }
    };


    /**
     * A mode change does not alter the list, so only the highlight is re-synced.
     */
    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onModeChange(int mode) {
            refleshSelectedMusic();
        }
    };


    private final JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicChanged(Music music) {
            super.onMusicChanged(music);
            refleshSelectedMusic();
        }
    };

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, container, false);

        // The adapter starts with the phone list as it is now; later changes arrive through
        // musicObserver.
        mMusicAdapter = new MusicAdapter(getContext(), JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getPhoneMusicList());
        mRecyclerView = view.findViewById(R.id.local_music_rc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        int rc_decoration = getResources().getColor(R.color.rc_decoration);
        mRecyclerView.addItemDecoration(new CommonDecoration(getContext(), 0, rc_decoration, 1));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mMusicAdapter);

        // A click runs these steps in order: point the player at the phone list, stop AI speech,
        // highlight the item, then play.
        mMusicAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (mMusicAdapter == null) {
                return;
            }
            JL_MediaPlayer jl_mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();

            // Compared by reference: the player is switched to the phone list unless it already
            // holds that same list object, so play(position) indexes the phone list.
            if (jl_mediaPlayer.getData() != jl_mediaPlayer.getPhoneMusicList()) {
                jl_mediaPlayer.setData(jl_mediaPlayer.getPhoneMusicList());
            }

            //停止正在播放的TTS和语音识别
            if(BluetoothClient.getInstance().isConnected() && BluetoothClient.getInstance().getDeviceInfo().isAiSdk() && AiManager.getInstance().getSpeechAiHandler()!=null){
                AiManager.getInstance().getSpeechAiHandler().stopTts();
                AiManager.getInstance().getSpeechAiHandler().cancelAsr();
            }
            //修改UI
            mMusicAdapter.setSelectedMusic(mMusicAdapter.getData().get(position).getId());
            //播放
            jl_mediaPlayer.play(position);

        });

        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicObserver(musicObserver);

        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so the permission prompt comes back whenever the
        // permission is missing.
        if (!PermissionUtil.isHasPermission(getActivity().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_music_permission, null);
            emptyView.findViewById(R.id.btn_tip_get_write_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0x1234 must match the request code checked in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0x1234);
                }
            });
            mMusicAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JL_Log.e("sen", "onRequestPermissionsResult-----");
        if (requestCode == 0x1234) {
            // An empty result (a cancelled request) is ignored, and only the first entry is
            // checked because only one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取本地音乐列表
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getLocalMusicLoader().clean();
                List<Music> musics = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getPhoneMusicList();
                mMusicAdapter.setNewData(musics);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This highlights the current track once the views exist; jl_mediaPlayerCallback then
        // keeps the highlight updated.
        refleshSelectedMusic();
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(jl_mediaPlayerCallback);
    }

    @Override
    public void onDestroyView() {
        // Releasing the adapter and removing all three listeners leaves the player and
        // PlayControlImpl singletons holding nothing from this destroyed view.
        if (mMusicAdapter != null) {
            mMusicAdapter.release();
        }
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicObserver(musicObserver);
        super.onDestroyView();
    }


    /**
     * When no track is current, nothing changes and the previous highlight stays.
     */
    public void refleshSelectedMusic() {
        Music music = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
        if (music != null) {
            mMusicAdapter.setSelectedMusic(music.getId());
        }
    }

}
