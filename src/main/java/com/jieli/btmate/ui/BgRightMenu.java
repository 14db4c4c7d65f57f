package com.jieli.btmate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jieli.aimate.R;

/**
 * The right menu's background: fills from the bottom up as far as the playback has come.
 */
public class BgRightMenu extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float radius;
    private int time;
    private int max;

    public BgRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.main_color));
        paint.setAlpha(0x66);
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    /** Position and length in the same unit; a max of 0 or less draws nothing. */
    public void updateProgress(int time, int max) {
        this.time = time;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (max <= 0) return;
        float fraction = Math.max(0f, Math.min(1f, (float) time / max));
        float top = getHeight() * (1 - fraction);
        // Clipped from the menu's rounded shape (radius as in bg_right_menu).
        canvas.save();
        canvas.clipRect(0, top, getWidth(), getHeight());
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, paint);
        canvas.restore();
    }
}
