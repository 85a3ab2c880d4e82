package org.fentavik.view.framework.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that manages a ListView with sectioned headers.
 * 
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Get a View that displays the header data at the specified position in
	 * the data set.
	 *
	 * @param position
	 *            Position of the header view to display.
	 * @param convertView
	 *            View to recycle, or null. This will only be non-null if you
	 *            have previously returned a header view from this method.
	 * @return View corresponding to the header at the specified position.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Return the header ID for the item at position.
	 * @param position The position for which to generate a header ID.
	 * @return A stable ID among header views.
	 */
	long getHeaderId(int position);
}
