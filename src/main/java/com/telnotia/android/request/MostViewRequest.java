/*
 * Builds a Volley GET of /api/mostviewed: newInstance adds only the top query parameter to the API
 * base URL, and the listener takes the JSONArray answer.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ArrayRequest;

import org.json.JSONArray;

/**
 * GET of the most viewed videos, the first top of them.
 */
public class MostViewRequest extends ArrayRequest {
	private static final String PATH = "/api/mostviewed";

	private MostViewRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static MostViewRequest newInstance(Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener, String top) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// The top value is sent as the given text; top "10" yields ?top=10. There is no skip
		// parameter, so this list cannot be paged.
		url.appendQueryParameter("top", top);
		return new MostViewRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return MostViewRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
