/*
 * Volley error callback for the ringtone-category request; it only logs the error under the
 * RingtoneCategoryActivity tag, so the category list stays as it was.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravevik.callertune.callertune.RingtoneCategoryActivity;

public class RingtoneErrorListener implements Response.ErrorListener {
    public final RingtoneCategoryActivity owner;

    public RingtoneErrorListener(RingtoneCategoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("RingtoneCategoryActivity", "Response Error: " + error);
    }
}
