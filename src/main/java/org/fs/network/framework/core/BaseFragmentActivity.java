/*
 * Base for support-library FragmentActivity subclasses that carries the same log helper as the
 * other base classes here. Subclasses name the tag and decide whether logging is on, and messages
 * go to Android's log.
 */
package org.fs.network.framework.core;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * A base class for Fragment Activities providing logging.
 */
abstract public class BaseFragmentActivity extends FragmentActivity {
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
        // Both abstract hooks are called again for each message, so their results may change
        // between calls.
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
