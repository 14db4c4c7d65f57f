/*
 * Connects a RightMenuView to the child views in its layout. The constructor finds each of 22
 * views by resource ID, stores it in a matching field on the target, and attaches a click listener
 * that sends every click to the target's single onViewClicked(View) handler. A private reference
 * to each clicked view is kept here, so unbind can still detach the listeners after the target's
 * fields are cleared. Usage order is fixed: construct once on the UI thread after the views exist,
 * then call unbind exactly once; a second unbind throws.
 */
package com.jieli.btmate.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

/**
 * Implements Unbinder so the owner can release every view through one unbind call. Until then this
 * object holds the target. Each listener it installs also captures the target, so the view tree
 * keeps the RightMenuView reachable until unbind removes the listeners.
 */
public class RightMenuView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value is how unbind detects that
   * bindings were already released.
   */
  private RightMenuView target;

  /**
   * Each ...ClickedView field keeps its own reference to a view that has a listener, separate from
   * the target's field. This matters because unbind nulls the target fields before it removes the
   * listeners.
   */
  private View bgRightMenuClickedView;

  private View ibtnRightMenuBtLastClickedView;

  private View ibtnRightMenuBtCenterClickedView;

  private View ibtnRightMenuBtNextClickedView;

  private View ibtnRightMenuBtMoreClickedView;

  private View llRightMenuBtClickedView;

  private View ibtnRightMenuMusicLastClickedView;

  private View ibtnRightMenuMusicCenterClickedView;

  private View ibtnRightMenuMusicNextClickedView;

  private View ibtnRightMenuMusicMoreClickedView;

  private View llRightMenuMusicClickedView;

  private View ibtnRightMenuFmLastClickedView;

  private View ibtnRightMenuFmCenterClickedView;

  private View ibtnRightMenuFmNextClickedView;

  private View ibtnRightMenuFmMoreClickedView;

  private View llRightMenuFmClickedView;

  private View ibtnRightMenuLineinLastClickedView;

  private View ibtnRightMenuLineinCenterClickedView;

  private View ibtnRightMenuLineinNextClickedView;

  private View ibtnRightMenuLineinMoreClickedView;

  private View llRightMenuLineinClickedView;

  private View rlRightParentClickedView;

  /**
   * Passing target as source means every ID is looked up inside the RightMenuView's own hierarchy,
   * which requires RightMenuView to be a View.
   */
  @UiThread
  public RightMenuView_ViewBinding(RightMenuView target) {
    this(target, target);
  }

  /**
   * source is the view whose hierarchy is searched; target receives the fields and the clicks. All
   * 22 IDs must already be present under source, or the first missing one throws
   * IllegalStateException.
   */
  @UiThread
  public RightMenuView_ViewBinding(final RightMenuView target, View source) {
    this.target = target;

    // One local is reused for each view in turn: find it, cast and assign it to the target field,
    // remember it for unbind, then attach the listener. Because the cast comes before the
    // listener, a type mismatch throws before that view gets a listener.
    View view;
    // findRequiredView throws IllegalStateException, with this description of the field and method
    // in the message, when source has no view with this ID. An absent view therefore fails here
    // rather than leaving a null field. Views bound earlier in the constructor keep their
    // assignments and listeners in that case.
    view = Utils.findRequiredView(source, R.id.bg_right_menu, "field 'bgRightMenu' and method 'onViewClicked'");
    // castView checks the found view against BgRightMenu and throws IllegalStateException if the
    // view under this ID is another type.
    target.bgRightMenu = Utils.castView(view, R.id.bg_right_menu, "field 'bgRightMenu'", BgRightMenu.class);
    bgRightMenuClickedView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread runs the
    // re-enable posted after the previous accepted click. That flag is shared by all such
    // listeners. For example, two taps on different views of this menu within the same frame
    // produce one onViewClicked call, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All 22 listeners call this same handler, passing the clicked view, so onViewClicked must
        // tell them apart by the view it receives, such as by its ID.
        target.onViewClicked(v);
      }
    });
    // The next five bindings form the Bt group: last, center, next and more are cast to
    // ImageButton. The fifth, llRightMenuBt, is cast to LinearLayout and gets the same handler.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_last, "field 'ibtnRightMenuBtLast' and method 'onViewClicked'");
    target.ibtnRightMenuBtLast = Utils.castView(view, R.id.ibtn_right_menu_bt_last, "field 'ibtnRightMenuBtLast'", ImageButton.class);
    ibtnRightMenuBtLastClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_center, "field 'ibtnRightMenuBtCenter' and method 'onViewClicked'");
    target.ibtnRightMenuBtCenter = Utils.castView(view, R.id.ibtn_right_menu_bt_center, "field 'ibtnRightMenuBtCenter'", ImageButton.class);
    ibtnRightMenuBtCenterClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_next, "field 'ibtnRightMenuBtNext' and method 'onViewClicked'");
    target.ibtnRightMenuBtNext = Utils.castView(view, R.id.ibtn_right_menu_bt_next, "field 'ibtnRightMenuBtNext'", ImageButton.class);
    ibtnRightMenuBtNextClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_bt_more, "field 'ibtnRightMenuBtMore' and method 'onViewClicked'");
    target.ibtnRightMenuBtMore = Utils.castView(view, R.id.ibtn_right_menu_bt_more, "field 'ibtnRightMenuBtMore'", ImageButton.class);
    ibtnRightMenuBtMoreClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cast to LinearLayout, so changing this ID's view type in the layout makes construction throw
    // until the cast type and the target field type change with it.
    view = Utils.findRequiredView(source, R.id.ll_right_menu_bt, "field 'llRightMenuBt' and method 'onViewClicked'");
    target.llRightMenuBt = Utils.castView(view, R.id.ll_right_menu_bt, "field 'llRightMenuBt'", LinearLayout.class);
    llRightMenuBtClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Music group, the same five-view pattern as Bt: four ImageButtons, then the LinearLayout
    // llRightMenuMusic.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_last, "field 'ibtnRightMenuMusicLast' and method 'onViewClicked'");
    target.ibtnRightMenuMusicLast = Utils.castView(view, R.id.ibtn_right_menu_music_last, "field 'ibtnRightMenuMusicLast'", ImageButton.class);
    ibtnRightMenuMusicLastClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_center, "field 'ibtnRightMenuMusicCenter' and method 'onViewClicked'");
    target.ibtnRightMenuMusicCenter = Utils.castView(view, R.id.ibtn_right_menu_music_center, "field 'ibtnRightMenuMusicCenter'", ImageButton.class);
    ibtnRightMenuMusicCenterClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_next, "field 'ibtnRightMenuMusicNext' and method 'onViewClicked'");
    target.ibtnRightMenuMusicNext = Utils.castView(view, R.id.ibtn_right_menu_music_next, "field 'ibtnRightMenuMusicNext'", ImageButton.class);
    ibtnRightMenuMusicNextClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_music_more, "field 'ibtnRightMenuMusicMore' and method 'onViewClicked'");
    target.ibtnRightMenuMusicMore = Utils.castView(view, R.id.ibtn_right_menu_music_more, "field 'ibtnRightMenuMusicMore'", ImageButton.class);
    ibtnRightMenuMusicMoreClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_menu_music, "field 'llRightMenuMusic' and method 'onViewClicked'");
    target.llRightMenuMusic = Utils.castView(view, R.id.ll_right_menu_music, "field 'llRightMenuMusic'", LinearLayout.class);
    llRightMenuMusicClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fm group, the same pattern: four ImageButtons, then the LinearLayout llRightMenuFm.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_last, "field 'ibtnRightMenuFmLast' and method 'onViewClicked'");
    target.ibtnRightMenuFmLast = Utils.castView(view, R.id.ibtn_right_menu_fm_last, "field 'ibtnRightMenuFmLast'", ImageButton.class);
    ibtnRightMenuFmLastClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_center, "field 'ibtnRightMenuFmCenter' and method 'onViewClicked'");
    target.ibtnRightMenuFmCenter = Utils.castView(view, R.id.ibtn_right_menu_fm_center, "field 'ibtnRightMenuFmCenter'", ImageButton.class);
    ibtnRightMenuFmCenterClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_next, "field 'ibtnRightMenuFmNext' and method 'onViewClicked'");
    target.ibtnRightMenuFmNext = Utils.castView(view, R.id.ibtn_right_menu_fm_next, "field 'ibtnRightMenuFmNext'", ImageButton.class);
    ibtnRightMenuFmNextClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_fm_more, "field 'ibtnRightMenuFmMore' and method 'onViewClicked'");
    target.ibtnRightMenuFmMore = Utils.castView(view, R.id.ibtn_right_menu_fm_more, "field 'ibtnRightMenuFmMore'", ImageButton.class);
    ibtnRightMenuFmMoreClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_menu_fm, "field 'llRightMenuFm' and method 'onViewClicked'");
    target.llRightMenuFm = Utils.castView(view, R.id.ll_right_menu_fm, "field 'llRightMenuFm'", LinearLayout.class);
    llRightMenuFmClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Linein group, the same pattern: four ImageButtons, then the LinearLayout llRightMenuLinein.
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_last, "field 'ibtnRightMenuLineinLast' and method 'onViewClicked'");
    target.ibtnRightMenuLineinLast = Utils.castView(view, R.id.ibtn_right_menu_linein_last, "field 'ibtnRightMenuLineinLast'", ImageButton.class);
    ibtnRightMenuLineinLastClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_center, "field 'ibtnRightMenuLineinCenter' and method 'onViewClicked'");
    target.ibtnRightMenuLineinCenter = Utils.castView(view, R.id.ibtn_right_menu_linein_center, "field 'ibtnRightMenuLineinCenter'", ImageButton.class);
    ibtnRightMenuLineinCenterClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_next, "field 'ibtnRightMenuLineinNext' and method 'onViewClicked'");
    target.ibtnRightMenuLineinNext = Utils.castView(view, R.id.ibtn_right_menu_linein_next, "field 'ibtnRightMenuLineinNext'", ImageButton.class);
    ibtnRightMenuLineinNextClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_right_menu_linein_more, "field 'ibtnRightMenuLineinMore' and method 'onViewClicked'");
    target.ibtnRightMenuLineinMore = Utils.castView(view, R.id.ibtn_right_menu_linein_more, "field 'ibtnRightMenuLineinMore'", ImageButton.class);
    ibtnRightMenuLineinMoreClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_menu_linein, "field 'llRightMenuLinein' and method 'onViewClicked'");
    target.llRightMenuLinein = Utils.castView(view, R.id.ll_right_menu_linein, "field 'llRightMenuLinein'", LinearLayout.class);
    llRightMenuLineinClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rlRightParent is bound last and cast to RelativeLayout; its clicks reach the same
    // onViewClicked handler as the 21 views above.
    view = Utils.findRequiredView(source, R.id.rl_right_parent, "field 'rlRightParent' and method 'onViewClicked'");
    target.rlRightParent = Utils.castView(view, R.id.rl_right_parent, "field 'rlRightParent'", RelativeLayout.class);
    rlRightParentClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing the field. The rest of the method can then null
    // the target's view fields while this binding already counts as released.
    RightMenuView target = this.target;
    // A second call finds target null and throws IllegalStateException, so callers must call
    // unbind exactly once, and only after the constructor finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the 22 view fields drops the RightMenuView's references into the view tree. Code in
    // RightMenuView that reads these fields after unbind sees null.
    target.bgRightMenu = null;
    target.ibtnRightMenuBtLast = null;
    target.ibtnRightMenuBtCenter = null;
    target.ibtnRightMenuBtNext = null;
    target.ibtnRightMenuBtMore = null;
    target.llRightMenuBt = null;
    target.ibtnRightMenuMusicLast = null;
    target.ibtnRightMenuMusicCenter = null;
    target.ibtnRightMenuMusicNext = null;
    target.ibtnRightMenuMusicMore = null;
    target.llRightMenuMusic = null;
    target.ibtnRightMenuFmLast = null;
    target.ibtnRightMenuFmCenter = null;
    target.ibtnRightMenuFmNext = null;
    target.ibtnRightMenuFmMore = null;
    target.llRightMenuFm = null;
    target.ibtnRightMenuLineinLast = null;
    target.ibtnRightMenuLineinCenter = null;
    target.ibtnRightMenuLineinNext = null;
    target.ibtnRightMenuLineinMore = null;
    target.llRightMenuLinein = null;
    target.rlRightParent = null;

    // Removing each listener breaks the reference from the view back to the target that the
    // anonymous listener captured. The field is then nulled so this binding no longer holds the
    // view either. Every ClickedView field is dereferenced without a null check, so all of them
    // must have been set by a completed constructor.
    bgRightMenuClickedView.setOnClickListener(null);
    bgRightMenuClickedView = null;
    ibtnRightMenuBtLastClickedView.setOnClickListener(null);
    ibtnRightMenuBtLastClickedView = null;
    ibtnRightMenuBtCenterClickedView.setOnClickListener(null);
    ibtnRightMenuBtCenterClickedView = null;
    ibtnRightMenuBtNextClickedView.setOnClickListener(null);
    ibtnRightMenuBtNextClickedView = null;
    ibtnRightMenuBtMoreClickedView.setOnClickListener(null);
    ibtnRightMenuBtMoreClickedView = null;
    llRightMenuBtClickedView.setOnClickListener(null);
    llRightMenuBtClickedView = null;
    ibtnRightMenuMusicLastClickedView.setOnClickListener(null);
    ibtnRightMenuMusicLastClickedView = null;
    ibtnRightMenuMusicCenterClickedView.setOnClickListener(null);
    ibtnRightMenuMusicCenterClickedView = null;
    ibtnRightMenuMusicNextClickedView.setOnClickListener(null);
    ibtnRightMenuMusicNextClickedView = null;
    ibtnRightMenuMusicMoreClickedView.setOnClickListener(null);
    ibtnRightMenuMusicMoreClickedView = null;
    llRightMenuMusicClickedView.setOnClickListener(null);
    llRightMenuMusicClickedView = null;
    ibtnRightMenuFmLastClickedView.setOnClickListener(null);
    ibtnRightMenuFmLastClickedView = null;
    ibtnRightMenuFmCenterClickedView.setOnClickListener(null);
    ibtnRightMenuFmCenterClickedView = null;
    ibtnRightMenuFmNextClickedView.setOnClickListener(null);
    ibtnRightMenuFmNextClickedView = null;
    ibtnRightMenuFmMoreClickedView.setOnClickListener(null);
    ibtnRightMenuFmMoreClickedView = null;
    llRightMenuFmClickedView.setOnClickListener(null);
    llRightMenuFmClickedView = null;
    ibtnRightMenuLineinLastClickedView.setOnClickListener(null);
    ibtnRightMenuLineinLastClickedView = null;
    ibtnRightMenuLineinCenterClickedView.setOnClickListener(null);
    ibtnRightMenuLineinCenterClickedView = null;
    ibtnRightMenuLineinNextClickedView.setOnClickListener(null);
    ibtnRightMenuLineinNextClickedView = null;
    ibtnRightMenuLineinMoreClickedView.setOnClickListener(null);
    ibtnRightMenuLineinMoreClickedView = null;
    llRightMenuLineinClickedView.setOnClickListener(null);
    llRightMenuLineinClickedView = null;
    // Each pair here touches only its own view, so the order of the 22 releases does not matter;
    // rlRightParent simply comes last, as in the constructor.
    rlRightParentClickedView.setOnClickListener(null);
    rlRightParentClickedView = null;
  }
}
