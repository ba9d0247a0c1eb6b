/*
 * Lists the wallpapers saved as favourites, read from the "WALLTABLE" table, in a two-column grid.
 * onResume reads the table again each time, so additions or removals made elsewhere appear on
 * return. With no rows, an empty message and an add button replace the grid. The button bounces
 * and then opens the wallpaper categories. onCreate sets up the views, banner and ad setting once,
 * and onResume builds a new adapter whenever rows exist.
 */
package com.bravevik.callertune.callertune;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevik.callertune.BroadcastService;
import com.bravevik.callertune.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.FavouriteDatabase;
import unnamed.WallpaperAdapter;
import unnamed.WallpaperItem;

public class FavWallActivity extends BaseActivity {

    public RecyclerView favRecycler;
    public WallpaperAdapter wallAdapter;
    public TextView emptyText;
    public FavouriteDatabase dbHelper;
    public Button addButton;
    public ArrayList<WallpaperItem> favWalls;
    public ImageView backButton;
    public TextView titleText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_wall);
        // Ads are switched off through the shared AdManager before the banner is requested.
        AdManager.getInstance(this).setAdsEnabled(false);
        RelativeLayout bannerLayout = findViewById(R.id.rel_banner);
        showBanner(bannerLayout);

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText("Favourite Wallpaper");

        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyText = findViewById(R.id.no_status);
        addButton = findViewById(R.id.add_fav_wall);
        // The empty message and button start hidden, so neither shows before onResume decides.
        emptyText.setVisibility(View.INVISIBLE);
        addButton.setVisibility(View.INVISIBLE);
        favRecycler = findViewById(R.id.fav_wall_view);

        favRecycler.setHasFixedSize(true);
        // Two columns per row.
        favRecycler.setLayoutManager(new GridLayoutManager(this, 2));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen opens only when the bounce ends.
                final Animation myAnim = AnimationUtils.loadAnimation(FavWallActivity.this, R.anim.bounce);

                addButton.startAnimation(myAnim);

                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(FavWallActivity.this, WallpaperCategoryActivity.class);
                        startActivity(intent);
                        // The shared countdown is started only when it has run down to zero, so a
                        // running count is left alone.
                        if(BroadcastService.secondsRemaining == 0){
                            BroadcastService.countDownTimer.start();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });


    }


    @Override
    public void onResume() {
        // A new helper is made on each resume and closed below once the rows are read.
        dbHelper = new FavouriteDatabase(this);
        Cursor cursor = dbHelper.getAllRows("WALLTABLE");
        favWalls = new ArrayList<>();
        try {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // Column 0 is not read; columns 1 to 3 fill lowurl, highUrl and imgUrl, in the
                    // constructor's order.
                    String lowurl = cursor.getString(1);
                    String highUrl = cursor.getString(2);
                    String imgUrl = cursor.getString(3);
                    WallpaperItem item = new WallpaperItem(lowurl, highUrl, imgUrl);
                    favWalls.add(item);
                }
            }
        } catch (Exception e) {
            // A failing row ends the loop; rows read before it are kept.
            e.printStackTrace();
        }
        cursor.close();
        dbHelper.close();

        // With no rows, the empty message and add button replace the grid, and no adapter is set.
        if (favWalls.size() == 0) {
            addButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            favRecycler.setVisibility(View.INVISIBLE);
        }
        else{
            addButton.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
            favRecycler.setVisibility(View.VISIBLE);
            wallAdapter = new WallpaperAdapter(this, favWalls);
            favRecycler.setAdapter(wallAdapter);
        }
        // super.onResume runs only after the grid and visibility are settled.
        super.onResume();
    }
}
