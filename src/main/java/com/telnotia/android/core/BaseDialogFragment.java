package com.telnotia.android.core;

import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.telnotia.android.R;

/**
 * Application level root dialog fragment
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * Every subclass gets a title-less dialog with the transparent progress theme.
	 */
	public BaseDialogFragment() {
		super();
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = R.style.TransparentProgressDialog;
		setStyle(style, theme);
	}

	@Override
	public void dismiss() {
		// Above SDK 11 the dialog is dismissed allowing state loss. This avoids an
		// IllegalStateException when dismiss is called after the activity has saved its state.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			dismissAllowingStateLoss();
		} else {
			super.dismiss();
		}
	}

	/**
	 * Overrides the log method in order to filter logs, by default it sets the log level as DEBUG.
	 * 
	 * @param msg
	 *            Log message
	 */
	protected void log(final String msg) {
		log(Log.DEBUG, msg);
	}

	/**
	 * Shows logs on the logcat by checking the logable parameter first.
	 * 
	 * @param logLevel
	 *            Log level such as Log.INFO or Log.ERROR
	 * @param msg
	 *            Log message
	 */
	protected void log(final int logLevel, final String msg) {
		// Nothing is written unless the subclass enables logging.
		if (isLogEnabled()) {
			Log.println(logLevel, getLogTag(), msg);
		}
	}

	/**
	 * Abstract method to define the logable status
	 * 
	 * @return True to show logs
	 */
	protected abstract boolean isLogEnabled();

	/**
	 * Abstract method to set the log tag
	 * 
	 * @return String log tag
	 */
	protected abstract String getLogTag();
}
