/*
 * Tracks one gesture at a time in the down fields, which are set on DOWN only when the touch lands
 * on a row. MOVE decides whether the gesture becomes a sideways swipe and moves the row; UP or
 * CANCEL decides how it ends, and reset clears the fields. A dismissed row slides out first, and
 * only when that animation ends does onDismissed call the callback and show or refresh the undo
 * popup. Whenever the popup closes, by undo, by timer or after a dismissal with no undo, its
 * dismiss listener drops the pending Undoable.
 */
package org.fentavik.view.framework.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.fentavik.view.framework.R;

/**
 * Touch listener for an AbsListView that lets the user swipe a row sideways to dismiss it. A row
 * let go past half the list's width, or flung sideways, slides out and the callback's onDismiss
 * is called with the row's list position; any other row slides back. The Undoable that onDismiss
 * returns is offered in a popup at the bottom of the list, whose undo button calls undo(). The
 * popup hides by itself after AUTO_HIDE_DELAY ms; an undo not taken by then is dropped.
 */
public class SwipeDismissList implements View.OnTouchListener {

	/**
	 * How many dismissals can be undone: SINGLE_UNDO keeps only the last one.
	 */
	public enum UndoMode {
		SINGLE_UNDO
	}

	public interface OnDismissCallback {
		/**
		 * @param listView
		 *            the list the row was swiped out of
		 * @param position
		 *            the row's position in the list
		 * @return what brings the row back, or null if it cannot come back
		 */
		Undoable onDismiss(AbsListView listView, int position);
	}

	public static abstract class Undoable {
		public abstract void undo();
	}

	private static final long AUTO_HIDE_DELAY = 5000;

	private final AbsListView listView;
	private final OnDismissCallback callback;
	private final UndoMode mode;
	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final long animationTime;
	private final float density;

	private final PopupWindow mUndoPopup;
	private final TextView titleView;
	private final TextView nameView;
	private final NetworkImageView imageView;
	private final Handler handler = new Handler();
	private Undoable undoable = null;

