/*
 * Shows a four-column grid of app entries from a backend app list. On Back it shows one of two
 * dialogs, chosen by a flag in the "notes" preferences. onCreate binds an empty list to the
 * adapter and queues a POST request; its success and error listeners are given this activity.
 * While the stored flag is false, Back shows a rate dialog, and otherwise an exit dialog. Choosing
 * to rate stores true, so later Back presses go straight to the exit dialog.
 */
package com.bravevik.callertune;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import unnamed.AppAdapter;
import unnamed.AppItem;
import unnamed.AppListErrorListener;
import unnamed.AppListRequest;
import unnamed.AppListSuccessListener;
import unnamed.ToolbarActivity;
import unnamed.WallpaperStore;

public class TrendingActivity extends ToolbarActivity {

    public RecyclerView trendingRecycler;
    /**
     * The adapter is built with this exact list instance, so the list must be kept rather than
     * replaced.
     */
    public ArrayList<AppItem> apps;
    public AppAdapter adapter;
    public RequestQueue requestQueue;
    public StringRequest appListRequest;
    /**
     * Endpoint that the app list request in onCreate posts to.
     */
    public String appListUrl = "http://backend.example/service/appList/format/json";
    public static final String TAG = TrendingActivity.class.getName();
    public String status;
    public SharedPreferences prefs;
    /**
     * Becomes true only when the rate option is chosen, and that value is what gets stored.
     */
    public boolean reviewed = false;
    public boolean rated;

    @Override
    public void onBackPressed() {
        // Preferences are read again on each Back press, so a rating made in an earlier dialog is
        // seen.
        prefs = getSharedPreferences("notes", MODE_PRIVATE);
        // Defaults to false, so a user who has never rated sees the rate dialog.
        rated = prefs.getBoolean("appLaunchCountt", false);
        if (!rated) {
            final Dialog dialog = new Dialog(TrendingActivity.this);
            dialog.setContentView(R.layout.dialog_rate);

            // The window's current attributes are copied and only the width is changed, so its
            // other settings stay as they were; the transparent background leaves the layout's own
            // drawing visible.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView fd = dialog.findViewById(R.id.fd);
            TextView cc = dialog.findViewById(R.id.cc);
            fd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reviewed = true;
                    // Storing true here switches every later Back press to the exit dialog.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("appLaunchCountt", reviewed);
                    editor.apply();
                    // Opens the store page for this app's own package name in whatever app handles
                    // the view intent.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(browserIntent);
                    Toast.makeText(TrendingActivity.this, "Thanks For Review...", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            cc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining leaves the flag false, so the rate dialog comes back on the next
                    // Back; this path opens the exit screen and closes this one.
                    Intent i = new Intent(TrendingActivity.this, ExitActivity.class);
                    startActivity(i);
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            final Dialog dialog = new Dialog(TrendingActivity.this);
            dialog.setContentView(R.layout.dialog_exiit);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back or a tap outside dismisses the dialog without choosing either button.
            dialog.setCancelable(true);


            TextView yes_btn = dialog.findViewById(R.id.yes_btn);
            TextView no_btn = dialog.findViewById(R.id.no_btn);
            LinearLayout linearLayout = dialog.findViewById(R.id.trending_recyclerr);
            LinearLayout trending_recyclerrr = dialog.findViewById(R.id.trending_recyclerrr);
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The static exit counter is raised before the task closes.
                    WallpaperStore.exitCount++;
                    finish();
                    // finishAffinity also closes the activities below this one that share its
                    // affinity in the task.
                    finishAffinity();
                    finish();
                }
            });

            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "No" returns to the start screen and closes this one, instead of only
                    // dismissing the dialog.
                    Intent i = new Intent(TrendingActivity.this, StartActivity.class);
                    startActivity(i);
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.show();

        }
    }

        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending);
        LinearLayout native_ad_container = findViewById(R.id.native_ad_container);

        trendingRecycler = findViewById(R.id.trending_app_recylcer);
        // Four columns per row.
        trendingRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        trendingRecycler.setHasFixedSize(true);
        apps = new ArrayList<>();
        // The grid starts empty because the adapter gets the list before any request has been
        // answered.
        adapter = new AppAdapter(this, apps, R.layout.more_app_card_1);
        trendingRecycler.setAdapter(adapter);

        requestQueue = Volley.newRequestQueue(this);
        // The request is sent only once it is added to the queue on the next line.
        appListRequest = new AppListRequest(this, Request.Method.POST, appListUrl, new AppListSuccessListener(this), new AppListErrorListener(this));
        requestQueue.add(appListRequest);
    }

}
