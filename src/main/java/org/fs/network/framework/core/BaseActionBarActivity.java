/*
 * Gives ActionBarActivity subclasses a log helper that writes to Android's log under the
 * subclass's tag, at debug level by default, and only while the subclass reports logging as
 * enabled.
 */
package org.fs.network.framework.core;

import android.support.v7.app.ActionBarActivity;
import android.util.Log;

public abstract class BaseActionBarActivity extends ActionBarActivity {
    protected abstract String getLogTag();

    protected abstract boolean isLogEnabled();

    protected void log(final String message) {
        log(Log.DEBUG, message);
    }

    protected void log(final int lvl, final String message) {
        if (isLogEnabled()) {
            Log.println(lvl, getLogTag(), message);
        }
    }
}
