package org.fentavik.view.framework.widget;

/**
 * Indicator driven by a ViewFlow: it gets view-switch callbacks through ViewSwitchListener and
 * scroll origins through onScrolled.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to the ViewFlow.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has changed. Indicators can use this instead of
	 * implementing OnScrollListener themselves.
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
