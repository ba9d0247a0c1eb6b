/*
 * A Volley string request for ringtone categories that keeps the RingtoneCategoryActivity it
 * serves; the body and any error go to the listeners passed in.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bravevik.callertune.callertune.RingtoneCategoryActivity;

public class RingtoneRequest extends StringRequest {
    public final RingtoneCategoryActivity owner;

    public RingtoneRequest(RingtoneCategoryActivity owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
}
