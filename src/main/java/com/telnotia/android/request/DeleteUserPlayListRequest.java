/*
 * Builds a Volley DELETE for one user playlist: newInstance appends the encoded id to the API base
 * URL from NetdApplication.requestModel, and the private constructor passes it on with no body.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * DELETE of the user's playlist with the given id.
 */
public class DeleteUserPlayListRequest extends ObjectRequest {
	private static final String PATH = "/api/userplaylists/";

	private DeleteUserPlayListRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.DELETE, url, null, listener, errorListener);
	}

	public static DeleteUserPlayListRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String id) {
		// Uri.encode escapes the id so it stays a single path segment; an id "a/b" ends the URL
		// with /api/userplaylists/a%2Fb.
		return new DeleteUserPlayListRequest(NetdApplication.requestModel.getApiBaseUrl() + PATH
				+ Uri.encode(id), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return DeleteUserPlayListRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
