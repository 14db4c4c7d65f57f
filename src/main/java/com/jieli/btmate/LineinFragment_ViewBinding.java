/*
 * Binds the fragment's play/pause button, failing if it is missing or not an ImageView, and passes
 * its clicks, debounced, to onClick with the clicked view. unbind clears the field and the
 * listener, and throws if called again.
 */
package com.jieli.btmate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class LineinFragment_ViewBinding implements Unbinder {
    private LineinFragment target;

    /**
     * Kept so unbind can remove the click listener.
     */
    private View view2131296579;

    @UiThread
    public LineinFragment_ViewBinding(LineinFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_music_play_Pause, "field 'ivPlayOrPause' and method 'onClick'");
        target.ivPlayOrPause = Utils.castView(view, R.id.iv_music_play_Pause, "field 'ivPlayOrPause'", ImageView.class);
        view2131296579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LineinFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPlayOrPause = null;

        // The listener holds the fragment, so it is removed along with the field.
        view2131296579.setOnClickListener(null);
        view2131296579 = null;
    }
}
