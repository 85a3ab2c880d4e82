/*
 * Builds Volley GET requests that deliver the response body as a String, either for a URL the
 * caller passes or for one made by putting a publisher id into a fixed template; both factories
 * end in the private constructor.
 */
package org.fentavik.media.request;

import java.util.Locale;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class VastApiRequest extends StringRequest {

    private static String KEY_URL =
            "http://ad4.liverail.com/?LR_PUBLISHER_ID=%d&LR_SCHEMA=vast2&LR_URL=[URL]";

    private VastApiRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public static VastApiRequest newInstance(Response.Listener<String> listener,
            Response.ErrorListener errorListener, String url) {
        return new VastApiRequest(Method.GET, url, listener, errorListener);
    }

    public static VastApiRequest newInstance(Response.Listener<String> listener,
            Response.ErrorListener errorListener, int publisherId) {
        String url = getRequestUrl(publisherId);
        return new VastApiRequest(Method.GET, url, listener, errorListener);
    }

    private static String getRequestUrl(int publisherId) {
        // Locale.ENGLISH keeps the id in ASCII digits under any device locale, so publisher 42
        // gives LR_PUBLISHER_ID=42.
        return String.format(Locale.ENGLISH, KEY_URL, publisherId);
    }
}
