/*
 * A Volley string request for the app list that also keeps the TrendingActivity it was made for;
 * the body and any error go to the listeners passed in.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravevik.callertune.TrendingActivity;

public class AppListRequest extends StringRequest {
    public final TrendingActivity owner;

    public AppListRequest(TrendingActivity owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
