package com.telnotia.android.core;

import android.widget.AbsListView;

/**
 * List view helper for scroll states
 */
public abstract class BaseEndlessScrollListener implements AbsListView.OnScrollListener {

	private int currentPage = 0;
	private int prevCount = 0;
	private boolean loading = false;
	private int startPage = 0;
	
	protected boolean isLoadEnabled = false;
	
	/**
	 * Starts over for a new list: its first growth counts as a page, as for an empty list.
	 */
	public void clear(){
		currentPage = 0;
		prevCount = 0;
		loading = true;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.onScrollState(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A shrunken list restarts paging from startPage. An empty list is marked as loading so
		// its first growth counts as a page.
		if (!loading && totalItemCount < prevCount) {
			
			currentPage = startPage;
			prevCount = totalItemCount;
			
			if (totalItemCount == 0) {
				loading = true;
			}
		} 
		
		// Growth after a request ends the load and advances the page.
		if (loading && totalItemCount > prevCount) {
			loading = false;
			prevCount = totalItemCount;
			currentPage++;
		}

		// Loads once the first visible item reaches half the total. With 20 items that happens at
		// index 10, and an empty list asks for page 1 at once.
		if (!loading && (firstVisibleItem >= (totalItemCount/2))) {
			onLoadMore(currentPage + 1, totalItemCount);
			loading = true;
		}
	}

	/**
	 * Load more data with current page
	 * @param page Current page
	 * @param totalItemCount Total item count
	 */
	public abstract void onLoadMore(int page, int totalItemCount);

	/**
	 * Scroll state of the listview
	 * @param view AbsListView
	 * @param scrollState Scroll state of the view
	 */
	public abstract void onScrollState(AbsListView view, int scrollState);
	
	public abstract void setLoadEnabled(final boolean isLoadEnabled);
	
}
