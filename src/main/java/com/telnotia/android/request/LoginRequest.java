/*
 * Builds the Volley POST to /api/login. Unlike most requests here, the constructor is public and
 * takes the JSON body, which goes to ObjectRequest together with the listeners.
 */
package com.telnotia.android.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * POST of a user name and password to log in.
 */
public class LoginRequest extends ObjectRequest {
	private static final String PATH = "/api/login";

	public LoginRequest(JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The URL is fixed at construction from the API base URL current at that time.
		super(Request.Method.POST, NetdApplication.requestModel.getApiBaseUrl() + PATH,
				body, listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return LoginRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
