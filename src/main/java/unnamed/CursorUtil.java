package unnamed;

import android.database.Cursor;

public class CursorUtil {

    /** The current row's _id as a string. */
    public static String getIdString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("_id"));
    }
}
