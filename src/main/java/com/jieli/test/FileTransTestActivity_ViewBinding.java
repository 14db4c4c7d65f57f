/*
 * Connects FileTransTestActivity to its layout. It fills the RecyclerView field and attaches click
 * listeners that call unzip, startReadCmd and onCrcCheck from the three buttons. Views are looked
 * up under the given root view, and unbind undoes every step.
 */
package com.jieli.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jieli.aimate.R;

public class FileTransTestActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private FileTransTestActivity target;

    private View view2131296367;
    private View view2131296362;
    private View view2131296361;

    @UiThread
    public FileTransTestActivity_ViewBinding(FileTransTestActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set; onCreate
        // calls setContentView before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileTransTestActivity_ViewBinding(final FileTransTestActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw if the id is absent, and the quoted strings name the
        // field or method in that error.
        target.rcFileTransTest = Utils.findRequiredViewAsType(source, R.id.rc_file_trans_test, "field 'rcFileTransTest'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_unzip, "method 'unzip'");
        view2131296367 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.unzip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start_read_file, "method 'startReadCmd'");
        view2131296362 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.startReadCmd();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_src_check, "method 'onCrcCheck'");
        view2131296361 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCrcCheck();
            }
        });
    }

    /**
     * Detaches the listeners and clears the field and view references; a second call throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        FileTransTestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcFileTransTest = null;

        view2131296367.setOnClickListener(null);
        view2131296367 = null;
        view2131296362.setOnClickListener(null);
        view2131296362 = null;
        view2131296361.setOnClickListener(null);
        view2131296361 = null;
    }
}
