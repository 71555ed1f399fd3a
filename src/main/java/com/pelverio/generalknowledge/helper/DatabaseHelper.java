/*
 * Keeps one SQLite table, user, of text pairs (email, id) in generalknowledge.db at schema version
 * 1. onCreate builds the table the first time the file is opened, and insertData adds one row per
 * call.
 */
package com.pelverio.generalknowledge.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The local record of registered users: the email (or tel) and the subscriber id.
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "generalknowledge.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (email TEXT, id TEXT)");
    }

    /**
     * Empty: raising the version past 1 would call this and leave the table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insertData(String email, String id) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("id", id);
        // The table has no key or unique column, so saving the same email twice gives two rows;
        // insert returns -1 on failure, which becomes false.
        return getWritableDatabase().insert("user", null, values) != -1;
    }
}
