/*
 * A VolleyError subtype with no added state or message.
 */
package org.fs.network.framework.volley;

import com.android.volley.VolleyError;

public class TimeoutError extends VolleyError {

	/**
	 * Constructor.
	 */
	public TimeoutError() {
		super();
	}

}
