/*
 * Builds a Volley GET of /api/playlists: newInstance adds the skip and top query parameters to the
 * API base URL, and the listener takes the JSONArray page.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ArrayRequest;

import org.json.JSONArray;

/**
 * GET of the editorial playlists, paged by skip and top.
 */
public class PlayListsRequest extends ArrayRequest {
	private static final String PATH = "/api/playlists";

	private PlayListsRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static PlayListsRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener, String skip,
			String top) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// Both values are sent as the given text. For the third page of 20, pass skip "40" and top
		// "20" to get ?skip=40&top=20; note that here skip comes before top in the arguments.
		url.appendQueryParameter("skip", skip);
		url.appendQueryParameter("top", top);
		return new PlayListsRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return PlayListsRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
