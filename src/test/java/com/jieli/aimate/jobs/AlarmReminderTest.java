package com.jieli.aimate.jobs;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.jieli.ai.cloud.AiCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a calendar reminder has the assistant speak it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {

    /** The phone's calendar: one alert, due at 1700000000000, for the event "吃药". */
    public static class Calendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("1700000000000".equals(args[0])) cursor.addRow(new Object[]{"吃药"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theAssistantSpeaksTheDueEvent() throws Exception {
        try (AiCloudServer ignored = AiCloudServer.start(AiCloudServer.HTTP_PORT)) {
            Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
            AiBoxUser user = new AiBoxUser("AI Box (Turing)");
            user.host.tap("bottom_center");
            user.host.app.sendBroadcast(new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                    Uri.parse("content://com.android.calendar/1700000000000")));
            user.host.idle(3000);
            System.out.println(user.host.dump());
            assertTrue(user.host.shows("提醒你,该吃药了"));
        }
    }
}
