/*
 * Builds a Volley GET of /api/date whose answer, as a StringRequest, reaches the listener as plain
 * text.
 */
package com.telnotia.android.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telnotia.android.NetdApplication;

/**
 * Unsigned GET of the server's date, which the signed requests then send as their Date header
 * and sign.
 */
public class ServerRequest extends StringRequest {
	private static final String PATH = "/api/date";

	private ServerRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, listener, errorListener);
	}

	public static ServerRequest newInstance(Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// There is no getHeaders override, so Volley's default headers apply and nothing is
		// signed; the date can therefore be fetched before any signing date is stored.
		return new ServerRequest(NetdApplication.requestModel.getApiBaseUrl() + PATH, listener,
				errorListener);
	}
}
