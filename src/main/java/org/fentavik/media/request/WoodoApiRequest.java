/*
 * Builds a signed GET request for a manifest identified by a position and a token. newInstance
 * puts both values into the query string and also stores them on the request. getHeaders, Volley's
 * per-request header hook, later signs them with a timestamp, a random nonce and three values from
 * the app's string resources. Every resource, the base URL included, is read through
 * getStringResource, which yields null when no application instance was available at class load.
 */
package org.fentavik.media.request;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.fs.network.framework.core.BaseApplication;
import org.fs.network.framework.core.BaseJsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import org.json.JSONObject;
import org.fentavik.media.R;
import org.fentavik.media.util.StringUtility;

public class WoodoApiRequest extends BaseJsonObjectRequest {

    /**
     * Each instance keeps its own token and position, so getHeaders signs with the values its URL
     * was built from.
     */
    public String token = null;
    private String position = null;
    private static final String KEY_HEADER_ACCESS_TOKEN = "W-Access-Token";
    private static final String KEY_HEADER_NONCE = "W-Nonce";
    private static final String KEY_HEADER_TIMESTAMP = "W-Timestamp";
    private static final String KEY_HEADER_SIGN = "W-Sign";
    /**
     * getHeaders fills the six fields in this order, and String.format writes a null position or
     * token as the text null; with position pre and token abc the tail reads
     * position=pre&token=abc.
     */
    private static final String KEY_SIGN_TEMPLATE =
            "app_token=%s&timestamp=%s&nonce=%s&access_token=%s&position=%s&token=%s";
    private static final String KEY_MANIFEST = "manifest";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TOKEN = "token";
    /**
     * Captured once at class initialization; if BaseApplication.appInstance was still null then,
     * it stays null and every resource lookup here returns null.
     */
    private static final BaseApplication appInstance = BaseApplication.appInstance;

    /**
     * Private, so requests come only from newInstance, which also sets the fields that getHeaders
     * signs.
     */
    private WoodoApiRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public static WoodoApiRequest newInstance(Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener, String tokenValue, String positionValue) {
        // The URL is built from the arguments directly; the request's fields are only set
        // afterwards, for the signature.
        String url = getRequestUrl(tokenValue, positionValue);
        WoodoApiRequest request = new WoodoApiRequest(Method.GET, url, null, listener, errorListener);
        request.token = tokenValue;
        request.position = positionValue;
        return request;
    }

    /**
     * Gives base_url + "/manifest?position=...&token=...", with both values percent-encoded by
     * Uri.Builder. The token parameter shadows the field. base_url is the woodo_base_url
     * setting, unless the system property woodo.base.url points elsewhere (the tests' stand-in).
     */
    private static String getRequestUrl(String token, String positionValue) {
        // The resource default is read before getProperty runs, so it is looked up even when the
        // property is set.
        final String base_url = System.getProperty("woodo.base.url", getStringResource(R.string.woodo_base_url));
        return Uri.parse(base_url).buildUpon().appendPath(KEY_MANIFEST)
                .appendQueryParameter(KEY_POSITION, positionValue)
                .appendQueryParameter(KEY_TOKEN, token).build().toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Everything is rebuilt on each call, so each time the headers are asked for, a new
        // timestamp and nonce are drawn and the signature is computed over them.
        final Map<String, String> headers = new HashMap<>();
        // Milliseconds since the epoch as a decimal string, also used inside the signed text so
        // header and signature agree.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String nonce = String.valueOf(UUID.randomUUID());
        final String app_token = getStringResource(R.string.woodo_app_token);
        final String client_secret = getStringResource(R.string.woodo_client_secret);
        final String access_token = getStringResource(R.string.woodo_acces_token);
        final String sign_text = String.format(Locale.ENGLISH, KEY_SIGN_TEMPLATE, app_token,
                timestamp, nonce, access_token, position, token);
        // The client secret is passed only to the signing helper and is placed in no header.
        final String signature = StringUtility.getWoodoSign(sign_text, client_secret);
        headers.put(KEY_HEADER_ACCESS_TOKEN, access_token);
        headers.put(KEY_HEADER_NONCE, nonce);
        headers.put(KEY_HEADER_TIMESTAMP, timestamp);
        headers.put(KEY_HEADER_SIGN, signature);
        return headers;
    }

    private static String getStringResource(int id) {
        // Without an application instance every resource, and so every signed value, comes back
        // null instead of throwing.
        return (appInstance != null) ? appInstance.getResources().getString(id) : null;
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }
}
