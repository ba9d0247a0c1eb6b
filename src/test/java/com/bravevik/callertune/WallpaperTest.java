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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FavouriteDatabase;
import unnamed.WallpaperStore;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends TestSupport {

    WallpaperActivity natureWallpapers() throws Exception {
        Intent intent = new Intent().putExtra("name", "Nature").putExtra("id", "1");
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        idleUntil(() -> !activity.hasMore);
        return activity;
    }

    @Test
    public void categoryOpensAllItsWallpapers() throws Exception {
        WallpaperCategoryActivity categories = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get();
        idleUntil(() -> categories.items.size() == 2);
        row(categories.categoryView, 0).performClick();
        Intent opened = shadowOf(categories).getNextStartedActivity();
        assertEquals("Nature", opened.getStringExtra("name"));

        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, opened).setup().get();
        idleUntil(() -> !activity.hasMore);
        assertEquals(12, WallpaperActivity.wallpapers.size());
        assertEquals(12, activity.wallpaperAdapter.getItemCount());
        assertEquals(1, activity.offset);
        assertEquals("Nature", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void viewerOpensOnTheTappedWallpaperAndTogglesItsFavourite() throws Exception {
        WallpaperActivity list = natureWallpapers();
        new FavouriteDatabase(list).insertWallpaper("204", "sky.png", "x");
        row(list.wallpaperView, 3).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(3, opened.getIntExtra("idd", -1));
        assertSame(WallpaperActivity.wallpapers, WallpaperStore.wallpaperList);

        SetWallActivity viewer = Robolectric.buildActivity(SetWallActivity.class, opened).setup().get();
        assertEquals(3, viewer.viewPager.getCurrentItem());
        assertTrue(viewer.isFavourite);
        viewer.favouriteButton.performClick();
        assertEquals("Remove From Favourite", ShadowToast.getTextOfLatestToast());
        assertFalse(new FavouriteDatabase(list).exists("WALLTABLE", "204"));

        viewer.favouriteButton.performClick();
        viewer.viewPager.setCurrentItem(5);
        assertEquals(5, SetWallActivity.currentPosition);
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
        viewer.viewPager.getChildAt(0).findViewById(R.id.btn_set_wallpaper).performClick();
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
        idleFor(1000);
        assertEquals(WallpaperCategoryActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        new FavouriteDatabase(empty).insertWallpaper("203", "nature.png", "http://backend.example/wallpaper/nature.png");
        FavWallActivity favourites = Robolectric.buildActivity(FavWallActivity.class).setup().get();
        assertEquals(View.INVISIBLE, favourites.emptyText.getVisibility());
        row(favourites.favRecycler, 0).performClick();
        assertEquals("203", shadowOf(favourites).getNextStartedActivity().getStringExtra("id"));
        assertSame(favourites.favWalls, WallpaperStore.wallpaperList);
    }

    @Test
    public void failedOrEmptyAnswerLeavesTheGridEmpty() throws Exception {
        Intent intent = new Intent().putExtra("name", "None").putExtra("id", "9");
        WallpaperActivity unknown = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        idleUntil(() -> !unknown.hasMore);
        assertEquals(0, WallpaperActivity.wallpapers.size());
        assertFalse(unknown.loadingDialog.isShowing());

        backend.stop();
        WallpaperActivity failed = Robolectric.buildActivity(WallpaperActivity.class, intent.putExtra("id", "1")).setup().get();
        Thread.sleep(1000);
        idleFor(100);
        assertTrue(failed.hasMore);
        assertEquals(0, failed.wallpaperAdapter.getItemCount());
    }
}