	private float downX;
	private float downY;
	private int downPosition;
	private View downView;
	private boolean swiping;
	/**
	 * True while a row slides out. A DOWN then starts no gesture, so a new swipe cannot begin
	 * before onDismiss receives the previous position.
	 */
	private boolean animating;
	/**
	 * Non-null exactly while a gesture that began on a row is being tracked; MOVE, UP and CANCEL
	 * do nothing without it.
	 */
	private VelocityTracker velocityTracker;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Not once the list has left its window: the popup went with it.
			if (ViewCompat.isAttachedToWindow(listView)) {
				mUndoPopup.dismiss();
			}
		}
	};

	public SwipeDismissList(AbsListView listView, OnDismissCallback callback, UndoMode mode) {
		this.listView = listView;
		this.callback = callback;
		this.mode = mode;

		Context context = listView.getContext();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		slop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
		density = context.getResources().getDisplayMetrics().density;

		View contentView = LayoutInflater.from(context).inflate(R.layout.netd_undo_popup, null);
		titleView = (TextView) contentView.findViewById(R.id.titleView);
		nameView = (TextView) contentView.findViewById(R.id.nameView);
		imageView = (NetworkImageView) contentView.findViewById(R.id.imageView);
		contentView.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Undoable action = undoable;
				undoable = null;
				if (action != null) {
					action.undo();
				}
				mUndoPopup.dismiss();
			}
		});

		mUndoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mUndoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way the popup closes stops the pending auto-hide and drops the undo, so an
				// undo can only run while the popup is up.
				handler.removeCallbacks(hideRunnable);
				undoable = null;
			}
		});
	}

	public PopupWindow getmUndoPopup() {
		return mUndoPopup;
	}

	/**
	 * Sets the popup's title and subtitle.
	 */
	public void setText(String title, String subtitle) {
		titleView.setText(title);
		nameView.setText(subtitle);
	}

	public void setTypeface(Typeface typeface) {
		titleView.setTypeface(typeface);
		nameView.setTypeface(typeface);
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		imageView.setImageUrl(url, imageLoader);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (animating) {
					return false;
				}
				// x and y are relative to the view this listener is set on, so that view must be
				// the list itself for them to match its children's hit rects.
				downView = findChildUnder((int) event.getX(), (int) event.getY());
				if (downView != null) {
					downX = event.getRawX();
					downY = event.getRawY();
					downPosition = listView.getPositionForView(downView);
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				// false leaves the DOWN to the list, which can still scroll or click until a swipe
				// starts.
				return false;

			case MotionEvent.ACTION_MOVE:
				if (velocityTracker == null) {
					break;
				}
				velocityTracker.addMovement(event);
				float deltaX = event.getRawX() - downX;
				float deltaY = event.getRawY() - downY;
				// A swipe starts once the sideways move passes the slop and the vertical move is
				// under half of it. With slop 16, dx 30 and dy 10 start a swipe; dx 30 and dy 20
				// do not.
				if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
					// The list stops its own handling of this touch (press, scroll).
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					listView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
					// Fades with distance: in a list 1000 px wide, 250 px gives alpha 0.5, and 500
					// px or more gives 0.
					downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / getWidth())));
					// true consumes the MOVE, so the list does not scroll while the row follows
					// the finger.
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (velocityTracker == null) {
					break;
				}
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float upDeltaX = event.getRawX() - downX;
				float velocityX = velocityTracker.getXVelocity();
				float velocityY = Math.abs(velocityTracker.getYVelocity());
				boolean dismiss = false;
				boolean dismissRight = false;
				// Distance is checked first: in a 1000 px list, letting go 600 px to the left
				// dismisses leftward whatever the speed.
				if (Math.abs(upDeltaX) > getWidth() / 2) {
					dismiss = true;
					dismissRight = upDeltaX > 0;
				} else if (swiping && minFlingVelocity <= Math.abs(velocityX) && Math.abs(velocityX) <= maxFlingVelocity
						&& velocityY < Math.abs(velocityX) && (velocityX > 0) == (upDeltaX > 0)) {
					// A fling counts only while swiping, between the minimum and maximum fling
					// speed, more sideways than vertical, and pointing the same way as the
					// displacement. A row dragged right under half the width and flicked left
					// therefore stays.
					dismiss = true;
					dismissRight = velocityX > 0;
				}
				if (swiping) {
					if (dismiss) {
						slideOut(downView, downPosition, dismissRight);
					} else {
						slideBack(downView);
					}
				}
				reset();
				break;

			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker == null) {
					break;
				}
				if (swiping) {
					slideBack(downView);
				}
				reset();
				break;

			default:
				break;
		}
		return false;
	}

	private void slideOut(final View view, final int position, boolean right) {
		animating = true;
		view.animate().translationX(right ? getWidth() : -getWidth()).alpha(0f).setDuration(animationTime)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Cleared first so later animations of this reused view do not call
						// onDismissed again.
						view.animate().setListener(null);
						animating = false;
						// Called only after the slide ends, with the position taken on DOWN.
						onDismissed(position);
						// The row view is used again for whatever row comes to its place.
						view.setTranslationX(0f);
						view.setAlpha(1f);
					}
				});
	}

	private void slideBack(View view) {
		view.animate().translationX(0f).alpha(1f).setDuration(animationTime).setListener(null);
	}

	/**
	 * In SINGLE_UNDO mode the new dismissal's undo takes the place of the one before.
	 */
	private void onDismissed(int position) {
		Undoable action = callback.onDismiss(listView, position);
		// Each dismissal restarts the auto-hide, so the delay counts from the latest one.
		handler.removeCallbacks(hideRunnable);
		if (action == null) {
			// A dismissal with no undo closes the popup, and with it any earlier undo still on
			// offer.
			mUndoPopup.dismiss();
			return;
		}
		undoable = action;
		if (!mUndoPopup.isShowing()) {
			// Width and place are set only when the popup opens; an open popup just takes the new
			// undo. For example, 90% of a 1000 px list is 900 px, placed 15 dp above the bottom.
			mUndoPopup.setWidth(Math.round(getWidth() * 0.9f));
			mUndoPopup.showAtLocation(listView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
					Math.round(15 * density));
		}
		handler.postDelayed(hideRunnable, AUTO_HIDE_DELAY);
	}

	private View findChildUnder(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	private int getWidth() {
		// At least 1, so the alpha never divides by zero before the list is laid out.
		return Math.max(1, listView.getWidth());
	}

	private void reset() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		downView = null;
		swiping = false;
	}
}
