/*
 * Parses the app-list response for the owner TrendingActivity: it records the status field, and
 * only when that is "1" appends one AppItem per data entry to owner.apps and refreshes
 * owner.adapter.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.bravevik.callertune.TrendingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fills the more-apps screen with {"status":"1","data":[{"name","icon","package"}]}. */
public class AppListSuccessListener implements Response.Listener<String> {
    public final TrendingActivity owner;

    public AppListSuccessListener(TrendingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optString yields "" when status is absent, so such a response stops at the next
            // check instead of throwing.
            owner.status = object.optString("status");
            if (!owner.status.equals("1")) {
                return;
            }
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject app = data.getJSONObject(i);
                // Entries are appended, not replaced; a second response adds to the rows already
                // there.
                owner.apps.add(new AppItem(app.getString("name"), app.getString("icon"), app.getString("package")));
            }
            owner.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Log.e(TrendingActivity.TAG, "Bad response: " + e);
        }
    }
}
