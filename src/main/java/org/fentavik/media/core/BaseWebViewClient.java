package org.fentavik.media.core;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class BaseWebViewClient extends WebViewClient {

	/**
	 * Print a log message with the default priority
	 * This method checks also if the log is enabled
	 * @param message
	 */
	protected void log (final String message) {
		
		this.log(Log.DEBUG, message);
	}
	
	/**
	 * Print a log message with the specified priority<br/>
	 * This method checks also if the log is enabled
	 * @param priority
	 * @param message
	 */
	protected void log (int priority, final String message) {
		
		// getLogTag is only called when the subclass enables logging.
		if (this.isLogEnabled()) {
			
			Log.println(priority, this.getLogTag(), message);
		}
	}
	
	/**
	 * 
	 * @return A TAG to identify the log
	 */
	protected abstract String getLogTag();
	
	/**
	 * 
	 * @return true if the log can be printed, false otherwise
	 */
	protected abstract boolean isLogEnabled();
	
	/**
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading (WebView webview, final String url) {
		
		// The framework callback is routed to shouldOverrideUrl so each subclass decides per URL.
		// Returning true stops the WebView from loading the URL itself.
		return this.shouldOverrideUrl (webview, url);
	}
	
	/**
	 * 
	 * @param webview Web view that intercept new URL
	 * @param url URL to check
	 * @return Is URL should be handled outside the webview, return False otherwise
	 */
	protected abstract boolean shouldOverrideUrl (WebView webview, final String url);	
}
