// Stand-in for the maker's AI SDK: the speech synthesis engine. No sound is made: speaking reports
// its start and, after 50 ms per character, its end, on the main looper.
package com.jieli.jlAI.impl.baidu.tts;

import android.os.Handler;
import android.os.SystemClock;

import com.jieli.jlAI.util.IStatus;
import com.jieli.jlAI.util.JL_AiHandlerManager;

public class BaiduTtsActionImpl {
    public static final long MS_PER_CHAR = 50;

    public interface Callback {
        void onSpeechStatus(int state, String speakId);
    }

    private final Handler handler = JL_AiHandlerManager.getInstance().getMainHandler();
    private Runnable startTask;
    private Runnable endTask;
    private long endTime;
    /** Time left when paused, -1 while not paused. */
    private long remaining = -1;

    /** Any speech still going is dropped without an end report. */
    public void speak(String text, final String speakId, final Callback callback) {
        stop();
        startTask = () -> callback.onSpeechStatus(IStatus.SPEECH_START, speakId);
        endTask = () -> {
            endTask = null;
            callback.onSpeechStatus(IStatus.SPEECH_END, speakId);
        };
        handler.post(startTask);
        schedule(text.length() * MS_PER_CHAR);
    }

    public void pause() {
        if (endTask != null && remaining < 0) {
            handler.removeCallbacks(endTask);
            remaining = Math.max(0, endTime - SystemClock.uptimeMillis());
        }
    }

    public void resume() {
        if (endTask != null && remaining >= 0) {
            schedule(remaining);
        }
    }

    public void stop() {
        handler.removeCallbacks(startTask);
        handler.removeCallbacks(endTask);
        startTask = null;
        endTask = null;
        remaining = -1;
    }

    private void schedule(long delay) {
        remaining = -1;
        endTime = SystemClock.uptimeMillis() + delay;
        handler.postDelayed(endTask, delay);
    }
}
