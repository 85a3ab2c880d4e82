/*
 * Builds a paged Volley GET of mood explore results: newInstance turns its five strings into query
 * parameters on the API base URL, and the listener takes the JSONArray answer.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ArrayRequest;

import org.json.JSONArray;

/**
 * GET of the items of a type under a URL in a mood, paged by skip and top.
 */
public class ExploreByMoodRequest extends ArrayRequest {
	private static final String PATH = "/api/explore/mood";

	private ExploreByMoodRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static ExploreByMoodRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener,
			String filter, String skip, String top, String q, String mood) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// As in the genre request, filter is sent as url and q as type. With filter "/music", q
		// "video", mood "calm", skip "20" and top "20" the query is
		// ?url=%2Fmusic&type=video&mood=calm&skip=20&top=20.
		url.appendQueryParameter("url", filter);
		url.appendQueryParameter("type", q);
		url.appendQueryParameter("mood", mood);
		url.appendQueryParameter("skip", skip);
		url.appendQueryParameter("top", top);
		return new ExploreByMoodRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return ExploreByMoodRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
