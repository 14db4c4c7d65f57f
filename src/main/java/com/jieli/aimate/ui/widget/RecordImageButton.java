package com.jieli.aimate.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import java.io.File;
import java.io.IOException;

/**
 * A button that tells its listener of clicks, of a long press and of its end. While it is held
 * after a long press it records the microphone to a file in the cache (AAC in MPEG-4), unless
 * setNotNeedRecord(true).
 */
public class RecordImageButton extends ImageButton {
    /** Errors: the recorder could not start, or it stopped with nothing recorded. */
    private static final int ERROR_START = 1, ERROR_STOP = 2;
    private RecordButtonListener listener;
    private boolean notNeedRecord;
    private boolean longPressed;
    private MediaRecorder recorder;
    private String recordPath;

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
            if (!notNeedRecord) startRecord();
            return true;
        });
    }

    public void setNotNeedRecord(boolean notNeedRecord) {
        this.notNeedRecord = notNeedRecord;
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
            stopRecord();
            listener.onLongClickFinish();
        }
        return handled;
    }

    private void startRecord() {
        recordPath = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            listener.onRecordStart();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            listener.onRecordError(ERROR_START, e.getMessage());
        }
    }

    private void stopRecord() {
        if (recorder == null) return;
        try {
            recorder.stop();
            listener.onRecordEnd(recordPath);
        } catch (RuntimeException e) {
            listener.onRecordError(ERROR_STOP, e.getMessage());
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
