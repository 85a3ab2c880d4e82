package org.fs.network.framework.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 * Token source for requests. getAuthToken is synchronous, so it blocks the calling thread until it
 * returns a token or throws AuthFailureError.
 */
public interface Authenticator {

	/**
	 * Synchronously retrieves an authentication token.
	 * 
	 * @return The authentication token
	 * @throws AuthFailureError
	 *             If authentication fails
	 */
	public String getAuthToken() throws AuthFailureError;

	/**
	 * Invalidates the provided authentication token.
	 * 
	 * @param oldAuthToken
	 *            The invalidated authentication token
	 */
	public void invalidateAuthToken(final String oldAuthToken);
}
