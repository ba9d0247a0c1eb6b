/*
 * A Volley string request that hands its response and error to the given listeners and also keeps
 * a reference to the category activity that created it.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravevik.callertune.callertune.WallpaperCategoryActivity;

public class WallpaperCategoryRequest extends StringRequest {
    public final WallpaperCategoryActivity owner;

    public WallpaperCategoryRequest(WallpaperCategoryActivity owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
