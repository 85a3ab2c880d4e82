/*
 * Adds nothing to BaseButton except turning logging on, tagged with its simple class name; all
 * three constructors pass straight to the parent.
 */
package org.fentavik.media.view;

import android.content.Context;
import android.util.AttributeSet;

import org.fentavik.media.core.BaseButton;

public class WoodoButton extends BaseButton {

	public WoodoButton(Context context) {
		super(context);
	}

	public WoodoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WoodoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return WoodoButton.class.getSimpleName();
	}

}
