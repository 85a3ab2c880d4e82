/*
 * Adds a tag-and-switch log helper to an ArrayAdapter. Subclasses supply the tag and the on/off
 * flag, and the one-argument log writes at debug level.
 */
package org.fs.network.framework.core;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    private static final int VALUE_NOTHIN_RES_ID = 0x80000000;

    public BaseArrayAdapter(Context context, int arrayRowId, List<T> dataSet) {
        super(context, arrayRowId, dataSet);
    }

    public BaseArrayAdapter(Context context, List<T> dataSet) {
        // Passes VALUE_NOTHIN_RES_ID in place of a row layout resource id, for subclasses that do
        // not give ArrayAdapter a layout to inflate.
        this(context, VALUE_NOTHIN_RES_ID, dataSet);
    }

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
