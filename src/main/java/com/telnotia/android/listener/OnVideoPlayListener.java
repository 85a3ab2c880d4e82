/*
 * Callback that receives a list of GenericObject items plus a scroll-to-top flag.
 */
package com.telnotia.android.listener;

import com.telnotia.android.model.GenericObject;

import java.util.List;

public interface OnVideoPlayListener {
    void onSelectPlay(List<GenericObject> objectList, boolean isScrollTop);
}
