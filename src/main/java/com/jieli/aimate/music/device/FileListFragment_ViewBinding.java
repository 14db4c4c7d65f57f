/*
 * Connects FileListFragment's annotated view fields and its breadcrumb click to the inflated
 * layout, and undoes this on unbind. The constructor looks up three required views by id and puts
 * a debouncing listener on the path row that calls onViewClicked. unbind nulls those fields and
 * removes the listener, and a second call throws because target is already null.
 */
package com.jieli.aimate.music.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class FileListFragment_ViewBinding implements Unbinder {
  private FileListFragment target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View llDeviceCurrentView;

  @UiThread
  public FileListFragment_ViewBinding(final FileListFragment target, View source) {
    this.target = target;

    View view;
    target.ivDeviceCurrent = Utils.findRequiredViewAsType(source, R.id.iv_device_current, "field 'ivDeviceCurrent'", ImageView.class);
    target.tvDeviceCurrent = Utils.findRequiredViewAsType(source, R.id.tv_device_current, "field 'tvDeviceCurrent'", TextView.class);
    target.rcFileList = Utils.findRequiredViewAsType(source, R.id.rc_file_list, "field 'rcFileList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_device_current, "method 'onViewClicked'");
    llDeviceCurrentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileListFragment target = this.target;
    // target is cleared on the first unbind, so repeat calls fail loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceCurrent = null;
    target.tvDeviceCurrent = null;
    target.rcFileList = null;

    llDeviceCurrentView.setOnClickListener(null);
    llDeviceCurrentView = null;
  }
}
