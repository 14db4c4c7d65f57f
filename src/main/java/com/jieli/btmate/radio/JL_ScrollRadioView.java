package com.jieli.btmate.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.jieli.aimate.R;

import java.util.Locale;

/**
 * A horizontal frequency dial from the minimum value (87.5 or 76 MHz) to 108 MHz in steps of 0.1.
 * Ticks scroll under a fixed centre line; a long tick with its label marks each whole MHz. Dragging
 * or flinging changes the value step by step (onChange); when the gesture is over and the dial
 * rests, onActionUp gets the value it rests on. A fling also reports onFling with the value at
 * release.
 */
public class JL_ScrollRadioView extends View {
    private static final float MAX_VALUE = 108f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final float spacing;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnValueChangeListener listener;

    /** Values in tenths of MHz, so steps stay exact. */
    private int min10 = 875;
    private int index;
    /** Scroll position in pixels: index * spacing while at rest. */
    private float offset;
    private float lastX;
    private boolean touching;
    private boolean flinging;

    public JL_ScrollRadioView(Context context) {
        this(context, null);
    }

    public JL_ScrollRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = 8 * density;
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        tickPaint.setColor(ContextCompat.getColor(context, R.color.text_settings_value));
        tickPaint.setStrokeWidth(density);
        linePaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_main));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float getMinValue() {
        return min10 / 10f;
    }

    /** Changes the lower end; the selected value is kept where it still fits. */
    public void setMinValue(float minValue) {
        int newMin10 = Math.round(minValue * 10);
        if (newMin10 == min10) return;
        int value10 = min10 + index;
        min10 = newMin10;
        setIndex(value10 - min10);
    }

    private float getSelectedValue() {
        return (min10 + index) / 10f;
    }

    /** Ignored while the user drags or a fling runs, so device reports do not fight the finger. */
    public void setSelectedValue(float value) {
        if (touching || flinging) return;
        setIndex(Math.round(value * 10) - min10);
    }

    private int maxIndex() {
        return Math.round(MAX_VALUE * 10) - min10;
    }

    private void setIndex(int newIndex) {
        index = Math.max(0, Math.min(maxIndex(), newIndex));
        offset = index * spacing;
        invalidate();
    }

    /** Moves to a scroll position and reports a step change. */
    private void scrollToOffset(float newOffset) {
        offset = Math.max(0, Math.min(maxIndex() * spacing, newOffset));
        int newIndex = Math.round(offset / spacing);
        if (newIndex != index) {
            index = newIndex;
            if (listener != null) listener.onChange(this, index, getSelectedValue());
        }
        invalidate();
    }

    private void settle() {
        offset = index * spacing;
        invalidate();
        if (listener != null) listener.onActionUp(getSelectedValue());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                touching = true;
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollToOffset(offset + lastX - event.getX());
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    flinging = true;
                    if (listener != null) listener.onFling(getSelectedValue());
                    scroller.fling((int) offset, 0, -velocity, 0, 0, (int) (maxIndex() * spacing), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (!flinging) return;
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        } else {
            flinging = false;
            settle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        float textBottom = height - textPaint.descent();
        float tickArea = height - textPaint.getTextSize() - textPaint.descent() * 2;
        int first = Math.max(0, (int) ((offset - centerX) / spacing));
        int last = Math.min(maxIndex(), (int) ((offset + centerX) / spacing) + 1);
        for (int i = first; i <= last; i++) {
            float x = centerX + i * spacing - offset;
            int value10 = min10 + i;
            float tick = value10 % 10 == 0 ? tickArea * 0.6f : value10 % 5 == 0 ? tickArea * 0.45f : tickArea * 0.3f;
            canvas.drawLine(x, 0, x, tick, tickPaint);
            if (value10 % 10 == 0) {
                canvas.drawText(String.format(Locale.getDefault(), "%d", value10 / 10), x, textBottom, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, tickArea, linePaint);
    }

    public interface OnValueChangeListener {
        /** The value moved one or more steps; index counts steps from the minimum. */
        void onChange(JL_ScrollRadioView view, int index, float value);

        /** The gesture is over and the dial rests on this value (after any fling). */
        void onActionUp(float lastValue);

        /** The finger left with a fling; the value at that moment. */
        void onFling(float value);
    }
}
