/*
 * Loads a full-screen app-open ad and shows it when the whole app process comes to the foreground.
 * The constructor registers for every activity's lifecycle, to track the current activity. It also
 * registers with the process lifecycle, whose ON_START runs onStart. onStart shows the cached ad
 * when isAdAvailable allows, and otherwise starts a load. A load stores the ad and its time, which
 * isAdAvailable checks against a four-hour limit and two preference flags. The ad unit id is read
 * from the "oa" preference of the shared AdManager, and nothing is requested while that id is
 * empty.
 */
package com.bravevik.callertune.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.bravevik.callertune.MyApplicationClass;

import java.util.Date;

import unnamed.AdManager;
import unnamed.AppOpenAdContentCallback;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyApplicationClass application;
    /**
     * Static and checked first in onStart; while it is true no second ad is shown.
     */
    public static boolean isShowingAd = false;
    public Activity currentActivity;
    /**
     * Milliseconds since the epoch at the last successful load; 0 until then.
     */
    public long loadTime = 0;

    public AppOpenManager(MyApplicationClass application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // Returns early whenever isAdAvailable says the cached ad can be shown now.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {


            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // The age check in isAdAvailable measures from this moment.
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

        };
        AdManager manager = AdManager.getInstance(this.application);
        String adId = manager.prefs.getString("oa", "");
        // A missing or empty id means no ad unit is configured, so no request is made.
        if (adId == null) {
            return;
        }
        if (adId.isEmpty()) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(this.application,adId, request,AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,loadCallback);
    }
    public boolean isAdAvailable() {
        // An app-open ad expires four hours after it loaded.
        if (this.appOpenAd != null && (new Date()).getTime() - loadTime < 4 * 3600000L) {
            AdManager manager = AdManager.getInstance(this.application);
            // Example: an ad loaded three hours ago is 10,800,000 ms old, under 14,400,000, so it
            // is offered, unless the splash flag or the full-screen flag is set in the
            // preferences.
            if (!manager.prefs.getBoolean("USER_IN_SPLASH_START", false)) {
                if (!manager.prefs.getBoolean("FULLSCREEN_ADS_SHOW", false)) {
                    return true;
                }

            }
        }
        return false;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!isShowingAd && isAdAvailable()) {

            Log.d("AppOpenManager", "Will show ad.");
            AppOpenAdContentCallback fullScreenContentCallback =
                    new AppOpenAdContentCallback(this);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown on the activity last started or resumed; currentActivity becomes null whenever
            // any activity is destroyed.
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Loading now keeps an ad ready for the next time the app comes forward.
            loadAd();

        }
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The current activity is updated on both start and resume, so it follows whichever
        // activity came forward last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared on any destroy, even when another activity is still the current one.
        currentActivity = null;
    }
}
