/*
 * Base adapter for the cover flow that passes the list's getView call straight to getCoverFlowItem
 * with the same arguments. A subclass implements that method plus BaseAdapter's count, item and id
 * methods.
 */
package org.fentavik.view.framework.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow: each item view comes from getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	/**
	 * @param position
	 *            position of the item in the adapter
	 * @param reusableView
	 *            a view given back by an earlier call to reuse, or null
	 * @param parent
	 *            the FancyCoverFlow the view goes into
	 * @return the item's view
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
