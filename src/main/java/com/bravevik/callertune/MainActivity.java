/*
 * Entry screen that shows nothing: it opens the shared preferences, stores the app-open and banner
 * ad unit ids where the ad code reads them, then hands over to StartActivity and finishes.
 */
package com.bravevik.callertune;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.AdManager;

public class MainActivity extends Activity {

    public static SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs is static so other classes can read it without a context; it is assigned here, so
        // it holds null until this activity has run.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Keys "oa" and "banner" go into AdManager's store; showBanner reads "banner" back from
        // there.
        AdManager.getInstance(this).prefs.edit().putString("oa", getString(R.string.app_open_ad_unit))
                .putString("banner", getString(R.string.banner_ad_unit)).apply();
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
