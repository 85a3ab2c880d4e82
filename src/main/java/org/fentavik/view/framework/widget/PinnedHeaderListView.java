/*
 * Draws a floating section header over the rows and checks taps against it. dispatchDraw draws the
 * rows and picks the section of the first visible adapter row. It gets that section's view from
 * getPinnedHeader, which caches one view per section, and records where it drew it in pinnedTop
 * and pinnedHeight. dispatchTouchEvent reads those fields, so taps are matched against the header
 * as it was last drawn.
 */
package org.fentavik.view.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws the header of the section at the top of the list over the rows while a
 * SectionedBaseAdapter scrolls; the next section's header pushes it up as it arrives. Header
 * views added with addHeaderView come before the sections: while one of them is the first visible
 * row no header is pinned. Positions given to listeners are the list's own, header views
 * included; a tap on the pinned header is a click on its section's header row, not on the row
 * drawn under it.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Null when the adapter set is not a SectionedBaseAdapter; nothing is pinned then.
	 */
	private SectionedBaseAdapter sectionedAdapter = null;
	private View pinnedHeader = null;
	private int pinnedSection = -1;
	/**
	 * Where the pinned header was last drawn; height 0 when none was.
	 */
	private int pinnedTop = 0;
	private int pinnedHeight = 0;
	/**
	 * True from a DOWN inside the pinned header until the finger moves past the slop or the
	 * gesture ends.
	 */
	private boolean pinnedTouched = false;
	private float downX;
	private float downY;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		// The cached header came from the old adapter, so it is dropped before the new adapter
		// draws.
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		SectionedBaseAdapter adapter = sectionedAdapter;
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		// Zeroed before any early return, so a frame that pins nothing also stops taps from
		// matching a stale header.
		pinnedHeight = 0;
		if (adapter == null || getChildCount() == 0 || first < 0 || first >= adapter.getCount()) {
			return;
		}

		View header = getPinnedHeader(adapter, adapter.getSectionForPosition(first));
		int top = getPaddingTop();
		int height = header.getMeasuredHeight();

		// The next section's header row, once it reaches the pinned one, pushes it up.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTop() >= top + height) {
				break;
			}
			// Child i shows adapter position first + i; the bound check skips footer rows that lie
			// past the last adapter row.
			int position = first + i;
			if (position < adapter.getCount() && adapter.isSectionHeader(position)) {
				// Worked example: with a 40 px header, top padding 0 and the next header row at 25
				// px, top becomes -15. The header is drawn 15 px higher, with its bottom meeting
				// that row.
				top = Math.min(top, child.getTop() - height);
				break;
			}
		}

		pinnedTop = top;
		pinnedHeight = height;
		int saveCount = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
		canvas.translate(getPaddingLeft(), top);
		header.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				pinnedTouched = pinnedHeight > 0 && y >= pinnedTop && y < pinnedTop + pinnedHeight;
				break;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
					// A drag from the header scrolls the list as usual.
					pinnedTouched = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pinnedTouched) {
					pinnedTouched = false;
					// The row under the header must not take the tap as its own.
					MotionEvent cancel = MotionEvent.obtain(ev);
					// Sent as ACTION_CANCEL so the list ends its gesture and clears any pressed
					// row before the click is performed.
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					// Turns the section's adapter position into a list position: with one header
					// view and section 1 starting at adapter position 3, the click goes to
					// position 4.
					int position = getHeaderViewsCount() + sectionedAdapter.getPositionForSection(pinnedSection);
					performItemClick(pinnedHeader, position, getItemIdAtPosition(position));
					return true;
				}
				break;
			default:
				pinnedTouched = false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The header view of section, asked of the adapter only when the section changes, measured to
	 * the list's inner width.
	 */
	private View getPinnedHeader(SectionedBaseAdapter adapter, int section) {
		if (pinnedHeader == null || pinnedSection != section) {
			pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
			// forceLayout makes isLayoutRequested true, so a newly bound header is measured below
			// even if the width has not changed.
			pinnedHeader.forceLayout();
		}

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (pinnedHeader.isLayoutRequested() || pinnedHeader.getMeasuredWidth() != width) {
			ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
			// A positive height in the header's layout params is used exactly; otherwise, as with
			// MATCH_PARENT or WRAP_CONTENT, the header measures itself with no limit.
			int heightSpec = params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		}
		return pinnedHeader;
	}
}
