/*
 * Single callback that hands over one GenericObject to append to a play list.
 */
package com.telnotia.android.listener;

import com.telnotia.android.model.GenericObject;

public interface OnPlayListAppendListener {
    void onAppend(GenericObject genericObject);
}
