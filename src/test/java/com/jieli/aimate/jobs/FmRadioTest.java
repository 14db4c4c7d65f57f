/*
 * Exercises the BT box's FM page: scanning, picking and stepping stations, dialling by drag, play
 * and pause, cancelling a scan and the volume bar. drag() sends a hand-built touch sequence, and
 * turn() scales it to the dial's 8 dp per 0.1 MHz. The host's idle lets the device answer before
 * the frequency text is read.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jieli.aimate.host.AppHost;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the BT box's FM radio. */
@RunWith(RobolectricTestRunner.class)
public class FmRadioTest {

    /** A finger drag across the view's middle, from x by dx pixels, too slow to fling. */
    static void drag(View view, float x, float dx) {
        // Every event shares the down time t, and the moves are spread over 10 s so the speed
        // stays far below a fling.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 1 s apart, each a tenth of dx further on; with dx = -80 they reach x - 8,
            // x - 16, and so on to x - 80.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10_000, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Drags the dial by this many 0.1 MHz steps (8 dp each) to higher frequencies. */
    static void turn(AppHost host, String dial, int steps) {
        View view = host.view(dial);
        // A leftward drag, negative dx, raises the frequency; 10 steps at density 2 give dx = -160
        // px.
        drag(view, view.getWidth() / 2f, -steps * 8 * host.app.getResources().getDisplayMetrics().density);
        host.idle(500);
    }

    @Test
    public void scansSelectsStepsPlaysAndSetsVolume() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        AppHost host = user.host;
        host.tap("bar_fm").idle(500);
        assertEquals("87.5", host.text("tv_cur_freq"));

        host.tap("Scan all");
        assertTrue(host.shows("搜索中"));
        host.idle(2000);
        assertFalse(host.shows("搜索中"));
        // A finished scan leaves the first station found as the current one.
        assertEquals("88.1", host.text("tv_cur_freq"));
        // the grid holds the five stations found (its first row shows on this small screen)
        assertEquals(5, ((RecyclerView) host.view("rc_radio_channle")).getAdapter().getItemCount());
        for (String station : new String[]{"91.5", "97.4", "101.7"}) assertTrue(station, host.shows(station));

        // Each pair is a tap target and the frequency expected after it. The taps run in order,
        // each starting from where the last one left off: next from 97.4 reaches 101.7, and add
        // from 97.4 gives 97.5.
        String[][] steps = {{"97.4", "97.4"}, {"ibtn_next_channle", "101.7"}, {"ibtn_last_channle", "97.4"},
                {"ibtn_add_freq", "97.5"}, {"ibtn_down_freq", "97.4"}, {"Scan forward", "101.7"}, {"Scan back", "97.4"}};
        for (String[] step : steps) {
            host.tap(step[0]).idle(1000);
            // The tap target is the failure message, so a failing step names itself.
            assertEquals(step[0], step[1], host.text("tv_cur_freq"));
        }
        turn(host, "freq_view", 10);
        // 97.4 plus 10 steps of 0.1 MHz gives 98.4.
        assertEquals("98.4", host.text("tv_cur_freq"));
        host.tap("ibtn_add_freq").idle(500); // the device steps from the dialled frequency
        assertEquals("98.5", host.text("tv_cur_freq"));

        host.tap("ibtn_radio_play_or_pause");
        assertFalse(host.view("ibtn_radio_play_or_pause").isSelected());
        host.tap("ibtn_radio_play_or_pause");
        assertTrue(host.view("ibtn_radio_play_or_pause").isSelected());

        // Cancelling the scan must leave playback as it was before the scan.
        host.tap("Scan all").tap("Cancel").idle(1000);
        assertFalse(host.shows("搜索中"));
        assertTrue(host.view("ibtn_radio_play_or_pause").isSelected());

        View volume = host.view("voice_seek_bar");
        // Dragging from the middle by the bar's full width carries it past the right end, which
        // the device then reports as volume 16.
        drag(volume, volume.getWidth() / 2f, volume.getWidth());
        host.idle(500);
        assertEquals(16, user.device.getVolume());
    }
}
