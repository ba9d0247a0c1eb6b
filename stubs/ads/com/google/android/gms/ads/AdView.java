/* Stand-in for the Google Mobile Ads SDK class of this name (the ad service is not rebuilt here). */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place on screen; loadAd shows nothing. */
public class AdView extends View {
    public AdSize adSize;
    public String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }
}
