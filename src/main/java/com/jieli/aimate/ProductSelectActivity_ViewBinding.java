/*
 * Wires ProductSelectActivity's annotated fields and click handlers to views in its layout. The
 * constructor looks up the views, stores them in the activity and attaches debouncing click
 * listeners that call onBackClicked and onViewClicked. unbind clears those fields and listeners,
 * and may run only once.
 */
package com.jieli.aimate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProductSelectActivity_ViewBinding implements Unbinder {
  private ProductSelectActivity target;

  private View view7f0a00eb;

  private View view7f0a0248;

  @UiThread
  public ProductSelectActivity_ViewBinding(ProductSelectActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductSelectActivity_ViewBinding(final ProductSelectActivity target, View source) {
    this.target = target;

    View view;
    target.rgProduct = Utils.findRequiredViewAsType(source, R.id.rg_product, "field 'rgProduct'", RadioGroup.class);
    // One lookup serves both as the back-button field and as the source of its click handler.
    view = Utils.findRequiredView(source, R.id.iv_product_back, "field 'ivProductBack' and method 'onBackClicked'");
    target.ivProductBack = Utils.castView(view, R.id.iv_product_back, "field 'ivProductBack'", ImageView.class);
    view7f0a00eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_product_confirm, "method 'onViewClicked'");
    view7f0a0248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSelectActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgProduct = null;
    target.ivProductBack = null;

    // Removing the listeners means the views no longer reach the activity's handlers after
    // unbinding.
    view7f0a00eb.setOnClickListener(null);
    view7f0a00eb = null;
    view7f0a0248.setOnClickListener(null);
    view7f0a0248 = null;
  }
}
