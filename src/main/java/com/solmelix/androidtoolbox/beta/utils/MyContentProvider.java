/*
 * Backs the users table with a SQLiteOpenHelper database opened once in onCreate. Each call maps
 * its URI to either the whole table or one row and runs the matching SQLite call directly. Only
 * insert notifies observers of a change.
 */
package com.solmelix.androidtoolbox.beta.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The users table that the toolbox apps share: content://com.solmelix.androidtoolbox.provider/users
 * holds rows (_id, name), and users/N names row N.
 */
public class MyContentProvider extends ContentProvider {
    public static final String PROVIDER_NAME = "com.solmelix.androidtoolbox.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/users");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Opening the writable database here runs the create statement once for a new file. With
        // version 1 and an empty onUpgrade, an existing file is used as it is.
        db = new SQLiteOpenHelper(getContext(), "UserDB", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** users/N selects row N; the plain table URI takes the caller's selection. */
    private static String selection(Uri uri, String selection) {
        // For users/7 the path has two segments, so the caller's selection and arguments are
        // replaced by _id = ? with "7". The plain users URI has one segment and passes them
        // through.
        return uri.getPathSegments().size() > 1 ? "_id = ?" : selection;
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() > 1 ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("users", projection, selection(uri, selection), selectionArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The table is always users, whatever the URI, and the new id is appended to CONTENT_URI
        // rather than to the URI passed in. SQLiteDatabase.insert returns -1 on failure, which
        // gives users/-1.
        long id = db.insert("users", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("users", values, selection(uri, selection), selectionArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("users", selection(uri, selection), selectionArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/users";
    }
}
