package unnamed;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BaseActivity extends ToolbarActivity {

    public ExitHelper exitHelper = new ExitHelper();

    /** Puts a banner for the ad unit stored under "banner" into the layout; none when it is empty. */
    public void showBanner(RelativeLayout layout) {
        String adId = AdManager.getInstance(this).prefs.getString("banner", "");
        if (adId == null || adId.isEmpty()) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
