/*
 * Walks a user through a ringing alarm on the BT box and then through the device's alarm list.
 * Phone music started from "Rain" is paused while the alarm screen shows and plays again after
 * Stop. The list is then opened from Settings, where an alarm is added, an existing one renamed
 * and the new one deleted.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.aimate.alarm.AlarmListActivity;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a ringing device alarm and the device's alarm list. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void stopEndsTheRingingAndResumesTheMusicAndTheListIsEdited() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        user.host.tap("Rain").idle(1000);
        user.device.ringAlarm();
        user.host.idle(500);
        assertTrue(user.host.shows("Alarm ringing"));
        assertTrue(user.host.shows("Wake up"));
        // The alarm has paused the phone player that the tap on "Rain" started.
        assertFalse(BoxUser.player().isPlaying());
        user.host.tap("Stop").idle(500);
        assertFalse(user.host.shows("Alarm ringing"));
        assertTrue(BoxUser.player().isPlaying());

        user.host.tap("Settings").tap("tv_btmate_alarm").idle(500);
        user.host.activity(AlarmListActivity.class);
        assertTrue(user.host.shows("07:30"));
        user.host.tap("top_right_view").type("et_alarm_name", "Medicine").tap("Save").idle(500);
        // Name and repeat text are joined by two spaces; the new alarm shows as Once, and the
        // renamed one keeps its weekday repeat.
        assertTrue(user.host.shows("Medicine  Once"));
        user.host.tap("Wake up").type("et_alarm_name", "Get up").tap("Save").idle(500);
        assertTrue(user.host.shows("Get up  Mon Tue Wed Thu Fri"));
        user.host.tap("Medicine").tap("Delete").idle(500);
        assertFalse(user.host.shows("Medicine"));
        assertTrue(user.host.shows("Get up"));
    }
}
