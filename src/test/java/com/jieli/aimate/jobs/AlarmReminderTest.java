package com.jieli.aimate.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.jieli.ai.cloud.AiCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a calendar reminder (PhoneData's alert at 1700000000000, "吃药") has the assistant speak it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {

    @Test
    public void theAssistantSpeaksTheDueEvent() throws Exception {
        // try-with-resources closes the server even when the assertion fails; the variable itself
        // is never read.
        try (AiCloudServer ignored = AiCloudServer.start(AiCloudServer.HTTP_PORT)) {
            AiBoxUser user = new AiBoxUser("AI Box (Turing)");
            user.host.tap("bottom_center");
            user.host.app.sendBroadcast(new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                    Uri.parse("content://com.android.calendar/1700000000000")));
            // The reply arrives later, so the host idles 3000 ms before the text is checked.
            user.host.idle(3000);
            assertTrue(user.host.shows("提醒你,该吃药了"));
        }
    }
}
