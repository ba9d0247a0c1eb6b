/*
 * Shows a vertical list of ringtone categories that a remote service supplies. onCreate sets the
 * toolbar title, the back button and the banner, and binds an adapter to an empty list. It then
 * posts one request whose response and error listeners are each given this activity. Nothing in
 * onCreate adds entries, so the list stays empty until code outside this method fills it.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravevik.callertune.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.RingtoneAdapter;
import unnamed.RingtoneErrorListener;
import unnamed.RingtoneItem;
import unnamed.RingtoneRequest;
import unnamed.RingtoneResponseListener;

public class RingtoneCategoryActivity extends BaseActivity {

    public RecyclerView categoryView;
    public ArrayList<RingtoneItem> items;
    public RingtoneAdapter adapter;
    public String categoryUrl;
    public RequestQueue requestQueue;
    public StringRequest categoryRequest;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_category);

        // Ads are switched off before showBanner runs below, so the banner call already sees them
        // disabled.
        AdManager.getInstance(this).setAdsEnabled(false);

        ((TextView)findViewById(R.id.toolbar_title)).setText("Ringtone");
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes this screen; nothing else is cleaned up here.
                finish();
            }
        });
        showBanner(findViewById(R.id.rel_banner));
        categoryView = findViewById(R.id.ringtone_cate_view);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        categoryView.setLayoutManager(lm);
        // Fixed size tells RecyclerView that changes to the items do not change the view's own
        // size, so it can skip relayout of the list container.
        categoryView.setHasFixedSize(true);
        items = new ArrayList<>();
        // The adapter is built over the same items list that this activity exposes as a public
        // field.
        adapter = new RingtoneAdapter(this, items);
        categoryView.setAdapter(adapter);

        requestQueue = Volley.newRequestQueue(this);
        // The method, URL and both listeners go to RingtoneRequest; no body or parameters are set
        // in this call.
        categoryRequest = new RingtoneRequest(this, Request.Method.POST, "http://media-api.example/service/audioCategory/format/json", new RingtoneResponseListener(this), new RingtoneErrorListener(this));
        requestQueue.add(categoryRequest);

    }
}
