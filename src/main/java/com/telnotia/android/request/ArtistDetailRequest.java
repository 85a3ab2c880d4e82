/*
 * Builds the GET URL when it is created, from the config's API base, so
 * NetdApplication.requestModel must already be set when newInstance runs.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.core.ObjectRequest;

import org.json.JSONObject;

/**
 * GET of an artist's page template, by the artist's URL.
 */
public class ArtistDetailRequest extends ObjectRequest {
	private static final String PATH = "/api/artist";

	private ArtistDetailRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, null, listener, errorListener);
	}

	public static ArtistDetailRequest newInstance(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String artistUrl) {
		Uri.Builder url = Uri.parse(NetdApplication.requestModel.getApiBaseUrl() + PATH).buildUpon();
		// appendQueryParameter encodes the value, so an artist URL with slashes or spaces arrives
		// as one parameter; for example, a/b is sent as url=a%2Fb.
		url.appendQueryParameter("url", artistUrl);
		return new ArtistDetailRequest(url.build().toString(), listener, errorListener);
	}

	@Override
	protected String getLogTag() {
		return ArtistDetailRequest.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}
}
