/*
 * Stands in for the phone's media store, contacts and calendar alerts in Robolectric tests.
 * install refills three static row lists and registers this provider under all three authorities,
 * so every instance reads the same shared lists. query picks a list by the URI's authority,
 * filters it by the one-column selection and copies the projected columns into a MatrixCursor,
 * while insert, delete and update change nothing.
 */
package com.jieli.aimate.host;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own data that the app reads: its music in the media store (READ_EXTERNAL_STORAGE
 * needed), its contacts and its calendar alerts. A provider answers queries with a plain "column=?" or "column!=?" selection.
 */
public class PhoneData extends ContentProvider {

    /**
     * query reads these lists at call time, so rows added after install appear in later queries.
     */
    public static final List<Map<String, Object>> MUSIC = new ArrayList<>();
    public static final List<Map<String, Object>> CONTACTS = new ArrayList<>();
    public static final List<Map<String, Object>> CALENDAR_ALERTS = new ArrayList<>();

    static void install(Application app) {
        // Clearing first keeps repeated installs from duplicating rows.
        MUSIC.clear();
        CONTACTS.clear();
        CALENDAR_ALERTS.clear();
        music(1, "Morning Song", "Ann");
        music(2, "Evening Song", "Bob");
        music(3, "Rain", "Cat");
        CONTACTS.add(row(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "张三",
                ContactsContract.CommonDataKinds.Phone.NUMBER, "138-0013-8000"));
        CALENDAR_ALERTS.add(row(CalendarContract.CalendarAlerts.ALARM_TIME, 1700000000000L,
                CalendarContract.CalendarAlerts.TITLE, "吃药"));
        // Each call makes a separate provider instance for one authority, and the instances share
        // only the static lists.
        Robolectric.setupContentProvider(PhoneData.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, CalendarContract.AUTHORITY);
    }

    private static void music(long id, String title, String artist) {
        MUSIC.add(row(MediaStore.Audio.Media._ID, id, MediaStore.Audio.Media.TITLE, title,
                MediaStore.Audio.Media.ARTIST, artist, MediaStore.Audio.Media.DURATION, 60_000,
                MediaStore.Audio.Media.IS_MUSIC, 1));
    }

    /**
     * Takes alternating column names and values; an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any authority other than the media store and contacts falls to the calendar alerts list.
        List<Map<String, Object>> table = MediaStore.AUTHORITY.equals(uri.getAuthority()) ? MUSIC
                : ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? CONTACTS : CALENDAR_ALERTS;
        // Only music reads need the permission; contact and calendar rows are returned without a
        // check.
        if (table == MUSIC && getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) throw new SecurityException("no READ_EXTERNAL_STORAGE");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : table) {
            if (selection != null) {
                boolean not = selection.contains("!=");
                // The column is the text before the first '=' or '!=', so "is_music=?" gives
                // "is_music"; only args[0] is compared, as a string, so a missing column compares
                // as "null" and a Long id 1 matches "1".
                String column = selection.split("!?=")[0].trim();
                // A row is skipped when the match result equals the negation flag: for "title!=?"
                // with "Rain", the Rain row matches, true == true, and is skipped.
                if (String.valueOf(row.get(column)).equals(args[0]) == not) continue;
            }
            Object[] values = new Object[projection.length];
            // Projected columns that a row lacks come out as null; sortOrder is ignored, so rows
            // keep list order.
            for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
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
