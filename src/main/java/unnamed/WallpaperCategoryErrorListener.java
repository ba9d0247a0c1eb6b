/*
 * Handles a failed wallpaper-category network request by writing the Volley error to the log under
 * the activity's tag; the user sees nothing and the category list is not touched.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravevik.callertune.callertune.WallpaperCategoryActivity;

public class WallpaperCategoryErrorListener implements Response.ErrorListener {
    public final WallpaperCategoryActivity owner;

    public WallpaperCategoryErrorListener(WallpaperCategoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("WallpaperCategoryActivity", "Response Error: " + error);
    }
}
