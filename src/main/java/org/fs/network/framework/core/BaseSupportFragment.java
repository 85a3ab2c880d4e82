/*
 * Support Fragment base whose log methods write through android.util.Log only when the subclass's
 * isLogEnabled returns true, using its getLogTag as the tag. goBack does nothing here, so a
 * subclass reacts to Back only if it overrides it.
 */
package org.fs.network.framework.core;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Base for support-library fragments: gated logging and the Back hook the activity calls.
 */
public abstract class BaseSupportFragment extends Fragment {
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Logging Methods Start
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    protected abstract String getLogTag();
    protected abstract boolean isLogEnabled();

    protected void log(final String message) {
        log(Log.DEBUG, message);
    }

    /**
     * The one-argument log calls this with Log.DEBUG. Any other Log level constant, such as
     * Log.ERROR, goes straight to Log.println.
     */
    protected void log(final int lvl, final String message) {
        if (isLogEnabled()) {
            Log.println(lvl, getLogTag(), message);
        }
    }
    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Logging Methods End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

    /**
     * Called by the activity when Back is pressed while this fragment is shown.
     */
    public void goBack() {
    }
}
