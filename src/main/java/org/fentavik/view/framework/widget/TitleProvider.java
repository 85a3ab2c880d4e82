package org.fentavik.view.framework.widget;

/**
 * Supplies a title string for the view at each position.
 */
public interface TitleProvider {
	/**
	 * Get the title of the View at position.
	 * 
	 * @param position
	 * @return
	 */
	public String getTitle(int position);

}
