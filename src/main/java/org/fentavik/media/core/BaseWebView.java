package org.fentavik.media.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

/**
 * WebView base whose subclasses supply the logging settings and their own setup.
 */
public abstract class BaseWebView extends WebView {

	/**
	 * Default constructor
	 * @param context
	 */
	public BaseWebView(Context context) {
		super(context);
		
		// initialize runs inside the WebView constructor, before subclass field initializers and
		// constructor bodies, so subclass fields are still unset when it runs.
		this.initialize();
	}
	
	/**
	 * Default constructor
	 * @param context
	 * @param attrs
	 */
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initialize();

	}

	/**
	 * Default constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.initialize();
	}
	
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
	 * @return true If log should be displayed, false otherwise
	 */
	protected abstract boolean isLogEnabled();
	
	/**
	 * Initializes the webview
	 */
	protected abstract void initialize();
	
}
