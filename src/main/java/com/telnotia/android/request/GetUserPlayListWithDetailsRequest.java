/*
 * Builds a GET of one user playlist by id that hands the listener the raw response text and sets
 * its own headers. newInstance makes the URL, the caller then stores a date with setServerDate,
 * and getHeaders, which Volley calls when it sends the request, reads that date for both the Date
 * header and the Authorization header.
 */
package com.telnotia.android.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telnotia.android.NetdApplication;

import java.util.HashMap;
import java.util.Map;

import org.fentavik.media.util.StringUtility;

/**
 * GET of one of the user's playlists with its videos, answered as text. Signed like
 * ObjectRequest: call setServerDate before it is queued.
 */
public class GetUserPlayListWithDetailsRequest extends StringRequest {
	private static final String PATH = "/api/userplaylists/";
	private static final String KEY_ACCEPT = "Accept";
	private static final String KEY_AUTH = "Authorization";
	private static final String KEY_HOST = "Host";
	private static final String KEY_DATE = "Date";
	private static final String VALUE_ACCEPT = "application/json";
	private static final String VALUE_APP_ID = "YOUR_APP_ID";
	private static final String VALUE_APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Null until setServerDate runs; getHeaders reads it on every send, so each send uses whatever
	 * date is stored at that moment.
	 */
	private String serverDate;

	private GetUserPlayListWithDetailsRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, listener, errorListener);
	}

	public static GetUserPlayListWithDetailsRequest newInstance(Response.Listener<String> listener,
			Response.ErrorListener errorListener, String id) {
		return new GetUserPlayListWithDetailsRequest(NetdApplication.requestModel.getApiBaseUrl()
				+ PATH + Uri.encode(id), listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		String apiHost = NetdApplication.requestModel.getApiBaseUrl().replace("http://", "");

		Map<String, String> headers = new HashMap<String, String>();
		try {
			headers.put(KEY_ACCEPT, VALUE_ACCEPT);
			headers.put(KEY_DATE, getServerDate());
			// Authorization is the app id, a colon and the hash StringUtility.sha1 makes of the
			// date and the app secret; since the Date header reads the same field, the server gets
			// the exact date that was hashed.
			headers.put(KEY_AUTH,
					VALUE_APP_ID + ":" + StringUtility.sha1(getServerDate(), VALUE_APP_SECRET));
			headers.put(KEY_HOST, apiHost);
		} catch (Exception exp) {
			// On any failure the partial map is dropped and the superclass headers are used.
			exp.printStackTrace();
			headers = super.getHeaders();
		}
		return headers;
	}

	/**
	 * Sets the server date used to sign the request
	 *
	 * @param date
	 *            Server date
	 */
	public void setServerDate(final String date) {
		this.serverDate = date;
	}

	public String getServerDate() {
		return this.serverDate;
	}
}
