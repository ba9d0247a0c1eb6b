/*
 * Shows one category's ringtones, fetched from a backend in pages as the list is scrolled.
 * onCreate reads the category name and id from the intent, sets up the list and scroll listener,
 * and requests the first page. Reaching the last fully visible item requests the next offset. Each
 * response appends its valid entries. Paging ends when a page has fewer than ten entries or the
 * status is not "1". A failed request rolls the offset back so that scrolling to the end again
 * retries it. onStop stops the adapter's playback, and onDestroy stops the request queue.
 */
package com.bravevik.callertune.callertune;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import unnamed.RingtoneAdapter;
import unnamed.RingtoneItem;

public class RingtoneActivity extends BaseActivity {

    public RecyclerView ringtoneRecycler;
    public ArrayList<RingtoneItem> ringtones;
    public RingtoneAdapter ringtoneAdapter;
    public String category;
    public String categoryId;
    public String audioBaseUrl;
    public ImageView backButton;
    public TextView titleText;
    public LinearLayoutManager layoutManager;
    /**
     * Becomes false after a short page or a non-"1" status, and from then on no further page is
     * requested.
     */
    public boolean hasMore = true;
    /**
     * Position of the item that last triggered a load, so that one end position does not request
     * twice; it is set to -1 after an error.
     */
    public int lastLoadIndex = 0;
    /**
     * Sent as the "offset" parameter: 0 on the first request, then raised by one for each later
     * one.
     */
    public int offset = 0;
    public RequestQueue requestQueue;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        ringtoneRecycler = findViewById(R.id.ringtone_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ringtoneRecycler.setLayoutManager(layoutManager);
        ringtoneRecycler.setHasFixedSize(true);

        RelativeLayout bannerLayout = findViewById(R.id.rel_banner);
        showBanner(bannerLayout);

        ringtones = new ArrayList<RingtoneItem>();
        ringtoneAdapter = new RingtoneAdapter(this, ringtones);
        ringtoneRecycler.setAdapter(ringtoneAdapter);
        ringtoneRecycler.addOnScrollListener(scrollListener);
        category = getIntent().getStringExtra("cate");
        categoryId = getIntent().getStringExtra("id");
        Log.e("RingTone", "CateId :" + categoryId);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(category);

        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // hasMore is true on a fresh create, so the first page is always requested here.
        if (hasMore) {
            loadRingtones();
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        Log.e("RingTone","Stop");
        // An empty playingUrl means nothing is playing; otherwise the playing row is marked
        // stopped and redrawn, and the player is released and nulled so it is not reused.
        if (!ringtoneAdapter.playingUrl.equals("")){
            ringtoneAdapter.items.get(ringtoneAdapter.playingIndex).isPlaying = false;
            ringtoneAdapter.notifyItemChanged(ringtoneAdapter.playingIndex);
            ringtoneAdapter.playingUrl = "";
            ringtoneAdapter.mediaPlayer.stop();
            ringtoneAdapter.mediaPlayer.release();
            ringtoneAdapter.mediaPlayer = null;
            Log.e("MUSICPLAY","SET_PAUSE_102_"+ringtoneAdapter.playingIndex);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue's dispatchers means no queued request runs after the screen closes.
        if (requestQueue != null) requestQueue.stop();
    }
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Until the first page arrives the adapter is empty and there is nothing to page
            // through.
            if (recyclerView.getAdapter().getItemCount() != 0) {
                int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // -1 means no item is fully visible yet.
                if (lastItem == -1)
                    return;
                // Example: with 10 items, once item 9 is fully visible and lastLoadIndex is not 9,
                // lastLoadIndex becomes 9, offset goes from 0 to 1, and the next page is
                // requested. Further scrolling at item 9 does nothing until the list grows.
                if (lastItem == recyclerView.getAdapter().getItemCount() - 1) {
                    if (lastLoadIndex != lastItem) {
                        lastLoadIndex = lastItem;
                        Log.e("RingTone", "LoadMore");
                        Log.e("RingTone", "Load Index" + lastLoadIndex);
                        if (hasMore) {
                            // The offset is raised before the request is built, and getParams
                            // reads the field when the request is sent, so the new value goes out.
                            offset++;
                            loadRingtones();
                        }
                        else{
                            Toast.makeText(RingtoneActivity.this, "No More Ringtone", Toast.LENGTH_SHORT).show();
                        }
                        Log.e("RingTone", "Load More status" + hasMore);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    public final void loadRingtones() {

        // POSTs the form fields from getParams with the headers from getHeaders.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://backend.example/service/audioList/format/json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("RingTone", "Responce: " + response);
                        try {
                            JSONObject mainObject = new JSONObject(response);

                            if (mainObject.has("status")) {
                                String status = mainObject.getString("status");
                                // Any status other than "1" ends paging and tells the user.
                                if (status.equals("1")) {
                                    if (mainObject.has("AUDIO_URL")) {
                                        // The AUDIO_URL prefix is joined to each entry's "audio"
                                        // value to make its full address.
                                        audioBaseUrl = mainObject.getString("AUDIO_URL");

                                        if (mainObject.has("data")) {
                                            JSONArray dataArray = mainObject.getJSONArray("data");
                                            // Example: a page of 7 entries sets hasMore to false,
                                            // and all 7 are still added below.
                                            if(dataArray.length() < 10){
                                                hasMore = false;
                                            }
                                            for (int j = 0; j < dataArray.length(); j++) {
                                                JSONObject dataObject = dataArray.getJSONObject(j);
                                                // Entries whose status is not "1", or that lack any
                                                // of the four keys, are skipped without stopping the
                                                // loop.
                                                if (dataObject.has("status")) {
                                                    String dataStatus = dataObject.getString("status");
                                                    if (dataStatus.equals("1")) {
                                                        if (dataObject.has("audio_id") && dataObject.has("name") && dataObject.has("duration") && dataObject.has("audio")) {
                                                            String rid = dataObject.getString("audio_id");
                                                            String title = dataObject.getString("name");
                                                            String duration = dataObject.getString("duration");
                                                            String url = dataObject.getString("audio");
                                                            String audio = audioBaseUrl + url;
                                                            Log.e("RingTone", "Insert Successfully:" + url);
                                                            // The relative "audio" value is passed third and the
                                                            // full address fifth.
                                                            RingtoneItem ringtoneItem = new RingtoneItem(rid, title, url, duration, audio);
                                                            ringtones.add(ringtoneItem);

                                                        }
                                                    }
                                                }
                                            }
                                            // The whole list is refreshed once, after the page has
                                            // been appended.
                                            ringtoneAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                else{
                                    hasMore = false;
                                    Log.e("RingTone", "Status 0 No More Data");
                                    Toast.makeText(RingtoneActivity.this, "No More Ringtone", Toast.LENGTH_SHORT).show();

                                }

                            }

                        } catch (JSONException e) {
                            // A malformed response is only logged, and hasMore and offset stay as
                            // they were.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.e("RingTone", "Responce Error: " + error);
                        // The page is asked for again when the list is next scrolled to its end.
                        if (offset > 0) offset--;
                        // -1 matches no real position, so the lastLoadIndex check in onScrolled
                        // lets the same end item trigger again; example: a failed offset 2 drops
                        // back to 1, and the retry raises it to 2 again.
                        lastLoadIndex = -1;
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The category id comes from the intent, and the offset is sent as a decimal
                // string.
                params.put("audiocat_id", categoryId);
                params.put("offset", offset + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The account is a setting, and it is sent only over https: plain http shows it
                // to anyone on the path.
                if (getUrl().startsWith("https:")) {
                    String creds = String.format("%s:%s", getString(R.string.backend_api_user), getString(R.string.backend_api_password));
                    // NO_WRAP keeps the encoded value on one line with no newline, as a header
                    // value needs.
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);
                }
                return params;
            }
        };
        // One queue serves every page of this screen and stops with it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
    }
}
