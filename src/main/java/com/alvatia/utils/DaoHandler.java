/*
 * Keeps the signed-in user in a local SQLite file with two one-column tables, opening and closing
 * the database in every method. insertUserDB also clears the groups, so insertGroupDB must run
 * after it. queryUserDB reads both back into Constant. Readable or writable mode is fixed when the
 * handler is built.
 */
package com.alvatia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The stored user: the user id and the user's groups ("name:fcode"). queryUserDB loads them into
 * Constant.mDbUserId and Constant.mUserGroupList.
 */
public class DaoHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "vamos_user.db";
    private static final String TABLE_USER = "user";
    private static final String TABLE_GROUP = "user_group";

    private final boolean mWritable;

    public DaoHandler(Context context, boolean writable) {
        // Schema version 1. onUpgrade does nothing, so raising this number would leave the old
        // tables unchanged.
        super(context, DB_NAME, null, 1);
        mWritable = writable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created. Neither table has a key; only the deletes done
        // before each insert keep out old rows.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (group_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private SQLiteDatabase open() {
        return mWritable ? getWritableDatabase() : getReadableDatabase();
    }

    /**
     * Puts the stored user id (null when none) in Constant.mDbUserId and refills
     * Constant.mUserGroupList, the same list object, with the stored groups.
     */
    public void queryUserDB() {
        SQLiteDatabase db = open();
        // Cleared first, so an empty user table leaves it null instead of holding the previous
        // user.
        Constant.mDbUserId = null;
        Cursor cursor = db.query(TABLE_USER, new String[]{"user_id"}, null, null, null, null, null);
        // Only the first row is read; insertUserDB keeps at most one.
        if (cursor.moveToFirst()) {
            Constant.mDbUserId = cursor.getString(0);
        }
        cursor.close();
        // Cleared in place rather than replaced, so code holding this list object sees the new
        // groups.
        Constant.mUserGroupList.clear();
        // Ordered by rowid, which returns the groups in the order insertGroupDB wrote them.
        cursor = db.query(TABLE_GROUP, new String[]{"group_name"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            Constant.mUserGroupList.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
    }

    /**
     * Stores the user id in place of the one before, and drops the groups of that user.
     */
    public void insertUserDB(String userId) {
        SQLiteDatabase db = open();
        // Both tables are emptied, so a new user never inherits the previous user's groups.
        db.delete(TABLE_USER, null, null);
        db.delete(TABLE_GROUP, null, null);
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        db.insert(TABLE_USER, null, values);
        db.close();
    }

    /**
     * Stores the user's groups in place of those before.
     */
    public void insertGroupDB(List<String> groups) {
        SQLiteDatabase db = open();
        // A replace, not an append: an empty list leaves no groups stored.
        db.delete(TABLE_GROUP, null, null);
        // Each group, a "name:fcode" string, goes in as its own row.
        for (String group : groups) {
            ContentValues values = new ContentValues();
            values.put("group_name", group);
            db.insert(TABLE_GROUP, null, values);
        }
        db.close();
    }
}
