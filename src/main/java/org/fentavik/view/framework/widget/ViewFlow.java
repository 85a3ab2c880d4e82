/*
 * Holds only the nested listener interface, whose onSwitched receives the newly shown view and its
 * adapter position.
 */
package org.fentavik.view.framework.widget;

import android.view.View;

/**
 * Flow of views that tells its FlowIndicator when the shown view changes.
 */
public class ViewFlow {

    public interface ViewSwitchListener {
        /**
         * @param view the view now shown
         * @param position its position in the adapter
         */
        void onSwitched(View view, int position);
    }
}
