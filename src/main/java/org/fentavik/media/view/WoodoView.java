/*
 * A BaseVideoView that passes each of the three standard view constructors straight to the
 * superclass, with logging turned off and a null log tag.
 */
package org.fentavik.media.view;

import android.content.Context;
import android.util.AttributeSet;

import org.fentavik.media.core.BaseVideoView;

public class WoodoView extends BaseVideoView {

	public WoodoView(Context context) {
		super(context);
	}

	public WoodoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WoodoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
