/*
 * POSTs the caller's JSON body to the user playlists path. The URL is read from the config in the
 * constructor, so requestModel must be set before a request is created.
 */
package com.telnotia.android.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * POST of a new playlist of the user; the body holds its name, owner, type and items.
 */
public class CreateUserPlayListRequest extends ObjectRequest {
	private static final String PATH = "/api/userplaylists";

	/**
	 * This class adds nothing to the body; its keys are the caller's to build.
	 */
	public CreateUserPlayListRequest(JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, NetdApplication.requestModel.getApiBaseUrl() + PATH,
				body, listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return CreateUserPlayListRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
