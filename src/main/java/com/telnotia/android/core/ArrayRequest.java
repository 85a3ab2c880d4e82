/*
 * Base for JSON array requests to the app's API. Every request sends a JSON accept type, the
 * server date, an authorization value made of the app id joined to a SHA-1 helper result over that
 * date and the app secret, and the API host. The date must be set through setServerDate before the
 * request's headers are read, because getHeaders reads the stored value each time it builds the
 * map.
 */
package com.telnotia.android.core;

import com.telnotia.android.NetdApplication;

import java.util.HashMap;
import java.util.Map;

import org.fs.network.framework.core.BaseJsonArrayRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public abstract class ArrayRequest extends BaseJsonArrayRequest {
    protected static final String KEY_ACCEPT = "Accept";
    protected static final String KEY_AUTH = "Authorization";
    protected static final String KEY_HOST = "Host";
    protected static final String KEY_DATE = "Date";
    protected static final String VALUE_ACCEPT = "application/json";
    protected static final String VALUE_APP_ID = "YOUR_APP_ID";
    protected static final String VALUE_APP_SECRET = "YOUR_APP_SECRET";
    /**
     * Per-instance date used for the Date header and the signature; null until setServerDate is
     * called.
     */
    private String serverDate;

    /**
     * {@link ArrayRequest} constructor
     *
     * @param method        Request method
     * @param url           Request url
     * @param jsonRequest   Request object
     * @param listener      Response listener
     * @param errorListener Error listener
     */
    public ArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        String apiHost = NetdApplication.requestModel.getApiBaseUrl().replace("http://","");

        Map<String, String> headers = new HashMap<String, String>();
        // Any exception inside this block, including one from the hash helper, discards the partly
        // filled map; it is printed and the parent's headers are returned instead.
        try {
            headers.put(KEY_ACCEPT, VALUE_ACCEPT);
            // The same stored date goes into both the Date header and the signed value, so the two
            // always agree.
            headers.put(KEY_DATE, getServerDate());
            headers.put(KEY_AUTH,
                    VALUE_APP_ID + ":" + StringUtility.sha1(getServerDate(), VALUE_APP_SECRET));
            headers.put(KEY_HOST, apiHost);
        } catch (Exception exp) {
            exp.printStackTrace();
            headers = super.getHeaders();
        }
        return headers;
    }
    /**
     * Sets the server date used to sign the next request
     *
     * @param date Server date
     */
    public void setServerDate(final String date) {
        // Overwrites any earlier date; the value in place when getHeaders runs is the one that
        // gets signed.
        this.serverDate = date;

    }

    public String getServerDate() {
        return this.serverDate;
    }
}
