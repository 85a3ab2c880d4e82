/*
 * Volley JsonRequest that sends a string body, returns a map given by the caller as its params,
 * and turns each successful reply into a JSONObject. The reply is decoded with the charset from
 * the response headers, falling back to the request's protocol charset, and cached according to
 * the reply's cache headers. A bad charset or bad JSON becomes a ParseError instead of a result.
 */
package org.fs.network.framework.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends body as JSON and parses a JSON object reply. On an error status the reply's body becomes
 * the VolleyError's message, so the caller can show what the server said.
 */
public class ServerStatusRequestObject extends JsonRequest<JSONObject> {
    /**
     * Raw map handed back unchecked as the String params; it is never read or checked here and may
     * be null.
     */
    private final Map params;

    public ServerStatusRequestObject(int method, String url, Map params, String body,
                                     Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        if (response != null && response.data != null) {
            // Only the body text survives: the new error carries no networkResponse or status
            // code, and the bytes are decoded with the platform default charset.
            return new VolleyError(new String(response.data));
        }
        // With no response or no body, for example on a timeout, the original error goes through
        // unchanged.
        return volleyError;
    }
}
