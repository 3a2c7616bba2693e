/*
 * Creates step.db with a single table of per-minute step sums and answers aggregate queries as
 * StepRecords. The helper opens the database lazily on first use. The UNIQUE key on the five time
 * columns allows at most one row per minute.
 */
package com.example.walkfunny.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.walkfunny.model.StepRecord;

/**
 * Owns the step database. step_data holds one row a minute, so a later save of the same minute
 * replaces the earlier one.
 */
public class StepDbManager {
    public static StepDbManager instance;

    public final SQLiteOpenHelper helper;

    public StepDbManager(Context context) {
        helper = new SQLiteOpenHelper(context, "step.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate runs only when step.db is first created on the device.
                db.execSQL("CREATE TABLE step_data (year INTEGER, month INTEGER, day INTEGER, hour INTEGER,"
                        + " minute INTEGER, step_count INTEGER, calorie REAL, distance REAL, duration INTEGER,"
                        + " UNIQUE (year, month, day, hour, minute))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Runs a query whose four columns are the sums of steps, calories, distance and duration,
     * and returns them as a record of the given date; a sum over no rows is NULL, read as 0.
     */
    public StepRecord query(String sql, String[] args, int year, int month, int day, int hour, int minute) {
        // The args fill the query's ? placeholders in order. The date parameters are not used by
        // the query and are only copied into the record, so callers must keep them matching the
        // args. The cursor is closed on return, while the database stays open with the helper.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args)) {
            cursor.moveToFirst();
            return new StepRecord(year, month, day, hour, minute, cursor.getInt(0), cursor.getFloat(1),
                    cursor.getFloat(2), cursor.getInt(3), null);
        }
    }
}
