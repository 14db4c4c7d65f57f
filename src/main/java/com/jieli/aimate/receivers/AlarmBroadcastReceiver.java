package com.jieli.aimate.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;

/**
 * Hears the calendar's event reminders (CalendarContract.ACTION_EVENT_REMINDER, whose data is
 * content://com.android.calendar/ALARM_TIME) and tells the listener the title of the event whose
 * alert is due, or "未知日程" when it cannot be read.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    public static final String UNKNOWN_EVENT = "未知日程";

    public interface OnAlarmEventChange {
        void onAlarmChange(String alarmName, Bundle alarm);
    }

    private final OnAlarmEventChange listener;

    public AlarmBroadcastReceiver(OnAlarmEventChange listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(CalendarContract.ACTION_EVENT_REMINDER);
        filter.addDataScheme("content");
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = null;
        // The reminder's data ends with the alert time; READ_CALENDAR is needed to read the event.
        String alarmTime = intent.getData().getLastPathSegment();
        try (Cursor c = context.getContentResolver().query(CalendarContract.CalendarAlerts.CONTENT_URI,
                new String[]{CalendarContract.CalendarAlerts.TITLE},
                CalendarContract.CalendarAlerts.ALARM_TIME + " = ?", new String[]{alarmTime}, null)) {
            if (c != null && c.moveToFirst()) {
                title = c.getString(0);
            }
        } catch (SecurityException e) {
            // no READ_CALENDAR: the event stays unknown
        }
        listener.onAlarmChange(title == null || title.isEmpty() ? UNKNOWN_EVENT : title, intent.getExtras());
    }
}
