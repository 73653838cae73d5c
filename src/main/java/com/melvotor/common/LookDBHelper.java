/*
 * Stores progress in a SQLite database with one table, keyed by player name and holding an integer
 * level. queryData and chaxun both go through level, which returns null when no row matches.
 * Because of this, chaxun cannot tell a missing name from a stored 0.
 */
package com.melvotor.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The player's progress: table lookx_info holds one row per player name with the last level passed.
 */
public class LookDBHelper extends SQLiteOpenHelper {

    public LookDBHelper(Context context) {
        super(context, "lookx.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so there is at most one row per player.
        db.execSQL("create table lookx_info(name text primary key, level integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether a row for name exists. */
    public boolean queryData(String name) {
        return level(name) != null;
    }

    /** The level stored for name, 0 when there is none. */
    public int chaxun(String name) {
        Integer level = level(name);
        return level == null ? 0 : level;
    }

    /**
     * Changes an existing row only; for a name without a row, no row is updated and nothing is
     * stored.
     */
    public void update(String name, int level) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        getWritableDatabase().update("lookx_info", values, "name=?", new String[]{name});
    }

    private Integer level(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("select level from lookx_info where name=?", new String[]{name});
        try {
            // The cursor is closed in finally, even when reading fails.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }
}
