/*
 * Gives platform Fragment subclasses a log helper gated by isLogEnabled: log(message) forwards to
 * log(Log.DEBUG, message), which writes under getLogTag only when logging is enabled.
 */
package org.fs.network.framework.core;

import android.app.Fragment;
import android.util.Log;

public abstract class BaseFragment extends Fragment {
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

    protected void log(final int lvl, final String message) {
        // isLogEnabled is checked on every call, so a subclass can switch logging on or off at
        // runtime.
        if (isLogEnabled()) {
            Log.println(lvl, getLogTag(), message);
        }
    }

    /*
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     * Logging Methods End
     * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */

}
