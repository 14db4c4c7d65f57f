// Stand-in for the maker's phone library: looks up contacts through the ContactsContract provider.
package com.jieli.jl_phone;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/** Needs READ_CONTACTS, which the callers check first. */
public class JL_Phone {
    private final Context mContext;

    public JL_Phone(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The first number of the contact with this display name, without spaces or dashes; the name itself when none is found. */
    public String getFirstNumberByName(String name) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?";
        try (Cursor c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, selection, new String[]{name}, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0).replaceAll("[\\s-]", "");
            }
        }
        return name;
    }
}
