/*
 * A NetworkError subtype with no added state; constructors defer to the parent, optionally with a
 * cause.
 */
package org.fs.network.framework.volley;

import com.android.volley.NetworkError;

public class NoConnectionError extends NetworkError {

	/**
	 * Constructor.
	 */
	public NoConnectionError() {
		super();
	}

	/**
	 * @param exception
	 */
	public NoConnectionError(Throwable exception) {
		super(exception);
	}

}
