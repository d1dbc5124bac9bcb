package com.peltemex.callrecorder.repository.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The calls database: its table contacts holds the contacts that recordings link to, among them
 * the one for private numbers.
 */
public class CallDbHelper extends SQLiteOpenHelper {

    public CallDbHelper(Context context) {
        super(context, "calls.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, private_number INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
