/*
 * Network-loaded image view that adds nothing to Volley's NetworkImageView; its three constructors
 * pass their arguments straight to the matching parent constructor.
 */
package com.telnotia.android.core;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class NSImageView extends NetworkImageView {

	public NSImageView(Context context) {
		super(context);
	}

	public NSImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NSImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
