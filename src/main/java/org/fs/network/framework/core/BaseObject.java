/*
 * Root class for non-UI helpers such as BaseNetworkUtility. It gives them the same tag-and-switch
 * log helper that the Android base classes here carry, with subclasses providing the tag and
 * whether logging is on.
 */
package org.fs.network.framework.core;

import android.util.Log;

public abstract class BaseObject {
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
     * lvl takes android.util.Log priority constants, for example Log.INFO from the network error
     * listener.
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
}
