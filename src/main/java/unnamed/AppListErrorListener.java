/*
 * Volley error callback for the app-list request: it only logs the error under the
 * TrendingActivity tag, leaving the screen's list and adapter as they were.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravevik.callertune.TrendingActivity;

public class AppListErrorListener implements Response.ErrorListener {
    public final TrendingActivity owner;

    public AppListErrorListener(TrendingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("TrendingActivity", "Response Error: " + error);
    }
}
