/*
 * Checks that stopping an alarm restarts phone playback only when the alarm interrupted it. With
 * nothing playing, Stop leaves the phone player idle. With the device in mode 1 and its music
 * paused, a second alarm and Stop leave both device and phone music stopped.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stopping an alarm resumes only the phone's playback (mode 0) that the alarm interrupted. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    @Test
    public void stopResumesOnlyInterruptedPhonePlayback() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        user.device.ringAlarm();
        user.host.idle(500).tap("Stop").idle(500);
        assertFalse(BoxUser.player().isPlaying());

        // The class comment limits resuming to mode 0 phone playback, so the device is put in mode
        // 1 before the second alarm.
        user.device.pressModeKey(1);
        user.host.idle(500).tap("Music").tap("ibtn_right_menu_music_center").idle(500);
        assertFalse(user.device.isMusicPlaying());
        user.device.ringAlarm();
        user.host.idle(500).tap("Stop").idle(500);
        assertFalse(user.device.isMusicPlaying());
        assertFalse(BoxUser.player().isPlaying());
    }
}
