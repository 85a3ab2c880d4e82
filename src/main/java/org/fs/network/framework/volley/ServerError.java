package org.fs.network.framework.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * VolleyError subtype. The first constructor hands the server's NetworkResponse to VolleyError.
 */
public class ServerError extends VolleyError {

	/**
	 * Constructor. Used for a VolleyError with a network response.
	 * 
	 * @param networkResponse
	 *            The {@link NetworkResponse}
	 */
	public ServerError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	/**
	 * Constructor.
	 */
	public ServerError() {
		super();
	}

}
