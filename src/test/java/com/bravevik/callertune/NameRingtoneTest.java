/*
 * Robolectric tests for the name-ringtone maker: building a spoken sentence from a name with an
 * optional prefix and message, saving it with text-to-speech to a file plus a media store row, and
 * the player screen the save opens, with its delete, set-as-default and assign-to-contact actions.
 * A fresh TableProvider for the media store is installed before each test. savedPlayer performs a
 * full save of "Ann", so each player test starts from a real file and row.
 */
package com.bravevik.callertune;

import static com.bravevik.callertune.TestSupport.idleFor;
import static com.bravevik.callertune.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.bravevik.callertune.mynameringtone.CreateContactList;
import com.bravevik.callertune.mynameringtone.CreateRingtone;
import com.bravevik.callertune.mynameringtone.Player;

import java.io.File;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameRingtoneTest {
    TableProvider media;

    @Before
    public void installMediaStore() {
        media = TableProvider.mediaStore();
    }

    /**
     * The name is typed into the input field, so the activity reads it the same way it would read
     * user input.
     */
    CreateRingtone maker(String name) {
        CreateRingtone maker = Robolectric.buildActivity(CreateRingtone.class).setup().get();
        maker.nameInput.setText(name);
        return maker;
    }

    /** Saves "Ann" and returns the player that the save opens. */
    Player savedPlayer() throws Exception {
        CreateRingtone maker = maker("Ann");
        maker.saveButton.performClick();
        // lastUri is set once the media row exists; the save opens the player only after a delay,
        // which the 4 s idle covers.
        idleUntil(() -> maker.lastUri != null);
        idleFor(4000);
        Intent opened = shadowOf(maker).getNextStartedActivity();
        return Robolectric.buildActivity(Player.class, opened).setup().get();
    }

    Cursor rows(String path) {
        // Returns the audio rows whose _data column equals the given file path.
        return media.query(Uri.parse("content://media/external/audio/media"), null, "_data=?", new String[]{path}, null);
    }

    @Test
    public void saveWritesTheRingtoneAndOpensItsPlayer() throws Exception {
        CreateRingtone maker = maker("Dr. Ann");
        maker.saveButton.performClick();
        idleUntil(() -> maker.lastUri != null);
        // The file name is the lower-cased name followed by the save's start time, so "Dr. Ann"
        // with startTime 42 gives "dr. ann42_namering.mp3".
        String path = maker.ringtoneDir + "/dr. ann" + maker.startTime + "_namering.mp3";
        assertTrue(new File(path).exists());
        // With no prefix or message chosen, the default sentence wraps the name exactly as it was
        // typed.
        assertEquals("Hey Dr. Ann Your Phone is ringing , please answer the phone ",
                shadowOf(maker.speech).getLastSynthesizeToFileText());
        try (Cursor row = rows(path)) {
            assertTrue(row.moveToFirst());
            assertEquals("dr. ann" + maker.startTime + "_namering", row.getString(row.getColumnIndex("title")));
            // The row is titled with the file name minus its extension and is flagged as a
            // ringtone with 1.
            assertEquals(1, row.getInt(row.getColumnIndex("is_ringtone")));
        }
        idleFor(4000);
        Intent opened = shadowOf(maker).getNextStartedActivity();
        assertEquals(path, opened.getStringExtra("audiourl"));
        Player player = Robolectric.buildActivity(Player.class, opened).setup().get();
        assertEquals("dr. ann" + maker.startTime + "_namering", player.fileNameText.getText().toString());
        player.playButton.performClick();
        assertTrue(player.playing);

        // Share synthesises the sentence again before starting a chooser, so the looper runs in
        // 100 ms steps until the chooser intent appears.
        maker.shareButton.performClick();
        idleUntil(() -> {
            idleFor(100);
            return shadowOf(maker).peekNextStartedActivity() != null;
        });
        assertEquals("Hey Dr. Ann Your Phone is ringing , please answer the phone ", maker.spokenText.toString());
        Intent chooser = shadowOf(maker).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a file URI pointing at the same saved mp3.
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRowOrKeepsThem() throws Exception {
        Player player = savedPlayer();
        player.deleteButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; the file and the player screen both stay.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertFalse(ask.isShowing());
        assertTrue(new File(player.audioPath).exists());
        assertFalse(player.isFinishing());

        player.deleteButton.performClick();
        // The positive button deletes the file and its media row and finishes the player.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertFalse(new File(player.audioPath).exists());
        try (Cursor row = rows(player.audioPath)) {
            assertEquals(0, row.getCount());
        }
        assertTrue(player.isFinishing());
    }

    @Test
    public void setAsDefaultMakesItTheRingtoneAndShowsDone() throws Exception {
        Player player = savedPlayer();
        // Menu item 0 makes the file the default ringtone, so the default URI must resolve to a
        // row whose _data is this file; a done dialog is then shown.
        player.onContextItemSelected(new RoboMenuItem(0));
        Uri set = RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = media.query(set, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(player.audioPath, row.getString(row.getColumnIndex("_data")));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvdone).isShown());

        // Item 1 leaves ringtoneUri on that same row and adds no second row for the file.
        player.onContextItemSelected(new RoboMenuItem(1));
        assertEquals(set, player.ringtoneUri);
        try (Cursor row = rows(player.audioPath)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void assignToContactSetsThatContactsRingtone() throws Exception {
        // A contacts provider holding the single contact "Ann", whose row is checked for the
        // assigned tone.
        TableProvider contacts = TableProvider.contacts();
        android.content.ContentValues ann = new android.content.ContentValues();
        ann.put("display_name", "Ann");
        Uri annUri = contacts.insert(ContactsContract.Contacts.CONTENT_URI, ann);
        Player player = savedPlayer();
        player.onContextItemSelected(new RoboMenuItem(1));
        // The contact list is started from the application context, so the intent is read from the
        // application's shadow rather than the player's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(player.ringtoneUri.toString(), opened.getStringExtra("mp3Uri"));

        CreateContactList list = Robolectric.buildActivity(CreateContactList.class, opened).setup().get();
        // Clicking the first and only contact writes the ringtone URI into its custom_ringtone
        // column and closes the list.
        shadowOf(list.getListView()).performItemClick(0);
        try (Cursor row = contacts.query(annUri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(player.ringtoneUri.toString(), row.getString(row.getColumnIndex("custom_ringtone")));
        }
        assertTrue(list.isFinishing());
    }

    @Test
    public void noneChoicesLeaveTheirPartOutAndControlsFollow() throws Exception {
        CreateRingtone maker = maker("Ann");
        // The test calls the init callback with SUCCESS itself; the activity answers by selecting
        // US English.
        shadowOf(maker.speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(maker.speech).getCurrentLanguage());
        maker.prefixButton.performClick();
        // Prefix item 5 with message lnr_0 gives "Doctor Ann" and no message; prefix item 0 with
        // message lnr_5 gives the name with no prefix, so items 0 and lnr_0 are the "none"
        // choices.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        maker.setButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lnr_0).performClick();
        maker.playButton.performClick();
        assertEquals("Doctor Ann", shadowOf(maker.speech).getLastSpokenText());
        maker.prefixButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        maker.setButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lnr_5).performClick();
        maker.playButton.performClick();
        assertEquals("Ann Someone is calling you, take your phone", shadowOf(maker.speech).getLastSpokenText());

        // enableButton toggles the custom options layout between GONE and VISIBLE.
        maker.enableButton.performClick();
        assertEquals(View.GONE, maker.customLayout.getVisibility());
        maker.enableButton.performClick();
        assertEquals(View.VISIBLE, maker.customLayout.getVisibility());
        shadowOf(maker.getSystemService(AudioManager.class)).setStreamMaxVolume(25);
        // The bar is a percentage of the music stream's maximum, so 60 % of a maximum of 25 sets
        // volume 15.
        maker.volumeBar.setProgress(60);
        assertEquals("60%", maker.volumeText.getText().toString());
        assertEquals(15, maker.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void blankNameMakesNothing() throws Exception {
        // A name of only spaces counts as empty: play, save and share each show a toast, three in
        // all, and nothing is spoken, synthesised or shown in a dialog.
        CreateRingtone maker = maker("  ");
        maker.playButton.performClick();
        maker.saveButton.performClick();
        maker.shareButton.performClick();
        assertEquals("Please Enter the name !", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(maker.speech).getLastSpokenText());
        assertNull(shadowOf(maker.speech).getLastSynthesizeToFileText());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
