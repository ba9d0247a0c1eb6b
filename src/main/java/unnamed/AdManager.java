/*
 * Holds one app-wide SharedPreferences file named "AdManager" for ad settings; getInstance builds
 * it on the first call from the application context, so the activity passed in is not retained,
 * and every later call returns the same object.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AdManager {

    public static AdManager instance;
    public SharedPreferences prefs;

    public AdManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("AdManager", Context.MODE_PRIVATE);
    }

    /**
     * The context argument matters only on the first call; once instance is set, later calls
     * ignore it.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /** Stored under the flag that AppOpenManager reads before it shows an app-open ad. */
    public void setAdsEnabled(boolean enabled) {
        prefs.edit().putBoolean("FULLSCREEN_ADS_SHOW", enabled).apply();
    }
}
