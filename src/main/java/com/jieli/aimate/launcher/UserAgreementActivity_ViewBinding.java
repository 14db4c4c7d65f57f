/*
 * Connects UserAgreementActivity to its layout: the constructor looks up the five top-bar views by
 * id, stores them in the activity's fields and routes clicks on the left view to leftViewClick.
 * unbind clears those fields and the listener, and may run only once per binding.
 */
package com.jieli.aimate.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class UserAgreementActivity_ViewBinding implements Unbinder {
    private UserAgreementActivity target;

    private View topLeftView;

    @UiThread
    public UserAgreementActivity_ViewBinding(UserAgreementActivity target) {
        // With no root given, the lookups search the whole window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserAgreementActivity_ViewBinding(final UserAgreementActivity target, View source) {
        this.target = target;

        View view;
        // Throws when the id is absent from source; the text names the field and method for that
        // error message.
        view = Utils.findRequiredView(source, R.id.top_left_view, "field 'topLeftView' and method 'leftViewClick'");
        target.topLeftView = Utils.castView(view, R.id.top_left_view, "field 'topLeftView'", ImageView.class);
        // Kept here so unbind can still detach the listener after the activity's field has been
        // cleared.
        topLeftView = view;
        // ButterKnife's debouncing listener lets a rapid double tap reach leftViewClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftViewClick(p0);
            }
        });
        target.topRightView = Utils.findRequiredViewAsType(source, R.id.top_right_view, "field 'topRightView'", ImageView.class);
        target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
        target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
        target.topCenterLayout = Utils.findRequiredViewAsType(source, R.id.top_center_layout, "field 'topCenterLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAgreementActivity target = this.target;
        // Clearing target first makes any second call to unbind throw here instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topLeftView = null;
        target.topRightView = null;
        target.topCenterTv = null;
        target.topCenterView = null;
        target.topCenterLayout = null;

        topLeftView.setOnClickListener(null);
        topLeftView = null;
    }
}
