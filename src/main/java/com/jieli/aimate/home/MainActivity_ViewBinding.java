/*
 * Connects MainActivity's annotated fields and click handlers to the views of its layout. The
 * constructor finds each required view and casts it to the field's type. For clickable views it
 * also adds a debouncing listener that calls onBottomBarClick or onTopItemClick. unbind reverses
 * all of this, and the target field serves as the marker that bindings are still active.
 */
package com.jieli.aimate.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.widget.RecordImageButton;
import com.jieli.component.ui.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each of these fields holds a view that was given a click listener, kept so unbind can remove
   * that listener.
   */
  private View view2131296787;

  private View view2131296788;

  private View view2131296345;

  private View view2131296815;

  private View view2131296814;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in its message. A
    // layout missing any of these views therefore fails at bind time rather than later with a null
    // field.
    view = Utils.findRequiredView(source, R.id.tab_music, "field 'tabMusic' and method 'onBottomBarClick'");
    target.tabMusic = Utils.castView(view, R.id.tab_music, "field 'tabMusic'", TextView.class);
    view2131296787 = view;
    // DebouncingOnClickListener drops a rapid repeat click, so the handler runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_skill, "field 'tabSkill' and method 'onBottomBarClick'");
    target.tabSkill = Utils.castView(view, R.id.tab_skill, "field 'tabSkill'", TextView.class);
    view2131296788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_center, "field 'tabSpeech' and method 'onBottomBarClick'");
    target.tabSpeech = Utils.castView(view, R.id.bottom_center, "field 'tabSpeech'", RecordImageButton.class);
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_view, "field 'topRightView' and method 'onTopItemClick'");
    target.topRightView = Utils.castView(view, R.id.top_right_view, "field 'topRightView'", ImageView.class);
    view2131296815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopItemClick(p0);
      }
    });
    // These views have no click handler; they are only found and cast to their field types.
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.mainPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainPager'", NoScrollViewPager.class);
    target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
    target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
    // The left top view is bound for clicks only; MainActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.top_left_view, "method 'onTopItemClick'");
    view2131296814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and removing the listeners lets the activity and its views be collected
    // after unbinding.
    target.tabMusic = null;
    target.tabSkill = null;
    target.tabSpeech = null;
    target.topRightView = null;
    target.navView = null;
    target.drawerLayout = null;
    target.mainPager = null;
    target.topCenterTv = null;
    target.topCenterView = null;

    view2131296787.setOnClickListener(null);
    view2131296787 = null;
    view2131296788.setOnClickListener(null);
    view2131296788 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
  }
}
