// Stand-in for RangeSeekBar (com.jaygoo.widget): a single-thumb slider that the user drags.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One thumb on a min..max track, -12..12 unless the layout gives android:min / android:max.
 * Changes are reported with the value as both leftValue and rightValue.
 */
public class RangeSeekBar extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float min;
    private final float max;
    private final boolean vertical;
    private float value;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    RangeSeekBar(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        this.vertical = vertical;
        // The range comes from android:min and android:max, falling back to -12..12, whereas the
        // library reads its own rsb_min and rsb_max attributes, which default to 0 and 100.
        min = attrs == null ? -12 : attrs.getAttributeIntValue(ANDROID_NS, "min", -12);
        max = attrs == null ? 12 : attrs.getAttributeIntValue(ANDROID_NS, "max", 12);
        value = Math.max(min, Math.min(max, 0));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the value (kept within min..max) and reports it as not from the user. */
    public void setValue(float v) {
        change(v, false);
    }

    private void change(float v, boolean fromUser) {
        value = Math.max(min, Math.min(max, v));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float length = vertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        float pos = vertical ? getHeight() - getPaddingBottom() - event.getY() : event.getX() - getPaddingLeft();
        float v = min + (max - min) * (length > 0 ? Math.max(0, Math.min(1, pos / length)) : 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                change(v, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                change(v, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    change(v, true);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float fraction = max > min ? (value - min) / (max - min) : 0;
        float l = getPaddingLeft(), t = getPaddingTop();
        float r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        float cx = vertical ? (l + r) / 2 : l + (r - l) * fraction;
        float cy = vertical ? b - (b - t) * fraction : (t + b) / 2;
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(3 * density);
        if (vertical) {
            canvas.drawLine(cx, t, cx, b, paint);
        } else {
            canvas.drawLine(l, cy, r, cy, paint);
        }
        paint.setColor(0xFF3F8EFC);
        // Draws only a grey track and a blue circle, without the library's thumb drawables, tick
        // marks or value indicator.
        canvas.drawCircle(cx, cy, 8 * density, paint);
    }
}
