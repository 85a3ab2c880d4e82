/*
 * Positions the panel from a single number, slideOffset, between 0 and 1. getPanelTop turns it
 * into a top edge within the slide range, and onLayout places the panel there. A ViewDragHelper
 * moves the panel on drags and settles and reports each move through the callback, which
 * recomputes slideOffset and updates the main content's visibility. computeScroll keeps a settle
 * going from frame to frame, so every slide call is followed by postInvalidateOnAnimation.
 */
package org.fentavik.view.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout of two children: the main content (first child) and a panel (second child) that slides
 * up from the bottom over it. Collapsed, the panel shows a strip of PANEL_HEIGHT_DP at the bottom
 * and the main content takes the height above it; expanded, the panel fills the layout. Dragging
 * the panel vertically opens and closes it; a child that calls requestDisallowInterceptTouchEvent
 * keeps its touches. A panel set to GONE leaves the whole height to the main content.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	/**
	 * Height of the strip of the collapsed panel.
	 */
	private static final int PANEL_HEIGHT_DP = 60;
	private static final int MIN_FLING_VELOCITY_DP = 400;

	private final ViewDragHelper dragHelper;
	private final int panelHeight;
	/**
	 * 0 collapsed, 1 expanded.
	 */
	private float slideOffset = 0f;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Rounded to whole pixels: 60 dp at density 2 gives 120 px.
		panelHeight = Math.round(PANEL_HEIGHT_DP * density);
		dragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY_DP * density);
	}

	/**
	 * Shows the panel if it was hidden and slides it up until it fills the layout.
	 */
	public void expandPane() {
		View panel = getPanel();
		if (panel == null) {
			return;
		}
		if (panel.getVisibility() != View.VISIBLE) {
			panel.setVisibility(View.VISIBLE);
		}
		// smoothSlideViewTo needs the panel's real position. Before any layout, or while one is
		// pending, only the offset is set, and onLayout then puts the panel at the top.
		if (isLayoutRequested() || !ViewCompat.isLaidOut(this)) {
			// Not laid out as it stands: the next layout puts the panel in place.
			dragHelper.abort();
			slideOffset = 1f;
			requestLayout();
		} else if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), getPanelTop(1f))) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * @return whether the panel is shown, collapsed or expanded
	 */
	public boolean isPaneVisible() {
		View panel = getPanel();
		return panel != null && panel.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		View main = getChildAt(0);
		View panel = getPanel();
		boolean panelShown = panel != null && panel.getVisibility() != View.GONE;

		if (main != null && main.getVisibility() != View.GONE) {
			// Example: an inner height of 800 and a 120 px strip give the main content 680, the
			// space above the collapsed panel. The panel itself is always measured to the full
			// 800.
			int mainHeight = panelShown ? Math.max(0, innerHeight - panelHeight) : innerHeight;
			main.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
		}
		if (panelShown) {
			panel.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		View main = getChildAt(0);
		View panel = getPanel();

		if (main != null && main.getVisibility() != View.GONE) {
			main.layout(left, top, left + main.getMeasuredWidth(), top + main.getMeasuredHeight());
		}
		if (panel != null && panel.getVisibility() != View.GONE) {
			// Placed from slideOffset, so a new layout keeps the panel where the last drag or
			// expandPane left it.
			int panelTop = getPanelTop(slideOffset);
			panel.layout(left, panelTop, left + panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
		}
		updateObscuredViewVisibility();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || !isPaneVisible()) {
			// cancel drops any drag the helper had begun, so a later gesture starts fresh.
			dragHelper.cancel();
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || !isPaneVisible()) {
			return super.onTouchEvent(ev);
		}
		// A touch that starts beside the panel is not the panel's.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& !dragHelper.isViewUnder(getPanel(), (int) ev.getX(), (int) ev.getY())) {
			return false;
		}
		dragHelper.processTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getSlideRange() {
		// Example: height 800, no padding and a 120 px strip give a range of 680. getPanelTop(0)
		// is then 680, getPanelTop(1) is 0, and offset 0.5 puts the top at 340.
		return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom() - panelHeight);
	}

	private int getPanelTop(float offset) {
		return getPaddingTop() + Math.round((1f - offset) * getSlideRange());
	}

	/**
	 * The main content behind the expanded panel is made INVISIBLE, so touches on the panel do not
	 * reach it.
	 */
	private void updateObscuredViewVisibility() {
		View main = getChildAt(0);
		if (main == null || main.getVisibility() == View.GONE) {
			return;
		}
		// Only a shown panel that is fully expanded hides it; as soon as the panel moves down a
		// pixel, the main content is VISIBLE again.
		main.setVisibility(isPaneVisible() && slideOffset >= 1f ? View.INVISIBLE : View.VISIBLE);
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getPanel();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			int range = getSlideRange();
			// The inverse of getPanelTop: top 340 in a range of 680 gives (680 - 340) / 680 = 0.5.
			// A range of 0 counts as expanded.
			slideOffset = range == 0 ? 1f : (getPanelTop(0f) - top) / (float) range;
			updateObscuredViewVisibility();
		}

		/**
		 * A fling goes the way it points; a slow release goes to the nearer end.
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A negative yvel points upward, so it expands. A release with no vertical speed
			// expands at offset 0.6 and collapses at 0.4.
			float target = yvel < 0 ? 1f : yvel > 0 ? 0f : (slideOffset > 0.5f ? 1f : 0f);
			dragHelper.settleCapturedViewAt(releasedChild.getLeft(), getPanelTop(target));
			ViewCompat.postInvalidateOnAnimation(SlidingUpPanelLayout.this);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A range above 0 lets the helper capture a vertical drag once it passes the touch
			// slop; a range of 0 blocks that.
			return getSlideRange();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the top between the expanded and the collapsed position, for example 0 to 680.
			return Math.max(getPanelTop(1f), Math.min(top, getPanelTop(0f)));
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return child.getLeft();
		}
	}
}
