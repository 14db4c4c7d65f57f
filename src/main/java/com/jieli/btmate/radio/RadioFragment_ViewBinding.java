/*
 * Attaches RadioFragment's annotated view fields and click methods to a view tree, then undoes
 * that. The constructor looks up each view by id, assigns it to the fragment's field, and sets
 * click listeners that call the matching fragment method; each clicked view is also kept in a
 * field here. unbind must come after the constructor and only once: it clears the fragment's view
 * fields and removes every listener through those stored views.
 */
package com.jieli.btmate.radio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class RadioFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings are already gone.
     */
    private RadioFragment target;

    /**
     * Each of these nine fields holds one view with a click listener, kept only so unbind can
     * remove that listener.
     */
    private View view2131296482;
    private View view2131296586;
    private View view2131296478;
    private View view2131296480;
    private View view2131296481;
    private View view2131296477;
    private View view2131296358;
    private View view2131296483;
    private View view2131296357;

    @UiThread
    public RadioFragment_ViewBinding(final RadioFragment target, View source) {
        this.target = target;

        View view;
        target.tvCurFreq = Utils.findRequiredViewAsType(source, R.id.tv_cur_freq, "field 'tvCurFreq'", TextView.class);
        target.rcRadioChannle = Utils.findRequiredViewAsType(source, R.id.rc_radio_channle, "field 'rcRadioChannle'", RecyclerView.class);
        target.freqView = Utils.findRequiredViewAsType(source, R.id.freq_view, "field 'freqView'", JL_ScrollRadioView.class);
        // This view feeds both a field and a click method, so it is fetched untyped, then cast for
        // the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.ibtn_radio_play_or_pause, "field 'ibtnRadioPlayOrPause' and method 'onIbtnRadioPlayOrPauseClicked'");
        target.ibtnRadioPlayOrPause = Utils.castView(view, R.id.ibtn_radio_play_or_pause, "field 'ibtnRadioPlayOrPause'", ImageButton.class);
        view2131296482 = view;
        // The debouncing listener ignores clicks that arrive right after one it has just handled,
        // so a fast double tap sends one device command.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIbtnRadioPlayOrPauseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_radio_rigth, "field 'ivRadioRigth' and method 'onBtnRadioToMusicDetail'");
        target.ivRadioRigth = Utils.castView(view, R.id.iv_radio_rigth, "field 'ivRadioRigth'", ImageView.class);
        view2131296586 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRadioToMusicDetail();
            }
        });
        // The volume bar has no click method, so it is only assigned and not stored here.
        target.voiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seek_bar, "field 'voiceSeekBar'", SeekBar.class);
        // Views bound only to methods are not assigned to any fragment field.
        view = Utils.findRequiredView(source, R.id.ibtn_down_freq, "method 'onIbtnDownFreqClicked'");
        view2131296478 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIbtnDownFreqClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_last_channle, "method 'onIbtnLastChannleClicked'");
        view2131296480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIbtnLastChannleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_next_channle, "method 'onIbtnNextChannleClicked'");
        view2131296481 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIbtnNextChannleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_add_freq, "method 'onIbtnAddFreqClicked'");
        view2131296477 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIbtnAddFreqClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_radio_scan_forward, "method 'onBtnRadioScanForwardClicked'");
        view2131296358 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRadioScanForwardClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibtn_radio_scan, "method 'onIbtnRadioScanClicked'");
        view2131296483 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIbtnRadioScanClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_radio_scan_back, "method 'onBtnRadioScanBackClicked'");
        view2131296357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRadioScanBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RadioFragment target = this.target;
        // A second unbind throws instead of repeating the work; target is cleared first so that
        // this check holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the fragment's view fields are null, which is why RadioFragment
        // removes its event listeners before calling unbind.
        target.tvCurFreq = null;
        target.rcRadioChannle = null;
        target.freqView = null;
        target.ibtnRadioPlayOrPause = null;
        target.ivRadioRigth = null;
        target.voiceSeekBar = null;

        // Removing each listener drops the click handler's reference to the fragment; the stored
        // view is then cleared as well.
        view2131296482.setOnClickListener(null);
        view2131296482 = null;
        view2131296586.setOnClickListener(null);
        view2131296586 = null;
        view2131296478.setOnClickListener(null);
        view2131296478 = null;
        view2131296480.setOnClickListener(null);
        view2131296480 = null;
        view2131296481.setOnClickListener(null);
        view2131296481 = null;
        view2131296477.setOnClickListener(null);
        view2131296477 = null;
        view2131296358.setOnClickListener(null);
        view2131296358 = null;
        view2131296483.setOnClickListener(null);
        view2131296483 = null;
        view2131296357.setOnClickListener(null);
        view2131296357 = null;
    }
}
