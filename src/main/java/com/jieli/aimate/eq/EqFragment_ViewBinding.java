/*
 * Connects EqFragment to its layout: it looks up five annotated views by id with a type check and
 * wires five buttons so each click reaches onViewClicked through a debouncing wrapper. Each button
 * is kept in its own field so unbind can detach its listener. unbind clears the fragment's view
 * fields and these references, and a second call throws IllegalStateException.
 */
package com.jieli.aimate.eq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;
import com.kyleduo.switchbutton.SwitchButton;

public class EqFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind; null here marks the bindings as already
   * cleared.
   */
  private EqFragment target;

  private View view2131296479;

  private View view2131296350;

  private View view2131296351;

  private View view2131296352;

  private View view2131296353;

  @UiThread
  public EqFragment_ViewBinding(final EqFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or the view is of another type;
    // the quoted text names the field in that error.
    target.rcEq = Utils.findRequiredViewAsType(source, R.id.rc_eq, "field 'rcEq'", RecyclerView.class);
    target.swEq = Utils.findRequiredViewAsType(source, R.id.sw_eq, "field 'swEq'", SwitchButton.class);
    target.llBottomBtn = Utils.findRequiredViewAsType(source, R.id.ll_bottom_btn, "field 'llBottomBtn'", LinearLayout.class);
    target.rlEqValue = Utils.findRequiredViewAsType(source, R.id.rl_eq_value, "field 'rlEqValue'", RelativeLayout.class);
    target.rlEqTop = Utils.findRequiredViewAsType(source, R.id.rl_eq_top, "field 'rlEqTop'", RelativeLayout.class);
    // The local view is reused for each button; the field keeps the reference that unbind later
    // uses.
    view = Utils.findRequiredView(source, R.id.ibtn_eq_back, "method 'onViewClicked'");
    view2131296479 = view;
    // The debouncing wrapper holds back closely repeated clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eq_del, "method 'onViewClicked'");
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eq_rename, "method 'onViewClicked'");
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eq_reset, "method 'onViewClicked'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eq_save, "method 'onViewClicked'");
    view2131296353 = view;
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
    EqFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so any later unbind call hits the check above.
    this.target = null;

    target.rcEq = null;
    target.swEq = null;
    target.llBottomBtn = null;
    target.rlEqValue = null;
    target.rlEqTop = null;

    // Listeners are removed so these views stop forwarding clicks to the fragment.
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
