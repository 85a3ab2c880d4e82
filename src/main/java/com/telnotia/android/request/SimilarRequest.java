/*
 * Builds a Volley GET of /api/similar: newInstance maps its four strings to query parameters on
 * the API base URL, and the listener takes the JSONArray answer.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ArrayRequest;

import org.json.JSONArray;

/**
 * GET of the items of a type similar to an item, paged by skip and top.
 */
public class SimilarRequest extends ArrayRequest {
	private static final String PATH = "/api/similar";

	private SimilarRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static SimilarRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener,
			String top, String skip, String itemId, String type) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// The argument order (top, skip, item id, type) differs from the query order; top "5",
		// skip "0", item "42" and type "video" give ?id=42&type=video&skip=0&top=5.
		url.appendQueryParameter("id", itemId);
		url.appendQueryParameter("type", type);
		url.appendQueryParameter("skip", skip);
		url.appendQueryParameter("top", top);
		return new SimilarRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return SimilarRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
