package com.bravevik.callertune;

import android.app.Application;

import com.bravevik.callertune.ads.AppOpenManager;

public class MyApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
