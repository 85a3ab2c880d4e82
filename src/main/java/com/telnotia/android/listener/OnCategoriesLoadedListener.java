/*
 * Single no-argument callback signalling that categories have been loaded.
 */
package com.telnotia.android.listener;

public interface OnCategoriesLoadedListener {
    void onCategoriesLoaded();
}
