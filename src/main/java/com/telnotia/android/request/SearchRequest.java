/*
 * Builds a Volley GET of /api/search: newInstance turns the word, the path, the type and the skip
 * and take paging values into query parameters on the API base URL, and the listener takes a
 * JSONObject.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * GET of the items of a type under a path whose title contains the word, paged by skip and
 * take; the answer holds them under "List".
 */
public class SearchRequest extends ObjectRequest {
	private static final String PATH = "/api/search";

	private SearchRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static SearchRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener,
			String query, String path, String type, String skip, String take) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// Paging here uses take where the explore requests use top. With query "rock", path
		// "/music", type "video", skip "0" and take "10" the query is
		// ?q=rock&path=%2Fmusic&type=video&skip=0&take=10.
		url.appendQueryParameter("q", query);
		url.appendQueryParameter("path", path);
		url.appendQueryParameter("type", type);
		url.appendQueryParameter("skip", skip);
		url.appendQueryParameter("take", take);
		return new SearchRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return SearchRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
