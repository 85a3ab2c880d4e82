/*
 * Builds the Volley POST to /api/register with the caller's JSON body through
 * ObjectRegisterRequest; the URL is fixed from the API base URL at construction.
 */
package com.telnotia.android.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRegisterRequest;

import org.json.JSONObject;

/**
 * POST of a new user. An error status carries the server's reply, [{"Error":"…"}], as the
 * error's message.
 */
public class RegisterRequest extends ObjectRegisterRequest {
	private static final String PATH = "/api/register";

	public RegisterRequest(JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The null fills ObjectRegisterRequest's argument before the body; the body and both
		// listeners are passed on unchanged.
		super(Request.Method.POST, NetdApplication.requestModel.getApiBaseUrl() + PATH, null, body,
				listener, errorListener);
	}
}
