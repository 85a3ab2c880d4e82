/*
 * Hosts a VastWebView that fills the layout, with a 24 dp progress spinner centered above it; the
 * spinner is added second, so it draws on top. The web view's client shows the spinner when a page
 * starts and hides it when the page finishes, and it loads every clicked link in the same view.
 * Both children are kept only through weak references. The client looks the spinner up through
 * getProgressView on each event, so a bar later given to setProgressView is the one that gets
 * toggled.
 */
package org.fentavik.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.fentavik.media.core.BaseRelativeLayout;

public class VastBrowserWrapper extends BaseRelativeLayout {

	/**
	 * All static variables
	 */
	private static final int PROGRESS_VIEW_HEIGHT_AND_WIDTH = 24;

	/**
	 * All member instances.
	 */
	private WeakReference<ProgressBar> progressView = null;
	/**
	 * Weak references are enough while the views are attached, because the layout's child list
	 * holds them strongly.
	 */
	private WeakReference<VastWebView> webView = null;

	public VastBrowserWrapper(Context context) {
		super(context);
		init();
	}

	public VastBrowserWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VastBrowserWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		VastWebView vastWebView = new VastWebView(getContext());
		vastWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this web view,
				// so onPageStarted fires again and the spinner reappears for the new page.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ProgressBar progressView = getProgressView();
				if (progressView != null) {
					progressView.setVisibility(VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ProgressBar progressView = getProgressView();
				if (progressView != null) {
					progressView.setVisibility(GONE);
				}
			}
		});
		LayoutParams wParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(vastWebView, wParams);

		ProgressBar progressView = new ProgressBar(getContext());
		LayoutParams pParams = new LayoutParams(
				getDpValue(PROGRESS_VIEW_HEIGHT_AND_WIDTH),
				getDpValue(PROGRESS_VIEW_HEIGHT_AND_WIDTH));
		pParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressView, pParams);

		setWebView(vastWebView);
		setProgressView(progressView);
	}

	/**
	 * Converts dp to pixels for the current screen density and rounds the result; for example, 24
	 * dp at density 2.0 gives 48 px.
	 */
	private int getDpValue(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()));
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	public void setWebView(VastWebView view) {
		this.webView = view == null ? null : new WeakReference<VastWebView>(
				view);
	}

	public VastWebView getWebView() {
		return this.webView == null ? null : this.webView.get();
	}

	public void setProgressView(ProgressBar view) {
		this.progressView = view == null ? null
				: new WeakReference<ProgressBar>(view);
	}

	public ProgressBar getProgressView() {
		return this.progressView == null ? null : this.progressView.get();
	}
}
