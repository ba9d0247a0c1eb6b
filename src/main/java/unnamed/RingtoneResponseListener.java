/*
 * Parses the category response into category RingtoneItems on the owner: only status "1" passes,
 * each data entry's audiocat_id and name become an item with null file name, duration and url, and
 * the owner's adapter is refreshed.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.bravevik.callertune.callertune.RingtoneCategoryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fills the category screen with {"status":"1","data":[{"audiocat_id","name"}]}. */
public class RingtoneResponseListener implements Response.Listener<String> {
    public final RingtoneCategoryActivity owner;

    public RingtoneResponseListener(RingtoneCategoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optString returns "" for a missing status, so such a response returns quietly
            // without touching the list.
            if (!object.optString("status").equals("1")) {
                return;
            }
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject category = data.getJSONObject(i);
                // The null url is what makes RingtoneAdapter draw this item as a category row.
                owner.items.add(new RingtoneItem(category.getString("audiocat_id"), category.getString("name"), null, null, null));
            }
            owner.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Log.e("RingtoneCategory", "Bad response: " + e);
        }
    }
}
