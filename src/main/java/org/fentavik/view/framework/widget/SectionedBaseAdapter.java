/*
 * Turns flat list positions into section and item indexes for subclasses that supply their data
 * per section. Every mapping walks the sections from 0 and calls getCountForSection each time.
 * Each call therefore costs time in proportion to the number of sections and always reflects the
 * current counts. getCount, getItem, getItemId, getView and the view type are all built on these
 * walks.
 */
package org.fentavik.view.framework.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out sections one after another, each as its header row followed by its item rows. With
 * sections of 2 and 3 items the positions are: 0 header 0, 1-2 items 0-1 of section 0, 3 header
 * 1, 4-6 items 0-2 of section 1. Header rows are a view type of their own, so a header view is
 * never handed to getItemView to reuse, nor an item view to getSectionHeaderView.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * View types must run from 0 to getViewTypeCount() - 1, and these two values do.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	protected abstract boolean isLogEnabled();

	protected abstract String getLogTag();

	@Override
	public int getCount() {
		int count = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			// One row for the header plus the section's items, so an empty section still takes one
			// row.
			count += 1 + getCountForSection(section);
		}
		return count;
	}

	/**
	 * A header row has no item: it gives null.
	 */
	@Override
	public Object getItem(int position) {
		int positionInSection = getPositionInSectionForPosition(position);
		return positionInSection < 0 ? null : getItem(getSectionForPosition(position), positionInSection);
	}

	/**
	 * A header row gives -1.
	 */
	@Override
	public long getItemId(int position) {
		int positionInSection = getPositionInSectionForPosition(position);
		return positionInSection < 0 ? -1 : getItemId(getSectionForPosition(position), positionInSection);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		log("getView " + position + " section " + section + " position " + positionInSection);
		if (positionInSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, positionInSection, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * @return the section that the row at position (a header or an item) belongs to, or -1 past
	 *         the last row
	 */
	public int getSectionForPosition(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			int sectionEnd = sectionStart + 1 + getCountForSection(section);
			// Worked example with sections of 2 and 3 items: section 0 spans 0 to 2 and ends at 3,
			// so position 5 fails there. Section 1 then spans 3 to 6 and is returned.
			if (position >= sectionStart && position < sectionEnd) {
				return section;
			}
			sectionStart = sectionEnd;
		}
		// Reached for any position past the last row, and for negative positions.
		return -1;
	}

	/**
	 * @return the item's position within its section, or -1 for a header row and past the last
	 *         row
	 */
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			int sectionEnd = sectionStart + 1 + getCountForSection(section);
			if (position >= sectionStart && position < sectionEnd) {
				// Minus one for the header: position 5 gives 5 - 3 - 1 = 1, and the header at 3
				// gives -1.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		return -1;
	}

	/**
	 * @return the position of section's header row
	 */
	public int getPositionForSection(int section) {
		int position = 0;
		for (int i = 0; i < section; i++) {
			// Sums the rows of every earlier section: section 1, after a first section of 2 items,
			// gives 0 + 1 + 2 = 3.
			position += 1 + getCountForSection(i);
		}
		return position;
	}

	public boolean isSectionHeader(int position) {
		// The section check stops positions past the end, which also give -1 in section, from
		// counting as headers.
		return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) < 0;
	}

	protected void log(final String message) {
		if (isLogEnabled()) {
			// Written at DEBUG priority under the subclass's tag.
			Log.println(Log.DEBUG, getLogTag(), message);
		}
	}
}
