/*
 * Declares how a request's outcome is handed back: a parsed response, optionally with a runnable
 * to run, or a VolleyError.
 */
package org.fs.network.framework.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public interface ResponseDelivery {

	public void postResponse(final Request<?> request, Response<?> response);

	public void postResponse(final Request<?> request, Response<?> response, final Runnable runnable);

	public void postError(final Request<?> request, final VolleyError volleyError);
}
