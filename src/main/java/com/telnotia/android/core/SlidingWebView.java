/*
 * Takes the sideways gesture by forbidding the parent to intercept on the first touch. It hands
 * the touch back once vertical travel both passes the touch slop and beats horizontal travel.
 */
package com.telnotia.android.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * WebView of the drawer's slider row: the page (a slider of its own, driven by JavaScript) gets
 * the row's sideways swipes, which the drawer around it would otherwise take to close itself. A
 * touch that turns out to go up or down is left to the list, which scrolls.
 */
public class SlidingWebView extends WebView {

	private final int touchSlop;
	private float downX;
	private float downY;

	@SuppressLint("SetJavaScriptEnabled")
	public SlidingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// JavaScript must be on for the page's own slider to run.
		getSettings().setJavaScriptEnabled(true);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (parent != null) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					parent.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = Math.abs(event.getX() - downX);
					float dy = Math.abs(event.getY() - downY);
					// For example, with a slop of 16 px a move of dx 5, dy 30 releases the parent,
					// while dx 40, dy 30 keeps it blocked. Once released, the parent may take the
					// rest of the gesture.
					if (dy > touchSlop && dy > dx) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}
}
