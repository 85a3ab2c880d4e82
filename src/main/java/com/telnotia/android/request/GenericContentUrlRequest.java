/*
 * Builds a Volley GET of /api/content for one item: newInstance puts the given path into the url
 * query parameter of the API base URL, and the JSONObject answer reaches the listener.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * GET of the item at a URL, with the page template of a container.
 */
public class GenericContentUrlRequest extends ObjectRequest {
	private static final String PATH = "/api/content";

	private GenericContentUrlRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static GenericContentUrlRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String path) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// The path is escaped as a query value, so "/shows/a b" goes out as url=%2Fshows%2Fa%20b
		// rather than as part of the request path.
		url.appendQueryParameter("url", path);
		return new GenericContentUrlRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return GenericContentUrlRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
