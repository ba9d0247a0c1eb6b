/*
 * Lists the ringtones saved as favourites, read from the "RINGTABLE" table. onResume reads the
 * table again each time, so changes made on other screens show when the user returns. With no
 * rows, the list is hidden and an empty message with an add button is shown. The add button
 * bounces and then opens the ringtone categories. onCreate sets up the views, banner and ad
 * setting once, while onResume rebuilds both the list and its adapter.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevik.callertune.BroadcastService;
import com.bravevik.callertune.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.FavouriteDatabase;
import unnamed.RingtoneAdapter;
import unnamed.RingtoneItem;

public class FavRingActivity extends BaseActivity {

    public RecyclerView favRecycler;
    public RingtoneAdapter ringAdapter;
    public ImageView backButton;
    public TextView emptyText;
    public FavouriteDatabase dbHelper;
    public Button addButton;
    public ArrayList<RingtoneItem> favRings;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_ring);



        titleText = findViewById(R.id.toolbar_title);
        titleText.setText("Favourite Ringtone");
        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout bannerLayout = findViewById(R.id.rel_banner);
        showBanner(bannerLayout);

        // Ads are switched off through the shared AdManager when this screen is created.
        AdManager.getInstance(this).setAdsEnabled(false);
        emptyText = findViewById(R.id.no_status);
        addButton =findViewById(R.id.add_fav_ring);
        favRecycler = findViewById(R.id.fav_ring_view);

        favRecycler.setHasFixedSize(true);
        favRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen opens only when the bounce ends, so the animation plays out
                // first.
                final Animation myAnim = AnimationUtils.loadAnimation(FavRingActivity.this, R.anim.bounce);

                addButton.startAnimation(myAnim);

                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(FavRingActivity.this, RingtoneCategoryActivity.class);
                        startActivity(intent);
                        // The shared countdown is started only when it has run down to zero, so a
                        // count that is still running is not restarted.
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
        Cursor cursor = dbHelper.getAllRows("RINGTABLE");
        favRings = new ArrayList<>();
        try {
            // An empty table skips the loop, leaving favRings empty for the check below.
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // Column 0 is not read; columns 1 to 5 are taken as id, name, url, audio and
                    // duration.
                    String id = cursor.getString(1);
                    String name = cursor.getString(2);
                    String url = cursor.getString(3);
                    String audio = cursor.getString(4);
                    String duration = cursor.getString(5);
                    // The constructor takes id, name, audio, duration and url, an order that
                    // differs from the columns.
                    RingtoneItem item = new RingtoneItem(id, name, audio, duration, url);
                    favRings.add(item);
                }
            }
        } catch (Exception e) {
            // A failing row ends the loop; the rows read before it stay in the list.
            e.printStackTrace();
        }
        cursor.close();
        dbHelper.close();

        // On the empty path the list is hidden rather than given a new adapter.
        if (favRings.size() == 0) {
            addButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            favRecycler.setVisibility(View.INVISIBLE);
        }
        else{
            ringAdapter = new RingtoneAdapter(this, favRings);
            favRecycler.setAdapter(ringAdapter);
            addButton.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
            favRecycler.setVisibility(View.VISIBLE);
        }
        // super.onResume runs only after the list and visibility are settled.
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

}
