/*
 * Connects MusicDetailActivity's view fields to views in a layout tree and wires click listeners,
 * then undoes both on unbind. The constructor looks up each field by id and casts it to its
 * declared type. For six clickable views it also attaches a debouncing listener that passes the
 * clicked view to target.onClick. Those six views are kept in fields so unbind can remove their
 * listeners. unbind nulls every field and listener and may run only once, because a second call
 * throws.
 */
package com.jieli.aimate.music.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;
import com.jieli.aimate.ui.widget.DefaultMusicSeekBar;

import me.wcy.lrcview.LrcView;

public class MusicDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the bindings as cleared.
   */
  private MusicDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener from each clickable view.
   */
  private View circleIvBackView;
  private View ivPlayOrPauseView;
  private View ivPlayModeView;
  private View ivMusicPlayPrevView;
  private View ivMusicPlayNextView;
  private View ivMusicCollectView;

  @UiThread
  public MusicDetailActivity_ViewBinding(MusicDetailActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicDetailActivity_ViewBinding(final MusicDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has the wrong type. The layout and the field types must therefore stay in step.
    target.ivAblumCover = Utils.findRequiredViewAsType(source, R.id.iv_ablum_cover, "field 'ivAblumCover'", ImageView.class);
    // A clickable view is looked up once, cast for its field, and also kept as a plain View for
    // listener removal. The description names both the field and the method so a lookup failure
    // points to both.
    view = Utils.findRequiredView(source, R.id.circle_iv_back, "field 'circleIvBack' and method 'onClick'");
    target.circleIvBack = Utils.castView(view, R.id.circle_iv_back, "field 'circleIvBack'", ImageView.class);
    circleIvBackView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
    // thread. Quick double taps on these buttons therefore do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seek_bar, "field 'musicSeekBar'", DefaultMusicSeekBar.class);
    target.tvMusicStartPosition = Utils.findRequiredViewAsType(source, R.id.tv_music_start_position, "field 'tvMusicStartPosition'", TextView.class);
    target.tvMusicEndPosition = Utils.findRequiredViewAsType(source, R.id.tv_music_end_position, "field 'tvMusicEndPosition'", TextView.class);
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    target.tvMusicArtist = Utils.findRequiredViewAsType(source, R.id.tv_music_artist, "field 'tvMusicArtist'", TextView.class);
    target.btnEq = Utils.findRequiredViewAsType(source, R.id.btn_to_eq, "field 'btnEq'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
    ivPlayOrPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_mode, "field 'ivPlayMode' and method 'onClick'");
    target.ivPlayMode = Utils.castView(view, R.id.iv_play_mode, "field 'ivPlayMode'", ImageView.class);
    ivPlayModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
    target.llPlayTimeText = Utils.findRequiredViewAsType(source, R.id.ll_play_time_text, "field 'llPlayTimeText'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev' and method 'onClick'");
    target.ivMusicPlayPrev = Utils.castView(view, R.id.iv_music_play_prev, "field 'ivMusicPlayPrev'", ImageView.class);
    ivMusicPlayPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_play_next, "field 'ivMusicPlayNext' and method 'onClick'");
    target.ivMusicPlayNext = Utils.castView(view, R.id.iv_music_play_next, "field 'ivMusicPlayNext'", ImageView.class);
    ivMusicPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'lrcView'", LrcView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_collect, "field 'ivMusicCollect' and method 'onClick'");
    target.ivMusicCollect = Utils.castView(view, R.id.iv_music_collect, "field 'ivMusicCollect'", ImageView.class);
    ivMusicCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.playControl = Utils.findRequiredViewAsType(source, R.id.play_control, "field 'playControl'", RelativeLayout.class);
    target.voiceDec = Utils.findRequiredViewAsType(source, R.id.voice_dec, "field 'voiceDec'", ImageView.class);
    target.voiceInc = Utils.findRequiredViewAsType(source, R.id.voice_inc, "field 'voiceInc'", ImageView.class);
    target.voiceControl = Utils.findRequiredViewAsType(source, R.id.voice_control, "field 'voiceControl'", RelativeLayout.class);
    target.iv_Eq = Utils.findRequiredViewAsType(source, R.id.iv_to_eq, "field 'iv_Eq'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicDetailActivity target = this.target;
    // Guards against a double unbind. target is cleared right after this check, so a second call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity stops holding view references after unbind.
    target.ivAblumCover = null;
    target.circleIvBack = null;
    target.musicSeekBar = null;
    target.tvMusicStartPosition = null;
    target.tvMusicEndPosition = null;
    target.tvMusicTitle = null;
    target.tvMusicArtist = null;
    target.btnEq = null;
    target.ivPlayOrPause = null;
    target.ivPlayMode = null;
    target.voiceSeekBar = null;
    target.llPlayTimeText = null;
    target.ivMusicPlayPrev = null;
    target.ivMusicPlayNext = null;
    target.lrcView = null;
    target.ivMusicCollect = null;
    target.playControl = null;
    target.voiceDec = null;
    target.voiceInc = null;
    target.voiceControl = null;
    target.iv_Eq = null;

    // Listeners are removed before the stored views are dropped, so the anonymous listeners, which
    // capture target, stop referencing the activity.
    circleIvBackView.setOnClickListener(null);
    circleIvBackView = null;
    ivPlayOrPauseView.setOnClickListener(null);
    ivPlayOrPauseView = null;
    ivPlayModeView.setOnClickListener(null);
    ivPlayModeView = null;
    ivMusicPlayPrevView.setOnClickListener(null);
    ivMusicPlayPrevView = null;
    ivMusicPlayNextView.setOnClickListener(null);
    ivMusicPlayNextView = null;
    ivMusicCollectView.setOnClickListener(null);
    ivMusicCollectView = null;
  }
}
