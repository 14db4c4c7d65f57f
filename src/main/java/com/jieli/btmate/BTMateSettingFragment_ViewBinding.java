/*
 * Wires the settings fragment's text field and click handler to an inflated layout. The
 * constructor looks up the FM text view and five clickable views. It keeps each clickable view in
 * a field and gives it a listener that forwards the click to onViewClicked. unbind reverses all of
 * this and may run only once per binding.
 */
package com.jieli.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class BTMateSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private BTMateSettingFragment target;

  /**
   * Each of these view fields is kept only so unbind can detach the listener set on it.
   */
  private View view2131296832;

  private View view2131296828;

  private View view2131296835;

  private View view2131296829;

  private View view2131296834;

  @UiThread
  public BTMateSettingFragment_ViewBinding(final BTMateSettingFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife fails here if the layout lacks this id, using the quoted text to name the field
    // in its error.
    target.tvBtmateConnectFmFlag = Utils.findRequiredViewAsType(source, R.id.tv_btmate_connect_fm_flag, "field 'tvBtmateConnectFmFlag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btmate_connect, "method 'onViewClicked'");
    view2131296832 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding one to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_about, "method 'onViewClicked'");
    view2131296828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_product_chose, "method 'onViewClicked'");
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_alarm, "method 'onViewClicked'");
    view2131296829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btmate_load_all_file, "method 'onViewClicked'");
    view2131296834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BTMateSettingFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBtmateConnectFmFlag = null;

    // Clearing each listener drops the views' links to the fragment's handler before the
    // references are discarded.
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296828.setOnClickListener(null);
    view2131296828 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296829.setOnClickListener(null);
    view2131296829 = null;
    view2131296834.setOnClickListener(null);
    view2131296834 = null;
  }
}
