/*
 * Links BluetoothConnectActivity's view fields and click handlers to the views of its layout,
 * following ButterKnife's Unbinder contract. The two-argument constructor finds each view by id
 * under source, casts it and assigns it to the activity. For three views it also installs
 * debouncing click listeners that call onClick, onScanClick and onViewClicked on the activity.
 * Those three views are kept so that unbind can remove their listeners, and unbind nulls every
 * assigned field and may run only once.
 */
package com.jieli.aimate.bluetooth.connect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class BluetoothConnectActivity_ViewBinding implements Unbinder {
  private BluetoothConnectActivity target;

  /**
   * Kept only so that unbind can detach these listeners.
   */
  private View topLeftViewClick;
  private View topRightViewClick;
  private View btnToFileTransTestClick;

  @UiThread
  public BluetoothConnectActivity_ViewBinding(BluetoothConnectActivity target) {
    // Uses the window's decor view as the root, so each id is looked up in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothConnectActivity_ViewBinding(final BluetoothConnectActivity target, View source) {
    this.target = target;

    target.rcDefaultBluetooth = Utils.findRequiredViewAsType(source, R.id.rc_default_bluetooth, "field 'rcDefaultBluetooth'", RecyclerView.class);
    target.barDefaultSeacher = Utils.findRequiredViewAsType(source, R.id.bar_default_seacher, "field 'barDefaultSeacher'", ProgressBar.class);
    target.tvDefaultSeacherTip = Utils.findRequiredViewAsType(source, R.id.tv_default_seacher_tip, "field 'tvDefaultSeacherTip'", TextView.class);
    View view;
    // ButterKnife throws if the id is missing; the description string names the field and method
    // for that error.
    view = Utils.findRequiredView(source, R.id.top_left_view, "field 'topLeftView' and method 'onClick'");
    target.topLeftView = Utils.castView(view, R.id.top_left_view, "field 'topLeftView'", ImageView.class);
    topLeftViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_view, "field 'topRightView' and method 'onScanClick'");
    target.topRightView = Utils.castView(view, R.id.top_right_view, "field 'topRightView'", ImageView.class);
    topRightViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
    target.topCenterTv = Utils.findRequiredViewAsType(source, R.id.top_center_tv, "field 'topCenterTv'", TextView.class);
    target.topCenterView = Utils.findRequiredViewAsType(source, R.id.top_center_view, "field 'topCenterView'", LinearLayout.class);
    target.llDeviceList = Utils.findRequiredViewAsType(source, R.id.ll_test_list, "field 'llDeviceList'", LinearLayout.class);
    // This button is bound only to a handler and gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.btn_to_file_trans_test, "method 'onViewClicked'");
    btnToFileTransTestClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothConnectActivity target = this.target;
    // A second call throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcDefaultBluetooth = null;
    target.barDefaultSeacher = null;
    target.tvDefaultSeacherTip = null;
    target.topLeftView = null;
    target.topRightView = null;
    target.topCenterTv = null;
    target.topCenterView = null;
    target.llDeviceList = null;

    // The anonymous listeners capture target, so they are removed to stop the views from holding
    // the activity.
    topLeftViewClick.setOnClickListener(null);
    topLeftViewClick = null;
    topRightViewClick.setOnClickListener(null);
    topRightViewClick = null;
    btnToFileTransTestClick.setOnClickListener(null);
    btnToFileTransTestClick = null;
  }
}
