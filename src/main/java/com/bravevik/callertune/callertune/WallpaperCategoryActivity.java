/*
 * Shows wallpaper categories in a vertical list that one POST request supplies. onCreate sets the
 * title, the banner and an adapter over an empty list. It then sends the request with response and
 * error listeners that are each given this activity, and wires the back button. Ads are turned off
 * through AdManager at the end, after the banner call.
 */
package com.bravevik.callertune.callertune;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravevik.callertune.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.WallpaperCategoryAdapter;
import unnamed.WallpaperCategoryErrorListener;
import unnamed.WallpaperCategoryItem;
import unnamed.WallpaperCategoryRequest;
import unnamed.WallpaperCategoryResponseListener;

public class WallpaperCategoryActivity extends BaseActivity {
    public RecyclerView categoryView;
    public WallpaperCategoryAdapter adapter;
    public ArrayList<WallpaperCategoryItem> items;
    public String categoryUrl;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category);

        ((TextView)findViewById(R.id.toolbar_title)).setText("Wallpaper");

        showBanner(findViewById(R.id.rel_banner));
        categoryView = findViewById(R.id.wallpaper_cate_view);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        categoryView.setLayoutManager(lm);
        // Fixed size lets RecyclerView skip resizing the list container when the items change.
        categoryView.setHasFixedSize(true);
        items = new ArrayList<>();
        adapter = new WallpaperCategoryAdapter(this, items);
        categoryView.setAdapter(adapter);
        // The queue is kept only as a local; the request is added once and no field holds the
        // queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        WallpaperCategoryRequest categoryRequest = new WallpaperCategoryRequest(this, Request.Method.POST, "http://media-api.example/service/WallpaperCategory/format/json", new WallpaperCategoryResponseListener(this), new WallpaperCategoryErrorListener(this));
        requestQueue.add(categoryRequest);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This runs after showBanner, whereas the ringtone category screen disables ads before
        // showing its banner.
        AdManager.getInstance(this).setAdsEnabled(false);
    }
}
