/*
 * Keeps HurlStack's request handling but has an OkHttpClient open each HttpURLConnection instead
 * of the default one.
 */
package org.fs.network.framework.volley.toolbox;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

	private final OkHttpClient client;

	/**
	 * Construct.
	 * 
	 * @param client
	 *            - {@link OkHttpClient}
	 */
	public OkHttpStack(final OkHttpClient client) {
		// Rejecting null here means every instance, from either constructor, holds a client.
		if (null == client) {
			throw new NullPointerException("OkHttpClient cannot be null.");
		}

		this.client = client;
	}

	/**
	 * Initialize a new {@link OkHttpClient} instance.
	 */
	public OkHttpStack() {
		// Builds a default OkHttpClient and passes it through the null-checking constructor.
		this(new OkHttpClient());
	}

	/**
	 * @see HurlStack#createConnection(URL)
	 */
	@Override
	protected HttpURLConnection createConnection(final URL url) throws IOException {
		return (null != this.client) ? this.client.open(url) : super.createConnection(url);
	}
}
