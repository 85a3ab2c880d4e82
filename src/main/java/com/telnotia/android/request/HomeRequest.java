/*
 * Builds the Volley GET of /api/home: newInstance joins the API base URL from
 * NetdApplication.requestModel with the fixed path, sends no body and no query, and the JSONObject
 * answer reaches the listener.
 */
package com.telnotia.android.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * GET of the home page template.
 */
public class HomeRequest extends ObjectRequest {
	private static final String PATH = "/api/home";

	private HomeRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static HomeRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The base URL is read each time newInstance runs, so a request built after the base URL
		// changes uses the new one.
		return new HomeRequest(NetdApplication.requestModel.getApiBaseUrl() + PATH, listener,
				errorListener);
	}

	@Override
	protected String getLogTag() {
		return HomeRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
