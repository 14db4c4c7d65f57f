/*
 * Follows the phone's player from the constructor on: every play or pause redraws all rows,
 * because the play mark depends on the player's state. The registration lasts until release() is
 * called. The empty view is set when the adapter is attached to its list. After setNewData it is
 * set again only while storage read access is held, so any other empty view stays in place
 * otherwise.
 */
package com.jieli.aimate.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.PermissionUtil;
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
    /**
     * -1 until setSelectedMusic is called; rows are matched by id, so a new list keeps the
     * highlight on the same track.
     */
    private long selectedId = -1;
    /**
     * Set on attach and used only for its context; before attach, setNewData leaves the empty view
     * alone.
     */
    private RecyclerView list;

    private final JL_MediaPlayerCallback playerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            // The whole list is redrawn because the playing mark can move to or from any row.
            notifyDataSetChanged();
        }

        @Override
        public void onMusicPause() {
            notifyDataSetChanged();
        }
    };

    public MusicAdapter(Context context, List<Music> data) {
        super(R.layout.item_music, data);
        // The selected color comes from the skin resources, while the normal text color comes from
        // plain resources; both are read once.
        selectedColor = SkinCompatResources.getColor(context, R.color.main_color);
        textColor = ContextCompat.getColor(context, R.color.text_main);
        // Pairs with release(); until that is called, every play or pause keeps calling this
        // adapter.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(playerCallback);
    }

    /**
     * With no tracks the list shows "no data"; LocalMusicFragment shows its permission view instead
     * while read access is missing.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        list = recyclerView;
        setEmptyView(R.layout.item_empty_view_no_data);
    }

    @Override
    public void setNewData(List<Music> data) {
        super.setNewData(data);
        if (list != null && PermissionUtil.isHasPermission(list.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            setEmptyView(R.layout.item_empty_view_no_data);
        }
    }

    public void setSelectedMusic(long id) {
        selectedId = id;
        // A full redraw clears the old highlight without needing to know its position.
        notifyDataSetChanged();
    }

    public void release() {
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(playerCallback);
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        boolean selected = item.getId() == selectedId;
        // The play mark shows only when a row is both selected and the player reports playing.
        helper.setText(R.id.tv_music_name, item.getTitle())
                .setText(R.id.tv_music_artist, item.getArtist())
                .setTextColor(R.id.tv_music_name, selected ? selectedColor : textColor)
                .setVisible(R.id.iv_music_playing, selected && JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
    }
}
