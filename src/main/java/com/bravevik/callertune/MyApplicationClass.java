/*
 * Creates one AppOpenManager when the app process starts, before any activity, and keeps it on the
 * application object.
 */
package com.bravevik.callertune;

import android.app.Application;

import com.bravevik.callertune.ads.AppOpenManager;

public class MyApplicationClass extends Application {

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
