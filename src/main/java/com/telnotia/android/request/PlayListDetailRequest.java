/*
 * Builds a Volley GET of /api/playlist for one playlist: newInstance sets the url query parameter
 * to the playlist's path on the API base URL, and the listener takes the JSONObject answer.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * GET of a playlist and its videos ("Relations"), by the playlist's URL.
 */
public class PlayListDetailRequest extends ObjectRequest {
	private static final String PATH = "/api/playlist";

	private PlayListDetailRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static PlayListDetailRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String path) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// This endpoint takes the playlist's URL path as a query value, while the user playlist
		// requests put an id in the path; "/lists/top" goes out as url=%2Flists%2Ftop.
		url.appendQueryParameter("url", path);
		return new PlayListDetailRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return PlayListDetailRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
