package com.telnotia.android.listener;

import com.telnotia.android.model.Category;

/**
 * Receives the chosen category plus whether it was already the selected one.
 */
public interface OnCategorySelectedListener {
    void onCategorySelected(Category category, boolean alreadySelected);
}
