/*
 * SQLite store at version 1 for favourites: onCreate builds both tables, and the helpers query,
 * check, delete and insert rows by the backend id column, with the table name passed in by the
 * caller for the shared methods.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Favourite ringtones (RINGTABLE) and wallpapers (WALLTABLE), keyed by the backend's id. */
public class FavouriteDatabase extends SQLiteOpenHelper {

    public FavouriteDatabase(Context context) {
        super(context, "favourite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the local autoincrement key that cursor adapters need; id is the backend's id
        // kept as TEXT with no unique constraint, so callers check exists before inserting to
        // avoid duplicates.
        db.execSQL("CREATE TABLE RINGTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, url TEXT, audio TEXT, duration TEXT)");
        db.execSQL("CREATE TABLE WALLTABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, filename TEXT, imgurl TEXT)");
    }

    /**
     * With this empty body, raising the version passed to super leaves the existing tables
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllRows(String table) {
        // Rows come back in insertion order by _id; the caller owns the returned cursor and must
        // close it.
        return getReadableDatabase().query(table, null, null, null, null, null, "_id");
    }

    /**
     * The count is read inside try and the cursor is closed in finally, so no cursor is left open
     * on any path.
     */
    public boolean exists(String table, String id) {
        Cursor cursor = getReadableDatabase().query(table, null, "id=?", new String[]{id}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void delete(String table, String id) {
        // Removes every row carrying that id, so duplicate rows go together.
        getWritableDatabase().delete(table, "id=?", new String[]{id});
    }

    public boolean insertRingtone(String id, String name, String url, String audio, String duration) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("audio", audio);
        values.put("duration", duration);
        // insert returns -1 on failure, so true means one row was added.
        return getWritableDatabase().insert("RINGTABLE", null, values) != -1;
    }

    public boolean insertWallpaper(String id, String fileName, String imageUrl) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("filename", fileName);
        values.put("imgurl", imageUrl);
        return getWritableDatabase().insert("WALLTABLE", null, values) != -1;
    }
}
