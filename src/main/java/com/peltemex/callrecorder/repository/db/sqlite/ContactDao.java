/*
 * Saves one contacts row holding only the private-number flag, stored as 1 or 0, and keeps the row
 * id the insert returns, so id stays -1 until a save succeeds.
 */
package com.peltemex.callrecorder.repository.db.sqlite;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.peltemex.callrecorder.App;

/**
 * One row of the contacts table; its id is -1 until it is saved.
 */
public class ContactDao {

    private long id = -1;
    private boolean privateNumber;

    public void setPrivateNumber(boolean privateNumber) {
        this.privateNumber = privateNumber;
    }

    public long getId() {
        return id;
    }

    public void save() throws SQLException {
        ContentValues values = new ContentValues();
        values.put("private_number", privateNumber ? 1 : 0);
        try (SQLiteDatabase db = new CallDbHelper(App.getContext()).getWritableDatabase()) {
            // insertOrThrow raises SQLException on failure and leaves id unchanged; the try block
            // closes the database either way.
            id = db.insertOrThrow("contacts", null, values);
        }
    }
}
