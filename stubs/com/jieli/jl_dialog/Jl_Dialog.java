// Stand-in for the maker's dialog library: a tip/confirm DialogFragment built from code.
package com.jieli.jl_dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jieli.jl_dialog.interfaces.OnViewClickListener;

/**
 * The view is built from the Builder each time the dialog is shown, so Builder changes made after
 * build() show on the next show(). A button appears only when its text is set; a click calls its
 * listener and does not dismiss by itself.
 */
public class Jl_Dialog extends DialogFragment {
    private Builder mBuilder;
    private boolean mShow;

    public static Builder builder() {
        return new Builder();
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    /** True from show() until dismissed. */
    public boolean isShow() {
        return mShow;
    }

    /** Shows even after the host saved its state (a screen under another one), as dismiss does. */
    @Override
    public void show(FragmentManager manager, String tag) {
        mShow = true;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /** Dismisses even after the host saved its state. */
    @Override
    public void dismiss() {
        mShow = false;
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mShow = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored by the system has no builder.
        if (mBuilder == null) dismiss();
        else setCancelable(mBuilder.cancel);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Builder b = mBuilder;
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        if (b == null) return root;
        if (b.title != null) {
            TextView title = text(b.title, 18, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(pad, pad, pad, 0);
            root.addView(title);
        }
        if (b.showProgressBar) {
            ProgressBar bar = new ProgressBar(getContext());
            bar.setPadding(0, pad, 0, 0);
            root.addView(bar);
        }
        if (b.content != null) {
            TextView content = text(b.content, 15, Color.DKGRAY);
            content.setPadding(pad, pad, pad, pad);
            root.addView(content);
        }
        if (b.containerView != null) {
            if (b.containerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.containerView.getParent()).removeView(b.containerView);
            }
            root.addView(b.containerView);
        }
        if (b.left != null || b.right != null) {
            LinearLayout buttons = new LinearLayout(getContext());
            addButton(buttons, b.left, b.leftColor, b.leftClickListener, pad);
            addButton(buttons, b.right, b.rightColor, b.rightClickListener, pad);
            root.addView(buttons);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && mBuilder != null) {
            window.setBackgroundDrawable(new GradientDrawable());
            int width = (int) (getResources().getDisplayMetrics().widthPixels * mBuilder.width);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView text(String s, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void addButton(LinearLayout parent, String label, int color, OnViewClickListener listener, int pad) {
        if (label == null) return;
        TextView button = text(label, 16, color);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v, this);
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Fluent settings of a Jl_Dialog; every setter returns this Builder. */
    public static class Builder {
        private String title;
        private String content;
        private String left;
        private String right;
        private int leftColor = Color.GRAY;
        private int rightColor = 0xFF3B8AF6;
        private OnViewClickListener leftClickListener;
        private OnViewClickListener rightClickListener;
        private boolean cancel = true;
        private float width = 0.8f;
        private boolean showProgressBar;
        private View containerView;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder left(String left) {
            this.left = left;
            return this;
        }

        public Builder right(String right) {
            this.right = right;
            return this;
        }

        public Builder leftColor(int color) {
            this.leftColor = color;
            return this;
        }

        public Builder rightColor(int color) {
            this.rightColor = color;
            return this;
        }

        public Builder leftClickListener(OnViewClickListener listener) {
            this.leftClickListener = listener;
            return this;
        }

        public Builder rightClickListener(OnViewClickListener listener) {
            this.rightClickListener = listener;
            return this;
        }

        /** Whether Back or a touch outside closes the dialog (default true). */
        public Builder cancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        /** Width as a fraction of the screen width (default 0.8). */
        public Builder width(float width) {
            this.width = width;
            return this;
        }

        public Builder showProgressBar(boolean show) {
            this.showProgressBar = show;
            return this;
        }

        /** A custom body shown below the content. */
        public Builder containerView(View view) {
            this.containerView = view;
            return this;
        }

        public Jl_Dialog build() {
            Jl_Dialog dialog = new Jl_Dialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
