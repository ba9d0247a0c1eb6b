/*
 * Lists every contact sorted by display name and, when one is tapped, writes the string from the
 * "mp3Uri" extra into that contact's custom-ringtone column, then closes. The list row id is the
 * contact's _ID, because a cursor adapter takes row ids from the _id column, and that id builds
 * the URI of the contact to update.
 */
package com.bravevik.callertune.mynameringtone;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the contacts by name; tapping one gives it the ringtone passed in the "mp3Uri" extra.
 */
public class CreateContactList extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only _ID and DISPLAY_NAME are fetched: _id is required by the cursor adapter and
        // DISPLAY_NAME is the one column shown.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getStringExtra("mp3Uri"));
        // For id 42 this is the Contacts content URI with "/42" appended, which targets that
        // single contact row.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
        // A failed update is only logged and no toast shows; the screen finishes in both cases.
        try {
            getContentResolver().update(contactUri, values, null, null);
            Toast.makeText(this, "Ringtone assigned to contact", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("CreateContactList", "Could not assign ringtone: " + e);
        }
        finish();
    }
}
