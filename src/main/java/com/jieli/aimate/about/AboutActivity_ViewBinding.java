/*
 * Connects AboutActivity's annotated view fields and its back-arrow click handler to views in a
 * layout tree, and undoes this in unbind. The one-argument constructor uses the window's decor
 * view as the source. The two-argument one looks up each id and fails if a required view is
 * missing or has the wrong type. unbind clears every field and the click listener; a second call
 * throws IllegalStateException.
 */
package com.jieli.aimate.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View leftView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // top_left_view backs both a field and the click method, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.top_left_view, "field 'topLeftView' and method 'leftViewClick'");
    target.topLeftView = Utils.castView(view, R.id.top_left_view, "field 'topLeftView'", ImageView.class);
    leftView = view;
    // ButterKnife's debouncing listener forwards clicks to leftViewClick and drops rapid repeated
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.leftViewClick(clicked);
      }
    });
    target.topRightView = Utils.findRequiredViewAsType(source, R.id.top_right_view, "field 'topRightView'", ImageView.class);
    target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
    target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
    target.topCenterLayout = Utils.findRequiredViewAsType(source, R.id.top_center_layout, "field 'topCenterLayout'", RelativeLayout.class);
    target.aboutLogo = Utils.findRequiredViewAsType(source, R.id.about_logo, "field 'aboutLogo'", ImageView.class);
    target.aboutVersionTv = Utils.findRequiredViewAsType(source, R.id.about_version_tv, "field 'aboutVersionTv'", TextView.class);
    target.firmwareVersionTv = Utils.findRequiredViewAsType(source, R.id.about_firmware_version_tv, "field 'firmwareVersionTv'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'tvAppVersion'", TextView.class);
    target.mFunctionView = Utils.findRequiredViewAsType(source, R.id.about_function_view, "field 'mFunctionView'", RecyclerView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A null target means the bindings were already cleared, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLeftView = null;
    target.topRightView = null;
    target.topCenterTv = null;
    target.topCenterView = null;
    target.topCenterLayout = null;
    target.aboutLogo = null;
    target.aboutVersionTv = null;
    target.firmwareVersionTv = null;
    target.tvCompanyName = null;
    target.tvAppVersion = null;
    target.mFunctionView = null;
    target.tvCopyright = null;

    leftView.setOnClickListener(null);
    leftView = null;
  }
}
