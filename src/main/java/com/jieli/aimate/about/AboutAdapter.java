/*
 * Binds AboutItem rows from a list given at construction: a name, a value text, and an arrow shown
 * only when showIcon is true.
 */
package com.jieli.aimate.about;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;

import java.util.List;

/** The About screen's rows: a name, an optional value and an arrow on the rows that act. */
public class AboutAdapter extends BaseQuickAdapter<AboutAdapter.AboutItem, BaseViewHolder> {

    public AboutAdapter(List<AboutItem> data) {
        super(R.layout.item_about, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AboutItem item) {
        // value is read straight from the nested class's private field, which has a setter but no
        // getter. setGone shows the arrow when isShowIcon() is true and removes it otherwise.
        helper.setText(R.id.tv_about_item_name, item.getItemName())
                .setText(R.id.tv_about_item_value, item.value)
                .setGone(R.id.iv_about_item_icon, item.isShowIcon());
    }

    /**
     * Plain holder filled through setters; its fields start as null or false.
     */
    public static class AboutItem {
        private String itemName;
        private String value;
        private boolean showIcon;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isShowIcon() {
            return showIcon;
        }

        public void setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
        }
    }
}
