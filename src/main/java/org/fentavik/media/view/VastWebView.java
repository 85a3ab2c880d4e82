/*
 * Sets up a web view for VAST pages, with JavaScript on, pinch zoom, UTF-8 as the default text
 * encoding and a wide viewport; logging is off with no tag.
 */
package org.fentavik.media.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import org.fentavik.media.core.BaseWebView;

public class VastWebView extends BaseWebView {

	/**
	 * All static values are defined here.
	 */
	private static final int INITIAL_SCALE_VALUE = 1;

	public VastWebView(Context context) {
		super(context);
	}

	public VastWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VastWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initialize() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls exists only from API 11, so older devices keep the on-screen zoom
		// buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		}
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setUseWideViewPort(true);
		// Initial scale is given in percent; 1 asks for the smallest zoom the view allows.
		setInitialScale(INITIAL_SCALE_VALUE);
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}
}
