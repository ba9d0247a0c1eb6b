/*
 * Home menu: each of five buttons opens one screen through open, which binds a click listener per
 * button id. Pressing back does not leave the app from here; it moves to TrendingActivity and
 * closes this screen.
 */
package com.bravevik.callertune;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravevik.callertune.callertune.FavRingActivity;
import com.bravevik.callertune.callertune.FavWallActivity;
import com.bravevik.callertune.callertune.RingtoneCategoryActivity;
import com.bravevik.callertune.callertune.WallpaperCategoryActivity;
import com.bravevik.callertune.mynameringtone.CreateRingtone;

import unnamed.BaseActivity;

public class StartActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        open(R.id.btn_ringtone, RingtoneCategoryActivity.class);
        open(R.id.btn_wallpaper, WallpaperCategoryActivity.class);
        open(R.id.btn_name_ringtone, CreateRingtone.class);
        open(R.id.btn_fav_ring, FavRingActivity.class);
        open(R.id.btn_fav_wall, FavWallActivity.class);
    }

    /**
     * The button must exist in activity_start, or findViewById returns null and setting the
     * listener throws; screen is final so the anonymous listener can capture it.
     */
    public void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, screen));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TrendingActivity.class));
        // Finishing after the start keeps StartActivity off the back stack, so going back from
        // TrendingActivity does not land here.
        finish();
    }
}
