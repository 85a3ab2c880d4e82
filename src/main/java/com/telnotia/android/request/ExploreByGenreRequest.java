/*
 * Builds a paged Volley GET of genre explore results: newInstance turns its five strings into
 * query parameters on the API base URL, and the private constructor sends it with no body, with a
 * JSONArray going to the listener.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ArrayRequest;

import org.json.JSONArray;

/**
 * GET of the items of a type under a URL in a genre, paged by skip and top.
 */
public class ExploreByGenreRequest extends ArrayRequest {
	private static final String PATH = "/api/explore/genre";

	private ExploreByGenreRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static ExploreByGenreRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener,
			String filter, String skip, String top, String q, String genre) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// Parameter names differ from argument names: filter goes out as url and q as type. With
		// filter "/music", q "video", genre "rock", skip "0" and top "20" the query is
		// ?url=%2Fmusic&type=video&genre=rock&skip=0&top=20, each value escaped by the builder.
		url.appendQueryParameter("url", filter);
		url.appendQueryParameter("type", q);
		url.appendQueryParameter("genre", genre);
		url.appendQueryParameter("skip", skip);
		url.appendQueryParameter("top", top);
		return new ExploreByGenreRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return ExploreByGenreRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
