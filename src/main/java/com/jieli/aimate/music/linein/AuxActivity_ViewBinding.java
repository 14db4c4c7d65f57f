/*
 * Connects AuxActivity's fields to views found under a root view. Each clickable view forwards
 * clicks to AuxActivity.onClick through a debouncing listener, and the seek bar is only assigned.
 * The one-argument constructor uses the window's decor view as the root. unbind may be called only
 * once: it nulls target first, so a second call throws IllegalStateException.
 */
package com.jieli.aimate.music.linein;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class AuxActivity_ViewBinding implements Unbinder {
  private AuxActivity target;

  /**
   * The view is kept so unbind can remove its click listener.
   */
  private View view2131296381;

  private View view2131296579;

  @UiThread
  public AuxActivity_ViewBinding(AuxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuxActivity_ViewBinding(final AuxActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error that is raised if the id is
    // missing under source.
    view = Utils.findRequiredView(source, R.id.circle_iv_back, "field 'circleIvBack' and method 'onClick'");
    target.circleIvBack = Utils.castView(view, R.id.circle_iv_back, "field 'circleIvBack'", ImageView.class);
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuxActivity target = this.target;
    // Clearing target before the fields makes any repeated unbind fail here, not partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleIvBack = null;
    target.ivPlayOrPause = null;
    target.voiceSeekBar = null;

    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296579.setOnClickListener(null);
    view2131296579 = null;
  }
}
