package com.bravevik.callertune;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * A device provider as the app's code expects it, one SQLite table: the MediaStore of Android 10
 * and older (one row a _data path, so a second insert of it gives null; any MIME type;
 * Robolectric's own media provider follows Android 11+, which refuses an app's _data) and the
 * contacts, which Robolectric lacks.
 */
public class TableProvider extends ContentProvider {
    final String table;
    final SQLiteDatabase db = SQLiteDatabase.create(null);

    TableProvider(String table, String columns) {
        this.table = table;
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
    }

    public static TableProvider mediaStore() {
        return install("media", new TableProvider("files", "_data TEXT UNIQUE, title TEXT, _size INTEGER, mime_type TEXT,"
                + " artist TEXT, duration INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER"));
    }

    public static TableProvider contacts() {
        return install("com.android.contacts", new TableProvider("contacts", "display_name TEXT, custom_ringtone TEXT"));
    }

    static TableProvider install(String authority, TableProvider provider) {
        ShadowContentResolver.registerProviderInternal(authority, provider);
        return provider;
    }

    /** A uri ending in a row id selects that row. */
    String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table, where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table, values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
