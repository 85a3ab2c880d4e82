package org.fs.network.framework.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Implementations turn one request into a NetworkResponse, or report failure by throwing
 * VolleyError.
 */
public interface Network {

	/**
	 * Network response performer.
	 * 
	 * @param request
	 *            - The server request.
	 * @return The network response from the server.
	 * @throws VolleyError
	 *             - VolleyError indicating that an exception has been thrown.
	 */
	public NetworkResponse performRequest(final Request<?> request) throws VolleyError;
}
