/*
 * Builds a Volley PUT to one user playlist: the public constructor appends the encoded id to the
 * API base URL and passes the JSON body to ObjectRequest.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * PUT of the user's playlist with the given id; the body holds its new state.
 */
public class UpdateUserPlayListRequest extends ObjectRequest {
	private static final String PATH = "/api/userplaylists/";

	public UpdateUserPlayListRequest(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, JSONObject body, String id) {
		// Uri.encode keeps the id one path segment, so an id "a/b" ends the URL with
		// /api/userplaylists/a%2Fb.
		super(Request.Method.PUT, NetdApplication.requestModel.getApiBaseUrl() + PATH + Uri.encode(id),
				body, listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return UpdateUserPlayListRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
