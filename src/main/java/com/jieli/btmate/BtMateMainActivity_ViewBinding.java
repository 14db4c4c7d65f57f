/*
 * Binds the activity's five view fields from its layout, failing when a required view is missing
 * or of the wrong type, and routes clicks on the right header icon to onViewClicked through a
 * debouncing listener. unbind reverses this and may run only once.
 */
package com.jieli.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;
import com.jieli.btmate.ui.RightMenuView;
import com.roughike.bottombar.BottomBar;

public class BtMateMainActivity_ViewBinding implements Unbinder {
    private BtMateMainActivity target;

    /**
     * Holds the clickable view so unbind can remove its listener.
     */
    private View view2131296568;

    @UiThread
    public BtMateMainActivity_ViewBinding(BtMateMainActivity target) {
        // Without a source view, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BtMateMainActivity_ViewBinding(final BtMateMainActivity target, View source) {
        this.target = target;

        View view;
        target.barBtmateMain = Utils.findRequiredViewAsType(source, R.id.bar_btmate_main, "field 'barBtmateMain'", BottomBar.class);
        target.viewpageBtmateMain = Utils.findRequiredViewAsType(source, R.id.viewpage_btmate_main, "field 'viewpageBtmateMain'", ViewPager.class);
        target.tvBtmateCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_btmate_common_title, "field 'tvBtmateCommonTitle'", TextView.class);
        // One lookup serves both the field and the click method, so the view is cast in a separate
        // step.
        view = Utils.findRequiredView(source, R.id.iv_btmate_common_rigth, "field 'ivBtmateCommonRigth' and method 'onViewClicked'");
        target.ivBtmateCommonRigth = Utils.castView(view, R.id.iv_btmate_common_rigth, "field 'ivBtmateCommonRigth'", ImageView.class);
        view2131296568 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.rightMenuView = Utils.findRequiredViewAsType(source, R.id.right_menu_view, "field 'rightMenuView'", RightMenuView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BtMateMainActivity target = this.target;
        // A second unbind throws, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barBtmateMain = null;
        target.viewpageBtmateMain = null;
        target.tvBtmateCommonTitle = null;
        target.ivBtmateCommonRigth = null;
        target.rightMenuView = null;

        // Removing the listener drops its reference to the activity.
        view2131296568.setOnClickListener(null);
        view2131296568 = null;
    }
}
