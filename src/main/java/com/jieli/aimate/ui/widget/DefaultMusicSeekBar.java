package com.jieli.aimate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The track's seek bar. It reports the user's moves only, and ignores setProgress while the user
 * holds it, so position updates do not pull it away from the finger.
 */
public class DefaultMusicSeekBar extends SeekBar {
    private boolean moving;

    public interface OnProgressChange {
        void onChange(int progress);

        void onStartMove(int progress);

        void onStopMove(int progress);
    }

    public DefaultMusicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChange(final OnProgressChange listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) listener.onChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                moving = true;
                listener.onStartMove(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                moving = false;
                listener.onStopMove(seekBar.getProgress());
            }
        });
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (!moving) super.setProgress(progress);
    }
}
