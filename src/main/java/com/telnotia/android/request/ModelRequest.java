/*
 * Wraps a Volley GET in BaseJsonObjectRequest with a URL the caller gives and no body; the
 * JSONObject answer reaches the listener.
 */
package com.telnotia.android.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.fs.network.framework.core.BaseJsonObjectRequest;
import org.json.JSONObject;

/**
 * Unsigned GET of the app's config at the URL it is given.
 */
public class ModelRequest extends BaseJsonObjectRequest {

	private ModelRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static ModelRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String url) {
		// The URL is used exactly as passed, with no API base URL from
		// NetdApplication.requestModel in front, unlike the other requests in this package.
		return new ModelRequest(url, listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return ModelRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
