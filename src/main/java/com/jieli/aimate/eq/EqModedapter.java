/*
 * Renders each EqBean as a text cell and compares its mode with one stored selected mode to pick
 * the cell's state and colours; setSelectMode changes that mode and redraws the grid.
 */
package com.jieli.aimate.eq;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;

import java.util.List;

/** The EQ preset grid; the device's current preset is highlighted. */
public class EqModedapter extends BaseQuickAdapter<EqBean, BaseViewHolder> {
    /**
     * -1 matches no preset mode, so no cell is highlighted until setSelectMode is called.
     */
    private int selectMode = -1;

    public EqModedapter(List<EqBean> data) {
        super(R.layout.item_eq_mode, data);
    }

    /**
     * The byte widens to int for the comparison with EqBean's int mode; all rows are rebound
     * because the previously selected cell must lose its highlight too.
     */
    public void setSelectMode(byte mode) {
        selectMode = mode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, EqBean item) {
        boolean selected = item.getMode() == selectMode;
        TextView tv = helper.getView(R.id.tv_eq_mode);
        tv.setText(item.getName());
        tv.setSelected(selected);
        tv.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.main_color : R.color.line_color));
        tv.setTextColor(selected ? Color.WHITE : ContextCompat.getColor(mContext, R.color.text_main));
    }
}
