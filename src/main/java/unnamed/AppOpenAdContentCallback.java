/*
 * Tracks an app-open ad's full-screen lifecycle for AppOpenManager: showing sets the shared static
 * isShowingAd flag, and a dismissal clears the held ad and the flag, then asks the manager to load
 * the next ad.
 */
package unnamed;

import com.bravevik.callertune.ads.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAdContentCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenAdContentCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failure to show takes the dismissal path, so the flag is reset and a fresh ad is
        // requested.
        onAdDismissedFullScreenContent();
    }
}
