/*
 * Binds folder entries with a file or folder icon and picks the colour of the name; setSelected
 * stores the card and cluster of the playing track and redraws all rows. Colours come through the
 * skin library's resources.
 */
package com.jieli.aimate.music.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.filebrowse.bean.FileStruct;

import skin.support.content.res.SkinCompatResources;

/**
 * One folder's entries. The file the device plays (card devIndex, cluster) is highlighted while
 * the play mode is device music (1).
 */
public class FileListAdapter extends BaseQuickAdapter<FileStruct, BaseViewHolder> {
    /**
     * The -1 defaults match no entry, so nothing is highlighted before setSelected.
     */
    private byte devIndex = -1;
    private int selectedCluster = -1;

    public FileListAdapter() {
        super(R.layout.item_file_list);
    }

    public byte getDevIndex() {
        return devIndex;
    }

    public int getSelectedCluster() {
        return selectedCluster;
    }

    public void setSelected(byte devIndex, int cluster) {
        this.devIndex = devIndex;
        selectedCluster = cluster;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FileStruct item) {
        // Folders never highlight. A file must match both the card index and the cluster, so a
        // file with the same cluster on another card stays plain. The mode is read at bind time,
        // so a mode change shows only after a rebind.
        boolean selected = item.isFile() && PlayControlImpl.getInstance().getMode() == 1
                && item.getDevIndex() == devIndex && item.getCluster() == selectedCluster;
        helper.setImageResource(R.id.iv_file_type, item.isFile() ? R.drawable.ic_file_music : R.drawable.ic_folder)
                .setText(R.id.tv_file_name, item.getName())
                .setTextColor(R.id.tv_file_name, SkinCompatResources.getColor(mContext,
                        selected ? R.color.main_color : R.color.text_main));
    }
}
