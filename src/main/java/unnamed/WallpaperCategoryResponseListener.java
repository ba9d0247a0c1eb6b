/*
 * Parses the category response body and appends each category to the owning activity's items list,
 * then tells the activity's adapter to redraw. Parse errors are caught and logged, so a bad body
 * never reaches the caller.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.bravevik.callertune.callertune.WallpaperCategoryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fills the category screen with {"status":"1","data":[{"wallcat_id","name"}]}. */
public class WallpaperCategoryResponseListener implements Response.Listener<String> {
    public final WallpaperCategoryActivity owner;

    public WallpaperCategoryResponseListener(WallpaperCategoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A missing status or any status other than the string "1" ends here without changing
            // the list.
            if (!object.optString("status").equals("1")) {
                return;
            }
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject category = data.getJSONObject(i);
                // Categories are appended after any already in the list; a missing wallcat_id or
                // name throws, which stops the loop and keeps the entries added before it.
                owner.items.add(new WallpaperCategoryItem(category.getString("wallcat_id"), category.getString("name")));
            }
            owner.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Log.e("WallpaperCategory", "Bad response: " + e);
        }
    }
}
