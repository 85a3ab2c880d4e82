/*
 * Builds a Volley GET of /api/medialink for a media file: newInstance puts the file's path into
 * the path query parameter of the API base URL, and the listener takes the JSONObject answer.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * GET of the playing link (ServiceUrl and SecurePath) of a media file's path.
 */
public class MediaLinkRequest extends ObjectRequest {
	private static final String PATH = "/api/medialink";

	private MediaLinkRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static MediaLinkRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String path) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// The path is escaped as a query value; "/v/clip.mp4" goes out as path=%2Fv%2Fclip.mp4.
		url.appendQueryParameter("path", path);
		return new MediaLinkRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return MediaLinkRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
