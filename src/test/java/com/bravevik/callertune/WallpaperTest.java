/*
 * Drives the wallpaper screens under Robolectric against the BackendServer that TestSupport
 * installs as the JVM's http proxy. The tests open the category and wallpaper lists over Volley,
 * open the viewer from a tapped row, toggle favourites through FavouriteDatabase, set the device
 * wallpaper, and check the favourites screen and the failure paths. Each test builds its own
 * activities and uses idleUntil on the paused main looper until the list activity's hasMore turns
 * false. The static lists WallpaperActivity.wallpapers and WallpaperStore.wallpaperList and the
 * static SetWallActivity.currentPosition are shared between screens, so the asserts read them
 * directly.
 */
package com.bravevik.callertune;

import static com.bravevik.callertune.TestSupport.idleFor;
import static com.bravevik.callertune.TestSupport.idleUntil;
import static com.bravevik.callertune.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravevik.callertune.callertune.FavWallActivity;
import com.bravevik.callertune.callertune.SetWallActivity;
import com.bravevik.callertune.callertune.WallpaperActivity;
import com.bravevik.callertune.callertune.WallpaperCategoryActivity;

import backend.BackendServer;

import com.android.volley.NetworkDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FavouriteDatabase;
import unnamed.WallpaperStore;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends TestSupport {

    /**
     * Opens the "Nature" category (id "1") and returns once hasMore is false; the other tests rely
     * on its 12 wallpapers.
     */
    WallpaperActivity natureWallpapers() throws Exception {
        Intent intent = new Intent().putExtra("name", "Nature").putExtra("id", "1");
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        idleUntil(() -> !activity.hasMore);
        return activity;
    }

    @Test
    public void categoryOpensAllItsWallpapers() throws Exception {
        WallpaperCategoryActivity categories = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get();
        // The backend data holds two wallpaper categories, so a size of 2 means the category
        // answer has been applied.
        idleUntil(() -> categories.items.size() == 2);
        row(categories.categoryView, 0).performClick();
        Intent opened = shadowOf(categories).getNextStartedActivity();
        assertEquals("Nature", opened.getStringExtra("name"));

        // Counts the live dispatcher threads first, so queues left by earlier tests in the same
        // JVM don't upset the later equality checks.
        long queueThreads = networkDispatchers();
        ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class, opened).setup();
        WallpaperActivity activity = controller.get();
        idleUntil(() -> !activity.hasMore);
        // Both pages went through one request queue, which stops with the screen.
        assertEquals(queueThreads + 4, networkDispatchers());
        assertEquals(12, activity.wallpaperAdapter.getItemCount());
        // 12 items with pages of 10: page 0 gave 10 and page 1 gave 2, which leaves offset at 1.
        assertEquals(1, activity.offset);
        assertEquals("Nature", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(activity.loadingDialog.isShowing());
        controller.destroy();
        // Polls because dispatcher threads end only after the queue is stopped on destroy.
        idleUntil(() -> networkDispatchers() == queueThreads);
    }

    /**
     * Counts live Volley dispatcher threads across the whole JVM, not only this activity's.
     */
    static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void viewerOpensOnTheTappedWallpaperAndTogglesItsFavourite() throws Exception {
        WallpaperActivity list = natureWallpapers();
        // Row 3 of Nature holds id "204", so the viewer must open with it already marked as a
        // favourite.
        new FavouriteDatabase(list).insertWallpaper("204", "sky.png", "x");
        row(list.wallpaperView, 3).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // "idd" carries the tapped adapter position, which the viewer uses as its start page.
        assertEquals(3, opened.getIntExtra("idd", -1));

        SetWallActivity viewer = Robolectric.buildActivity(SetWallActivity.class, opened).setup().get();
        assertEquals(3, viewer.viewPager.getCurrentItem());
        assertTrue(viewer.isFavourite);
        viewer.favouriteButton.performClick();
        assertEquals("Remove From Favourite", ShadowToast.getTextOfLatestToast());
        assertFalse(new FavouriteDatabase(list).exists("WALLTABLE", "204"));

        // Adds 204 back, so that only the move to page 5 decides the icon checked next.
        viewer.favouriteButton.performClick();
        viewer.viewPager.setCurrentItem(5);
        assertEquals(5, SetWallActivity.currentPosition);
        // Page 5 (id "206") is not a favourite, so the button shows ic_fav and the next tap adds
        // it.
        assertEquals(R.drawable.ic_fav, shadowOf(viewer.favouriteButton.getBackground()).getCreatedFromResId());
        viewer.favouriteButton.performClick();
        assertEquals("Add In Favourite", ShadowToast.getTextOfLatestToast());
        assertTrue(new FavouriteDatabase(list).exists("WALLTABLE", "206"));
    }

    @Test
    public void setWallpaperButtonMakesTheImageTheDeviceWallpaper() throws Exception {
        WallpaperActivity list = natureWallpapers();
        row(list.wallpaperView, 0).performClick();
        SetWallActivity viewer = Robolectric.buildActivity(SetWallActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The viewer opened on row 0, so pager child 0 is the page of the first wallpaper.
        viewer.viewPager.getChildAt(0).findViewById(R.id.btn_set_wallpaper).performClick();
        // The progress dialog was the last dialog shown, and it has already closed by the time the
        // click returns.
        assertSame(viewer.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(viewer.progressDialog.isShowing());
        assertEquals("Wallpaper Set Successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void favouritesScreenListsAndOpensTheFavouritesOrOffersToAdd() throws Exception {
        FavWallActivity empty = Robolectric.buildActivity(FavWallActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.addButton.getVisibility());
        empty.addButton.performClick();
        // The start of the category screen is posted with a delay, so the looper is advanced
        // before the intent is read.
        idleFor(1000);
        assertEquals(WallpaperCategoryActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        new FavouriteDatabase(empty).insertWallpaper("203", "nature.png", "http://backend.example/wallpaper/nature.png");
        // A new activity is built because the favourites are read when it is created.
        FavWallActivity favourites = Robolectric.buildActivity(FavWallActivity.class).setup().get();
        assertEquals(View.INVISIBLE, favourites.emptyText.getVisibility());
        row(favourites.favRecycler, 0).performClick();
        assertEquals("203", shadowOf(favourites).getNextStartedActivity().getStringExtra("id"));
        // The favourites screen hands its own list object to WallpaperStore for the viewer.
        assertSame(favourites.favWalls, WallpaperStore.wallpaperList);
    }

    @Test
    public void failedOrEmptyAnswerLeavesTheGridEmpty() throws Exception {
        // Category "9" matches no items, so the backend answers status "0" for the first page.
        Intent intent = new Intent().putExtra("name", "None").putExtra("id", "9");
        WallpaperActivity unknown = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        idleUntil(() -> !unknown.hasMore);
        assertEquals(0, WallpaperActivity.wallpapers.size());
        assertFalse(unknown.loadingDialog.isShowing());

        // A later page that comes back malformed, without its fields or failed still closes the
        // loading dialog; the backend account is not sent over plain http.
        List<String> authorizations = new ArrayList<>();
        String[] laterPage = {null};
        // Replaces the handler for this path: the odd-numbered requests get the real first page
        // and the even-numbered ones get laterPage, while every Authorization header is recorded.
        backend.server.createContext("/service/wallpaperList/format/json", exchange -> {
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            if (authorizations.size() % 2 == 1) {
                backend.handle(exchange);
            } else {
                // A null page gives status 500; otherwise the page text is sent as the body.
                BackendServer.send(exchange, laterPage[0] == null ? 500 : 200, "application/json", String.valueOf(laterPage[0]).getBytes());
            }
        });
        for (String page : new String[]{"not json", "{\"status\":\"1\"}", null}) {
            laterPage[0] = page;
            // Each screen sends two requests, the real first page and one later page.
            int sent = authorizations.size() + 2;
            WallpaperActivity halfLoaded = Robolectric.buildActivity(WallpaperActivity.class, intent.putExtra("id", "1")).setup().get();
            idleUntil(() -> authorizations.size() == sent);
            idleUntil(() -> !halfLoaded.loadingDialog.isShowing());
            // The 10 wallpapers of the first page stay after the broken later page.
            assertEquals(10, WallpaperActivity.wallpapers.size());
        }
        // Three screens times two requests gives 6, and none of them carried an Authorization
        // header (String.valueOf of a missing header is "null").
        assertEquals(Collections.nCopies(6, "null"), authorizations);
    }
}
