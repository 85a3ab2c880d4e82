package org.fs.network.framework.volley;

import com.android.volley.VolleyError;

/**
 * Retry policy interface for requests.
 * 
 */
public interface RetryPolicy {

	/**
	 * Gets the current policies' timeout.
	 * 
	 * @return The timeout (ms)
	 */
	public int getCurrentTimeout();

	/**
	 * Gets the current retry count
	 * 
	 * @return The retry count
	 */
	public int getCurrentRetryCount();

	/**
	 * Retries the request
	 * 
	 * @param error
	 *            The volley error
	 * @throws VolleyError
	 *             The volley error if the request should not be retried
	 */
	public void retry(VolleyError error) throws VolleyError;

}
