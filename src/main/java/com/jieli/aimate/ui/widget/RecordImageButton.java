package com.jieli.aimate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * A button that tells its listener of clicks, of a long press and of its end. Its only user turns
 * recording off (setNotNeedRecord(true)), so it records nothing and never calls the record events.
 */
public class RecordImageButton extends ImageButton {
    private RecordButtonListener listener;
    private boolean longPressed;

    public interface RecordButtonListener {
        void onRecordStart();

        void onRecordEnd(String recordPath);

        void onRecordError(int errorCode, String message);

        void onClick();

        void onLongClick();

        void onLongClickFinish();
    }

    public RecordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(v -> {
            longPressed = true;
            listener.onLongClick();
            return true;
        });
    }

    public void setNotNeedRecord(boolean notNeedRecord) {
    }

    public void setRecordButtonListener(RecordButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        listener.onClick();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false;
            listener.onLongClickFinish();
        }
        return handled;
    }
}
