/*
 * Shows wallpapers full screen in a pager and lets the user mark the shown one as a favourite. The
 * pages come from the shared static WallpaperStore.wallpaperList, and the start page from the
 * "idd" extra. currentPosition follows page changes and is the index every favourite action reads.
 * isFavourite mirrors whether the current wallpaper's id is in WALLTABLE; the initial check, the
 * page listener and the click handler keep the icon in step with it.
 */
package com.bravevik.callertune.callertune;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bravevik.callertune.R;

import java.util.ArrayList;

import unnamed.FavouriteDatabase;
import unnamed.ToolbarActivity;
import unnamed.WallpaperPagerAdapter;
import unnamed.WallpaperStore;

public class SetWallActivity extends ToolbarActivity {

    public ViewPager viewPager;
    public WallpaperPagerAdapter pagerAdapter;
    public ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance of this screen and stays set after the screen
     * closes.
     */
    public static int currentPosition;
    public ImageView favouriteButton;
    public boolean isFavourite = false;
    public FavouriteDatabase favouriteDb;
    public String wallId;
    public String wallImageUrl;
    public String wallFileName;
    public static int selectedIndexIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Intent intent=getIntent();

        viewPager = findViewById(R.id.viewpager);
        Log.e("Size",""+WallpaperStore.wallpaperList.size());
        System.out.println("SIze "+ WallpaperStore.wallpaperList);
        pagerAdapter = new WallpaperPagerAdapter(this, WallpaperStore.wallpaperList);
        viewPager.setAdapter(pagerAdapter);
        // The starting index comes from "idd"; a missing int key gives 0, the first page.
        selectedIndexIntent=intent.getExtras().getInt("idd");
        Log.e("position",""+selectedIndexIntent);
        // This runs before the listener is added, so the first jump fires no onPageSelected; the
        // initial icon is therefore worked out separately further down.
        viewPager.setCurrentItem(selectedIndexIntent);
        currentPosition = selectedIndexIntent;
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                // Only page changes after onCreate reach this listener, and by then favouriteDb
                // has been assigned.
                isFavourite = favouriteDb.exists("WALLTABLE", WallpaperStore.wallpaperList.get(i).id);
                favouriteButton.setBackgroundResource(isFavourite ? R.drawable.ic_fav_fill : R.drawable.ic_fav);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Downloading");
        progressDialog.setMessage("Please wait, downloading your image file...");

        favouriteDb = new FavouriteDatabase(SetWallActivity.this);
        // These extras are read but, in this class, only logged; the favourite actions use the
        // list entry at currentPosition instead.
        wallId = getIntent().getStringExtra("id");
        wallImageUrl = getIntent().getStringExtra("imgUrl");
        wallFileName = getIntent().getStringExtra("filename");
        Log.e("Debuggggg","id "+ wallId+" imgurl "+wallImageUrl+" filename"+wallFileName);

        favouriteButton = findViewById(R.id.set_wall_fav);

        // An empty list or an out-of-range index throws here; the catch leaves isFavourite false,
        // so the empty icon shows.
        try {
            isFavourite = favouriteDb.exists("WALLTABLE", WallpaperStore.wallpaperList.get(currentPosition).id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFavourite) {
            favouriteButton.setBackgroundResource(R.drawable.ic_fav_fill);
        } else {
            favouriteButton.setBackgroundResource(R.drawable.ic_fav);
        }

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A removal updates the icon without checking a result. An addition changes the
                // icon only when insertWallpaper returns true, so a failed insert leaves the state
                // as it was.
                if (isFavourite) {
                    favouriteDb.delete("WALLTABLE", WallpaperStore.wallpaperList.get(currentPosition).id);
                    favouriteButton.setBackgroundResource(R.drawable.ic_fav);
                    isFavourite = false;
                    Toast.makeText(SetWallActivity.this, "Remove From Favourite", Toast.LENGTH_SHORT).show();
                } else {
                    if (favouriteDb.insertWallpaper(WallpaperStore.wallpaperList.get(currentPosition).id, WallpaperStore.wallpaperList.get(currentPosition).fileName, WallpaperStore.wallpaperList.get(currentPosition).imageUrl)) {
                        favouriteButton.setBackgroundResource(R.drawable.ic_fav_fill);
                        isFavourite = true;
                        Toast.makeText(SetWallActivity.this, "Add In Favourite", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
