/*
 * Binds the FM channel list: each cell shows the channel's index and its frequency with one
 * decimal place.
 */
package com.jieli.btmate.radio;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.bean.Channel;

import java.util.List;
import java.util.Locale;

/**
 * The FM radio's stored channels: each cell shows the channel number and its frequency.
 */
public class ChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    public ChannelAdapter(Context context, List<Channel> data) {
        super(R.layout.item_channel, data);
        // mContext is the base adapter's field, taken here from the caller.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        // The default locale picks the decimal mark, so 92.3 prints as "92,3" in locales that use
        // a comma.
        helper.setText(R.id.tv_channel_index, String.valueOf(item.getIndex()))
                .setText(R.id.tv_channel_freq, String.format(Locale.getDefault(), "%.1f", item.getFreq()));
    }
}
