/*
 * Robolectric tests for browsing and setting ringtones against the backend field that TestSupport
 * provides. They cover paging through a category's list, the one preview player shared by all
 * rows, favourites kept in FavouriteDatabase, and SetRingActivity's download-then-set flow with
 * its permission checks. loveRingtones opens the "Love" category and waits for its first page of
 * ten.
 */
package com.bravevik.callertune;

import static com.bravevik.callertune.TestSupport.idleFor;
import static com.bravevik.callertune.TestSupport.idleUntil;
import static com.bravevik.callertune.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.bravevik.callertune.callertune.FavRingActivity;
import com.bravevik.callertune.callertune.RingtoneActivity;
import com.bravevik.callertune.callertune.RingtoneCategoryActivity;
import com.bravevik.callertune.callertune.SetCallertuneActivity;
import com.bravevik.callertune.callertune.SetRingActivity;

import backend.BackendServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.FavouriteDatabase;
import unnamed.RingtoneAdapter;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest extends TestSupport {

    ActivityController<RingtoneActivity> loveRingtones() throws Exception {
        Intent intent = new Intent().putExtra("cate", "Love").putExtra("id", "1");
        ActivityController<RingtoneActivity> controller = Robolectric.buildActivity(RingtoneActivity.class, intent).setup();
        idleUntil(() -> controller.get().ringtones.size() == 10);
        return controller;
    }

    /** Where the device's download service puts a file bound for the public Pictures directory. */
    static Path downloaded(String name) {
        // mkdirs lets a test copy a file into Pictures even when the directory does not exist yet.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        return new File(pictures, name).toPath();
    }

    @Test
    public void playButtonsShareOnePlayerThatStopsWithTheScreen() throws Exception {
        ActivityController<RingtoneActivity> controller = loveRingtones();
        RingtoneActivity activity = controller.get();
        RingtoneAdapter adapter = activity.ringtoneAdapter;
        // Registers a 30 s duration for the first tone's URL so the shadow player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adapter.items.get(0).url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        row(activity.ringtoneRecycler, 0).findViewById(R.id.ring_play).performClick();
        // The first player is kept so the test can check that starting row 1 releases it (state
        // END) and resets row 0's icon to play.
        MediaPlayer first = adapter.mediaPlayer;
        idleFor(100);
        assertTrue(first.isPlaying());
        assertEquals(R.drawable.pause_icon, shadowOf(row(activity.ringtoneRecycler, 0).findViewById(R.id.ring_play).getBackground()).getCreatedFromResId());

        row(activity.ringtoneRecycler, 1).findViewById(R.id.ring_play).performClick();
        assertFalse(adapter.items.get(0).isPlaying);
        assertTrue(adapter.items.get(1).isPlaying);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.drawable.play_button, shadowOf(row(activity.ringtoneRecycler, 0).findViewById(R.id.ring_play).getBackground()).getCreatedFromResId());

        MediaPlayer second = adapter.mediaPlayer;
        // Stopping the screen releases the current player and clears the flag on the tone that was
        // playing.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertFalse(adapter.items.get(1).isPlaying);
    }

    @Test
    public void favouriteToggleFillsAndEmptiesTheFavouritesScreen() throws Exception {
        RingtoneActivity activity = loveRingtones().get();
        // The first tone's id is 101, and the favourite toggle stores it in RINGTABLE.
        row(activity.ringtoneRecycler, 0).findViewById(R.id.ring_fav).performClick();
        assertTrue(new FavouriteDatabase(activity).exists("RINGTABLE", "101"));

        FavRingActivity favourites = Robolectric.buildActivity(FavRingActivity.class).setup().get();
        // A FavRingActivity built after the toggle lists the saved tone and hides the empty text.
        assertEquals(1, favourites.favRings.size());
        assertEquals(activity.ringtones.get(0).url, favourites.favRings.get(0).url);
        assertEquals(View.INVISIBLE, favourites.emptyText.getVisibility());
        row(favourites.favRecycler, 0).findViewById(R.id.ring_fav).performClick();
        assertFalse(new FavouriteDatabase(activity).exists("RINGTABLE", "101"));

        // After un-favouriting, a new screen shows the empty text, and its add button opens the
        // category list after a delay that the 1 s idle covers.
        FavRingActivity empty = Robolectric.buildActivity(FavRingActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.emptyText.getVisibility());
        empty.addButton.performClick();
        idleFor(1000);
        assertEquals(RingtoneCategoryActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setButtonMakesTheRingtoneTheDefaultOfEachType() throws Exception {
        RingtoneActivity list = loveRingtones().get();
        row(list.ringtoneRecycler, 0).findViewById(R.id.ring_set).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("love.mp3", opened.getStringExtra("filename"));
        Application app = RuntimeEnvironment.getApplication();
        // With storage write granted, clicking a card goes on to download the tone instead of
        // asking for that permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        TableProvider media = TableProvider.mediaStore();
        SetRingActivity activity = Robolectric.buildActivity(SetRingActivity.class, opened).setup().get();
        int[] cards = {R.id.set_ringtone_card, R.id.set_notification_card, R.id.set_alarm_card};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        // Cards and default types are paired by index; only the first click downloads, and later
        // clicks find love.mp3 already in Pictures and set it at once.
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            idleFor(1000);
            if (i == 0) {
                // Nothing is set before the tone is downloaded; the test does the device's download.
                assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
                DownloadManager downloads = app.getSystemService(DownloadManager.class);
                // The request just made is the latest one, so its id is the count minus one; the
                // test fetches its URL, writes the file where the download would land and
                // broadcasts completion for that id.
                long id = shadowOf(downloads).getRequestCount() - 1;
                ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    Files.copy(in, downloaded("love.mp3"));
                }
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                idleFor(100);
            }
            Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
            try (Cursor row = media.query(set, null, null, null, null)) {
                assertTrue(row.moveToFirst());
                // Each default must point at a media row for the same file in Pictures.
                assertTrue(row.getString(row.getColumnIndex("_data")).endsWith("/Pictures/love.mp3"));
            }
        }
        assertEquals("Alarm Sound Set Successfully", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.set_callertune_card).performClick();
        idleFor(1000);
        assertEquals(SetCallertuneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromAndroid6OnNothingIsSetWithoutPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("filename", "love.mp3").putExtra("url", "http://backend.example/audio/love.mp3");
        SetRingActivity activity = Robolectric.buildActivity(SetRingActivity.class, intent).setup().get();
        activity.findViewById(R.id.set_ringtone_card).performClick();
        idleFor(1000);
        // Without storage write, the first click only requests that permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted but write-settings denied, the click opens the system screen for
        // that setting and sets no ringtone.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.set_ringtone_card).performClick();
        idleFor(1000);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // Before Android 6 both are granted at install: the downloaded tone is set at once.
        Files.copy(Paths.get(BackendServer.DIR + "media/audio/love.mp3"), downloaded("love.mp3"));
        TableProvider.mediaStore();
        // SDK_INT is a static field that other tests read, so it is set to 22 only for this click
        // and restored to 35 in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            activity.findViewById(R.id.set_ringtone_card).performClick();
            idleFor(1000);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals("Ringtone Set Successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void emptyCategoryAndFailedPageLeaveTheListAsItWas() throws Exception {
        Intent intent = new Intent().putExtra("cate", "Devotional").putExtra("id", "3");
        RingtoneActivity empty = Robolectric.buildActivity(RingtoneActivity.class, intent).setup().get();
        // A category with no tones ends paging at once, with the no-more toast and an empty list.
        idleUntil(() -> !empty.hasMore);
        assertEquals("No More Ringtone", ShadowToast.getTextOfLatestToast());
        assertEquals(0, empty.ringtones.size());

        RingtoneActivity activity = loveRingtones().get();
        // With the backend stopped, binding row 9 asks for the next page and that request fails;
        // the real sleep gives it time to fail before the looper runs its callback.
        backend.stop();
        row(activity.ringtoneRecycler, 9);
        Thread.sleep(1000);
        idleFor(100);
        // The failed page neither clears the ten loaded tones nor marks the list as finished.
        assertEquals(10, activity.ringtones.size());
        assertTrue(activity.hasMore);
    }

    @Test
    public void categoryOpensItsRingtonesPageByPageUntilTheLast() throws Exception {
        RingtoneCategoryActivity categories = Robolectric.buildActivity(RingtoneCategoryActivity.class).setup().get();
        idleUntil(() -> categories.items.size() == 3);
        row(categories.categoryView, 0).performClick();
        Intent opened = shadowOf(categories).getNextStartedActivity();
        assertEquals("Love", opened.getStringExtra("cate"));

        List<String> authorizations = new ArrayList<>();
        // Wraps the audio list handler so each request's Authorization header is recorded, with a
        // missing header stored as the string "null".
        backend.server.createContext("/service/audioList/format/json", exchange -> {
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            backend.handle(exchange);
        });
        RingtoneActivity ringtones = Robolectric.buildActivity(RingtoneActivity.class, opened).setup().get();
        idleUntil(() -> ringtones.ringtones.size() == 10);
        assertEquals("Love", ((TextView) ringtones.findViewById(R.id.toolbar_title)).getText().toString());
        // The category id taken from the intent is sent as audiocat_id.
        assertTrue(backend.requests.get(backend.requests.size() - 1).contains("audiocat_id=1"));

        // Binding the last row of a full page fetches the next page at offset 1; its two tones
        // bring the list to 12, after which hasMore is false.
        row(ringtones.ringtoneRecycler, 9);
        idleUntil(() -> ringtones.ringtones.size() == 12);
        assertTrue(backend.requests.get(backend.requests.size() - 1).contains("offset=1"));
        assertFalse(ringtones.hasMore);
        // The backend account is not sent over plain http.
        assertEquals(Arrays.asList("null", "null"), authorizations);

        // Reaching the end again sends no request and only shows the no-more toast.
        row(ringtones.ringtoneRecycler, 11);
        assertEquals("No More Ringtone", ShadowToast.getTextOfLatestToast());
    }
}
