package org.fs.network.framework.volley.toolbox;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

/**
 * The interface models the required http stack implementation, this will allow
 * you to use any installed http stack that better suits your needs.
 * 
 * @see HurlStack
 * 
 */
public interface HttpStack {

	/**
	 * Performs a request and returns an http response.
	 * 
	 * @param request
	 *            The request to perform
	 * @param additionalHeaders
	 *            Additional, stackable request headers
	 * @return The http response
	 * @throws IOException
	 *             If and IO operation fails
	 * @throws AuthFailureError
	 *             If an authentication failure is experienced
	 */
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError;

}
