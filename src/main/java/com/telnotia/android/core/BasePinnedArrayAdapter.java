/*
 * Base for sectioned list adapters that hold a data list and a context for subclasses; only the
 * context is exposed, through getContext.
 */
package com.telnotia.android.core;

import android.content.Context;

import java.util.List;

import org.fentavik.view.framework.widget.SectionedBaseAdapter;

public abstract class BasePinnedArrayAdapter<T> extends SectionedBaseAdapter {

    private List<T> dataSet = null;
    private Context context = null;

    public BasePinnedArrayAdapter(Context context, List<T> dataSet) {
        this.dataSet = dataSet;
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
