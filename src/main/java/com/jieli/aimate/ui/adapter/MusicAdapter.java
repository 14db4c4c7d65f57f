package com.jieli.aimate.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The phone's tracks. The selected one (by id) is highlighted and shows a play mark while the
 * phone's player plays; release() stops following the player.
 */
public class MusicAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {
    private final int selectedColor;
    private final int textColor;
    private long selectedId = -1;

    private final JL_MediaPlayerCallback playerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            notifyDataSetChanged();
        }

        @Override
        public void onMusicPause() {
            notifyDataSetChanged();
        }
    };

    public MusicAdapter(Context context, List<Music> data) {
        super(R.layout.item_music, data);
        selectedColor = SkinCompatResources.getColor(context, R.color.main_color);
        textColor = ContextCompat.getColor(context, R.color.text_main);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(playerCallback);
    }

    public void setSelectedMusic(long id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public void release() {
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(playerCallback);
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        boolean selected = item.getId() == selectedId;
        helper.setText(R.id.tv_music_name, item.getTitle())
                .setText(R.id.tv_music_artist, item.getArtist())
                .setTextColor(R.id.tv_music_name, selected ? selectedColor : textColor)
                .setVisible(R.id.iv_music_playing, selected && JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
    }
}
