/*
 * Both factories share builder, which joins the config's API base and the path and adds the
 * initial. The paged factory then adds offset and limit, so the query always runs initial, offset,
 * limit. The base is read on each call, so requestModel must be set before either factory runs.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ArrayRequest;

import org.json.JSONArray;

/**
 * GET of the artists whose name starts with an initial, all of them or paged by offset and
 * limit.
 */
public class ArtitsByInitialsRequest extends ArrayRequest {
	private static final String PATH = "/api/artists";

	private ArtitsByInitialsRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static ArtitsByInitialsRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener, String initial) {
		return new ArtitsByInitialsRequest(builder(initial).build().toString(), listener,
				errorListener);
	}

	public static ArtitsByInitialsRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener, String initial, String offset, String limit) {
		Uri.Builder url = builder(initial);
		// Offset and limit are passed as strings and encoded as they are; for example, offset 20
		// and limit 10 add offset=20&limit=10 after the initial.
		url.appendQueryParameter("offset", offset);
		url.appendQueryParameter("limit", limit);
		return new ArtitsByInitialsRequest(url.build().toString(), listener, errorListener);
	}

	private static Uri.Builder builder(String initial) {
		return Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon()
				.appendQueryParameter("initial", initial);
	}

	@Override
	protected String getLogTag() {
		return ArtitsByInitialsRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
