/*
 * Wraps one SQLite file holding two tables. Callers must call openDataBase before any query or
 * insert here, because those use myDataBase and only openDataBase sets it.
 */
package com.alvatia.vamos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local data: the std table (the "macid" and "appid" sent with requests, seeded when
 * the database is created) and the answers of the live-tracking service, newest last.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "vamos.db";
    private static final String TABLE_STD = "std";
    private static final String TABLE_CURRENT_VEHICLE = "current_vehicle";

    private SQLiteDatabase myDataBase;

    public DBHelper(Context context) {
        // Version 1 with no cursor factory. onUpgrade runs only when this number rises.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_STD + " (info_type TEXT PRIMARY KEY, info_value TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CURRENT_VEHICLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, details TEXT)");
        // Seeding uses the db passed in, because calling getWritableDatabase from inside onCreate
        // throws for recursive access.
        insertStd(db, "macid", "00000");
        insertStd(db, "appid", BuildConfig.APPLICATION_ID);
    }

    private static void insertStd(SQLiteDatabase db, String type, String value) {
        ContentValues values = new ContentValues();
        values.put("info_type", type);
        values.put("info_value", value);
        // info_type is the primary key, so a second row of the same type is not stored. insert
        // then returns -1 rather than throwing.
        db.insert(TABLE_STD, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Creates the database and its tables when they do not exist yet. */
    public void createDataBase() {
        // On a fresh install the first call runs onCreate and its seeding; later calls just open
        // the file.
        getWritableDatabase();
    }

    public void openDataBase() {
        myDataBase = getWritableDatabase();
    }

    /** The std value of the given type in column 0. */
    public Cursor get_std_table_info(String infoType) {
        // The caller moves to the first row and closes the cursor. An unknown type gives an empty
        // cursor.
        return myDataBase.rawQuery("SELECT info_value FROM " + TABLE_STD + " WHERE info_type = ?", new String[]{infoType});
    }

    public long insert_current_vehicle_details(String details) {
        ContentValues values = new ContentValues();
        values.put("details", details);
        // Returns the new row id, or -1 when the insert fails.
        return myDataBase.insert(TABLE_CURRENT_VEHICLE, null, values);
    }

    /** The newest stored tracking answer, or null when there is none. */
    public String get_current_vehicle_details() {
        // AUTOINCREMENT ids only grow, so the highest id is the answer stored last.
        Cursor cursor = myDataBase.rawQuery("SELECT details FROM " + TABLE_CURRENT_VEHICLE + " ORDER BY id DESC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
