/*
 * Robolectric tests for the trending list of other apps served by the local backend, the rate and
 * exit dialogs shown on back, app-open and banner ad setup, and the countdown timer. AdManager's
 * singleton is cleared before each test, so ad settings read by one test are not reused by the
 * next. backgroundAndBack drives the app-open lifecycle: it pauses and stops the home screen, lets
 * the looper run, then brings the screen back and sends it to the background again.
 */
package com.bravevik.callertune;

import static com.bravevik.callertune.TestSupport.idleFor;
import static com.bravevik.callertune.TestSupport.idleUntil;
import static com.bravevik.callertune.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import backend.BackendServer;

import com.bravevik.callertune.ads.AppOpenManager;
import com.bravevik.callertune.callertune.FavRingActivity;
import com.bravevik.callertune.callertune.RingtoneCategoryActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdManager;
import unnamed.AppOpenAdContentCallback;
import unnamed.WallpaperStore;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsAndAdsTest {

    @Before
    public void freshAdSettings() {
        // Clearing the static instance makes the next AdManager.getInstance call create a new one
        // instead of reusing one left over from an earlier test.
        AdManager.instance = null;
    }

    @Test
    public void moreAppsShowsTheBackendsAppsThatOpenTheirStorePage() throws Exception {
        // The local backend must be running while the activity fetches its list; it is stopped
        // once all five apps have arrived.
        BackendServer backend = new BackendServer().useAsProxy();
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        idleUntil(() -> trending.apps.size() == 5);
        backend.stop();
        assertEquals("Photo Frames", ((TextView) row(trending.trendingRecycler, 0).findViewById(R.id.app_title)).getText().toString());
        row(trending.trendingRecycler, 0).performClick();
        Intent store = shadowOf(trending).getNextStartedActivity();
        // Clicking a row opens the store details page for that app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frames", store.getDataString());
    }

    @Test
    public void backAsksToRateUntilRatedThenToExit() {
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        trending.onBackPressed();
        // On the first back press the rate dialog appears; its fd choice starts a view intent and
        // shows the thanks toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.fd).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(trending).getNextStartedActivity().getAction());
        assertEquals("Thanks For Review...", ShadowToast.getTextOfLatestToast());

        // Once rated, back shows the exit dialog instead: no returns to StartActivity, and yes
        // adds one exit and finishes the activity.
        trending.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(trending).getNextStartedActivity().getComponent().getClassName());
        // exitCount is static and survives from test to test, so the check compares against the
        // value read just before yes is pressed.
        int exits = WallpaperStore.exitCount;
        trending.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertEquals(exits + 1, WallpaperStore.exitCount);
        assertTrue(trending.isFinishing());

        TrendingActivity unrated = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        // Clearing the "notes" preferences forgets the earlier rating, so back shows the rate
        // dialog again; its cc choice opens ExitActivity, which finishes itself during setup.
        unrated.getSharedPreferences("notes", 0).edit().clear().commit();
        unrated.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cc).performClick();
        Intent exit = shadowOf(unrated).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    /**
     * Stores the ad unit under "oa", sets the named flag and runs a background-and-back cycle; an
     * empty flag name is passed on as the case where the first ad is expected to show.
     */
    AppOpenManager foregroundTwice(String unit, String flag) {
        AdManager.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().clear().putString("oa", unit).putBoolean(flag, true).commit();
        return backgroundAndBack(Robolectric.buildActivity(StartActivity.class).setup(), flag.isEmpty());
    }

    /** Sends the app to the background and back; an app-open ad loaded on the first start shows or not. */
    AppOpenManager backgroundAndBack(ActivityController<StartActivity> home, boolean shows) {
        // The manager belongs to the application, so it outlives the activity being cycled.
        AppOpenManager manager = ((MyApplicationClass) RuntimeEnvironment.getApplication()).appOpenManager;
        AppOpenAd first = manager.appOpenAd;
        home.pause().stop();
        idleFor(1000);
        home.restart().resume();
        // Returning to the foreground replaces the ad loaded at first start with a new one; only a
        // shown ad has an AppOpenAdContentCallback as its full-screen callback.
        if (first != null) {
            assertNotSame(first, manager.appOpenAd);
            assertEquals(shows, first.fullScreenContentCallback instanceof AppOpenAdContentCallback);
        }
        home.pause().stop();
        idleFor(1000);
        return manager;
    }

    @Test
    public void launcherStoresTheShippedAdUnits() throws Exception {
        // The launcher stores the ad units shipped in resources, and those units are then expected
        // in the app-open ad and the banner.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        main.pause().stop().destroy();
        String appOpenUnit = main.get().getString(R.string.app_open_ad_unit);
        assertEquals(appOpenUnit, ((MyApplicationClass) RuntimeEnvironment.getApplication()).appOpenManager.appOpenAd.adUnitId);
        AppOpenManager manager = backgroundAndBack(home, true);
        assertEquals(appOpenUnit, manager.appOpenAd.adUnitId);
        // isShowingAd is static; after the cycle no ad may still be counted as on screen.
        assertFalse(AppOpenManager.isShowingAd);
        BackendServer backend = new BackendServer().useAsProxy();
        RingtoneCategoryActivity categories = Robolectric.buildActivity(RingtoneCategoryActivity.class).setup().get();
        idleUntil(() -> categories.items.size() == 3);
        backend.stop();
        AdView banner = (AdView) ((RelativeLayout) categories.findViewById(R.id.rel_banner)).getChildAt(0);
        assertEquals(main.get().getString(R.string.banner_ad_unit), banner.adUnitId);
        // The banner is 50 dp tall; for example, at density 1.5 it must measure 75 px.
        assertEquals((int) (50 * categories.getResources().getDisplayMetrics().density), banner.getHeight());
        assertTrue(categories.categoryView.getHeight() > 0);
        assertEquals(3, categories.categoryView.getChildCount());
    }

    @Test
    public void appOpenAdWaitsForFlagsAndNeedsAUnit() {
        // While either flag is set an ad is loaded but not shown; with an empty unit and no flag,
        // nothing is loaded at all.
        assertNotNull(foregroundTwice("ca-app-open", "FULLSCREEN_ADS_SHOW").appOpenAd);
        assertNotNull(foregroundTwice("ca-app-open", "USER_IN_SPLASH_START").appOpenAd);
        assertNull(foregroundTwice("", "").appOpenAd);
    }

    @Test
    public void bannerShowsOnlyWithAUnit() {
        // No launcher ran in this test, so no banner unit has been stored and the container stays
        // empty.
        RelativeLayout none = Robolectric.buildActivity(RingtoneCategoryActivity.class).setup().get().findViewById(R.id.rel_banner);
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void timerStartsAtZeroAndCountsDown() {
        // The timer and its counter are static, so they are cancelled and zeroed to keep earlier
        // tests from affecting this one.
        BroadcastService.countDownTimer.cancel();
        BroadcastService.secondsRemaining = 0;
        FavRingActivity favourites = Robolectric.buildActivity(FavRingActivity.class).setup().get();
        favourites.addButton.performClick();
        idleFor(1500);
        // After 1.5 s of the countdown, 29 seconds should remain, give or take one.
        assertEquals(29, BroadcastService.secondsRemaining, 1);
        // A further 31 s runs past the end, where the counter stops at 0.
        idleFor(31000);
        assertEquals(0, BroadcastService.secondsRemaining);
    }
}
