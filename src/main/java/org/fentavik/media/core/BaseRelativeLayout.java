/*
 * Gives RelativeLayout subclasses one logging helper: each subclass supplies its tag and an on/off
 * switch, and log writes through android.util.Log only while that switch is on.
 */
package org.fentavik.media.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract String getLogTag();
    protected abstract boolean isLogEnabled();

    protected void log(final String message) {
        log(Log.DEBUG, message);
    }

    protected void log(final int lvl, final String message) {
        // The switch is checked on every call, and when it is false getLogTag is never called.
        if (isLogEnabled()) {
            Log.println(lvl, getLogTag(), message);
        }
    }
}
