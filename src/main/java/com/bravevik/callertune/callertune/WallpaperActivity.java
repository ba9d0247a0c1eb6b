/*
 * Lists the wallpapers of one category in a two-column grid, pulling pages from a remote service
 * until one comes back short. The category name and id arrive as extras. loadWallpapers posts the
 * category id and current offset and appends each returned item to the static wallpapers list.
 * While hasMore holds it raises offset and asks for the next page at once, so all pages load in
 * one chain without waiting for scrolling. One request queue serves the chain and is stopped in
 * onDestroy.
 */
package com.bravevik.callertune.callertune;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravevik.callertune.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.WallpaperAdapter;
import unnamed.WallpaperItem;

public class WallpaperActivity extends BaseActivity {

    public RecyclerView wallpaperView;
    public TextView titleView;
    public ImageView backButton;
    public String categoryName;
    public String categoryId;

    public String baseImageUrl;

    /**
     * Static, and replaced by a new list on each onCreate, so it holds only the most recently
     * opened category.
     */
    public static ArrayList<WallpaperItem> wallpapers;
    public WallpaperAdapter wallpaperAdapter;

    /**
     * Page counter sent with every request; it rises by one after each page that keeps hasMore
     * true.
     */
    public int offset = 0;
    /**
     * Cleared by a short page or by a status other than "1", which ends the chain.
     */
    public boolean hasMore = true;
    /**
     * The last grid position seen at the bottom edge; it is only used for logging.
     */
    public int lastLoadIndex = 0;

    public Dialog loadingDialog;
    public RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        categoryName = getIntent().getStringExtra("name");
        categoryId = getIntent().getStringExtra("id");

        showBanner(findViewById(R.id.rel_banner));
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(categoryName);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wallpaperView = findViewById(R.id.wallpaper_view);
        wallpaperView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new GridLayoutManager(this, 2);
        wallpaperView.setLayoutManager(lm);
        wallpapers = new ArrayList<>();
        wallpaperAdapter = new WallpaperAdapter(this, wallpapers);
        wallpaperView.setAdapter(wallpaperAdapter);

        wallpaperView.addOnScrollListener(scrollListener);

        // This runs before loadingDialog is built below. Responses are delivered later on the main
        // thread, and the null checks cover any earlier call.
        loadWallpapers();

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_loading);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(loadingDialog.getWindow().getAttributes());
        loadingDialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the layout's own content visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back cannot dismiss it; only the dismiss calls in the response handling close it.
        loadingDialog.setCancelable(false);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue also ends the page chain when the screen closes.
        if (requestQueue != null) requestQueue.stop();
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getAdapter().getItemCount() != 0) {
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = llm.findLastCompletelyVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (position == recyclerView.getAdapter().getItemCount() - 1 ) {
                        // Logs once for each new bottom position; nothing is loaded from here,
                        // since loadWallpapers already chains all pages.
                        if (lastLoadIndex != position) {
                            lastLoadIndex = position;
                            Log.e("WallPaperActivity", "LoadMore");
                            Log.e("WallPaperActivity","Load Index"+lastLoadIndex);
                        }

                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // canScrollVertically(1) is false at the bottom, so each scroll state change there
            // shows the toast, even when the list is too short to scroll.
            if (!recyclerView.canScrollVertically(1)) {
                Toast.makeText(WallpaperActivity.this, "No More WallPaper", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public final void loadWallpapers() {
        // One queue serves every page of this screen and stops with it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest( Request.Method.POST, "http://media-api.example/service/wallpaperList/format/json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if( response != null) {
                    Log.e("WallPaperActivity", "Response Success:" + response);
                    // Shown for every page, and dismissed only when the chain ends or fails, so it
                    // stays up across a multi-page load.
                    if (loadingDialog != null) loadingDialog.show();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("status")) {
                            // The status must be the string "1"; any other value ends paging
                            // below.
                            if (object.getString("status").equals("1")) {
                                if (object.has("WALLPAPER_URL")) {
                                    baseImageUrl = object.getString("WALLPAPER_URL");
                                    if (object.has("data")) {
                                        JSONArray dataArray = object.getJSONArray("data");
                                        Log.e("DebugSizeee", "" + dataArray.length());
                                        // A page of fewer than 10 entries is taken as the last. If
                                        // the service returns 10, 10 and 5 items, offsets 0, 1 and
                                        // 2 are requested and the 5 ends the chain.
                                        if (dataArray.length() < 10) {
                                            hasMore = false;
                                        }
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject wObject = dataArray.getJSONObject(i);
                                            // Entries that lack either key are skipped without
                                            // stopping the rest of the page.
                                            if (wObject.has("w_id") && wObject.has("wallpaper")) {
                                                String id = wObject.getString("w_id");
                                                String wallpaper = wObject.getString("wallpaper");
                                                // The URL is the WALLPAPER_URL prefix joined
                                                // directly to the file name, with no separator
                                                // added.
                                                String imgUrl = baseImageUrl + wallpaper;
                                                Log.e("WallPaperActivity","Insert Successfully"+imgUrl);
                                                wallpapers.add(new WallpaperItem(id, wallpaper, imgUrl));
                                            }
                                        }
                                        if (hasMore) {
                                            Log.e("WallPaperActivity","Load More Data");
                                            offset++;
                                            // The next request only queues, so the adapter notify
                                            // below still runs for this page.
                                            loadWallpapers();
                                        } else {
                                            if (loadingDialog != null) loadingDialog.dismiss();
                                        }
                                        wallpaperAdapter.notifyDataSetChanged();
                                        // Returning here skips the dismiss below, keeping the
                                        // dialog up while more pages load.
                                        return;
                                    }
                                }
                            } else {
                                hasMore = false;
                                if (loadingDialog != null) loadingDialog.dismiss();
                            }
                        }
                        // An answer that lacks its fields asks for no further page either.
                        if (loadingDialog != null) loadingDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("WallPaperActivity", "Response Error:" + error.getMessage());
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String>getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The account is a setting, and it is sent only over https: plain http shows it
                // to anyone on the path.
                if (getUrl().startsWith("https:")) {
                    // The credentials are the user and password strings joined by a colon and
                    // base64-encoded without line breaks.
                    String auth = "Basic "+ Base64.encodeToString((getString(R.string.media_api_user) + ":" + getString(R.string.media_api_password)).getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                }
                return headers;
            }
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sent as form fields of the POST body; offset goes as the page counter in
                // decimal.
                params.put("wallcat_id", categoryId);
                params.put("offset", ""+offset);
                return params;
            }

        };
        requestQueue.add(request);
    }
}
