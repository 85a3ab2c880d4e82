/*
 * Builds a Volley GET of /api/userplaylists that lists a user's playlists: newInstance sets the
 * user query parameter on the API base URL, and the listener takes the JSONArray answer.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ArrayRequest;

import org.json.JSONArray;

/**
 * GET of a user's own playlists, by user name.
 */
public class GetUserPlaylistRequest extends ArrayRequest {
	private static final String PATH = "/api/userplaylists";

	private GetUserPlaylistRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static GetUserPlaylistRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener,
			String userName) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// The user name is escaped as a query value, so "a b" goes out as user=a%20b; unlike the
		// id routes, this path has no trailing slash.
		url.appendQueryParameter("user", userName);
		return new GetUserPlaylistRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return GetUserPlaylistRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
