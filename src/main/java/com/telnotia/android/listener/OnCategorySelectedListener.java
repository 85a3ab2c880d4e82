package com.telnotia.android.listener;

import com.telnotia.android.model.Category;

/**
 * Receives the chosen category plus whether it was picked as excluded.
 */
public interface OnCategorySelectedListener {
    void onCategorySelected(Category category, boolean excluded);
}
