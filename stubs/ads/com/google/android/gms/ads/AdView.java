/* Stand-in for the Google Mobile Ads SDK class of this name (the ad service is not rebuilt here). */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place on screen, as large as its AdSize in dp; loadAd shows nothing. */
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
