/*
 * Stacks a full-size main video view and, for one pre-roll, a VAST video view in one layout, and
 * passes each view's events on to listeners the caller registers. setVastToken and
 * setPositionValue must come before setMainVideoUrl: the first URL set while both are non-empty
 * puts the VAST view on top and hides the main view. A background task then hands the token and
 * position to the VAST view. When the ad completes or fails, the VAST view is removed and the main
 * view is shown and started, or rebuilt with the last URL. Orientation changes resize the player
 * and reach both child views.
 */
package org.fentavik.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.fentavik.media.core.BaseRelativeLayout;
import org.fentavik.media.listener.OnMainVideoEvent;
import org.fentavik.media.listener.OnVastVideoEvent;
import org.fentavik.media.util.StringUtility;

public class WoodoPlayer extends BaseRelativeLayout {
	private Activity activity;
	/**
	 * Held weakly, so every getter result is null-checked; while a view is a child of this layout,
	 * the layout's child list keeps it reachable.
	 */
	private WeakReference<VastVideoView> vastVideoView;
	private WeakReference<MainVideoView> mainVideoView;
	private String positionValue;
	private String vastToken;
	private int mConfiguration;
	private OnMainVideoEvent mMainVideoEvent = null;
	private OnVastVideoEvent mVastVideoEvent = null;
	private int vastType;

	/**
	 * Kept so onVastCompleted can give the last URL to a main view it has to build anew.
	 */
	private String lastUrl = null;
	/**
	 * Cleared only by startVast, so the pre-roll runs at most once per player; until then each URL
	 * set checks the token and position again.
	 */
	private boolean isFirst = true;

	private int duration = 0;

	private int height;

	/**
	 * Set on every main view this player creates, so all main callbacks reach mMainVideoEvent
	 * whenever one is registered.
	 */
	private OnMainVideoEvent mainVideoEvent = new OnMainVideoEvent() {

		@Override
		public void onVideoSeek() {
			if (mMainVideoEvent != null) mMainVideoEvent.onVideoSeek();
		}

		@Override
		public void onPlayed(int sec) {
			if (mMainVideoEvent != null) mMainVideoEvent.onPlayed(sec);
		}

		@Override
		public void onVideoPrepared() {
			// Only a visible main view starts by itself, so a hidden main view stays idle until it
			// is shown again, which starts it.
			MainVideoView mainView = getMainVideoView();
			if (mainView != null && mainView.getVisibility() == View.VISIBLE) {
				mainView.start();
			}
			if (mMainVideoEvent != null) mMainVideoEvent.onVideoPrepared();
		}

		@Override
		public void onVideoCompleted() {
			if (mMainVideoEvent != null) mMainVideoEvent.onVideoCompleted();
		}

		@Override
		public void onVideoInfo(int what, int extra) {
			if (mMainVideoEvent != null) mMainVideoEvent.onVideoInfo(what, extra);
		}

		@Override
		public void onVideoError(int what, int extra) {
			if (mMainVideoEvent != null) mMainVideoEvent.onVideoError(what, extra);
		}

		@Override
		public void onVideoBuffer(int percentage) {
			if (mMainVideoEvent != null) mMainVideoEvent.onVideoBuffer(percentage);
		}

		@Override
		public void onPause() {
			if (mMainVideoEvent != null) mMainVideoEvent.onPause();

		}

		@Override
		public void onPlay() {
			if (mMainVideoEvent != null) mMainVideoEvent.onPlay();
		}

		@Override
		public void onPercentage(int percentage) {
			if (mMainVideoEvent != null) mMainVideoEvent.onPercentage(percentage);
		}

	};

	/**
	 * Set on the VAST view: it starts the ad once prepared, and on completion or error swaps
	 * playback back to the main view.
	 */
	private OnVastVideoEvent vastVideoEvent = new OnVastVideoEvent() {

		@Override
		public void onVastPrepared() {
			if (mVastVideoEvent != null) mVastVideoEvent.onVastPrepared();
			VastVideoView vast = getVastVideoView();
			if (vast != null) vast.start();
		};

		@Override
		public void onVastCompleted() {
			if (mVastVideoEvent != null) mVastVideoEvent.onVastCompleted();
			VastVideoView vast = getVastVideoView();
			if (vast != null) {
				// Removing the view and clearing the reference makes getVastVideoView return null
				// afterwards, so later configuration changes skip it.
				removeView(vast);
				setVastVideoView(null);
			}

			MainVideoView mainView = getMainVideoView();

			// The weak reference came back empty, so a full-size view is built as initialize does,
			// then given the activity and lastUrl; its own onVideoPrepared starts it because it is
			// visible.
			if (mainView == null) {
				mainView = new MainVideoView(getContext());
				mainView.setMainVideoEvent(mainVideoEvent);
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				        LayoutParams.MATCH_PARENT);
				addView(mainView, mParams);
				mainView.setActivity(activity);
				setMainVideoView(mainView);
				mainView.setVideoUrl(Uri.parse(lastUrl));
			} else {
				// This view was hidden by startVast and already holds its URL, so showing and
				// starting it resumes the main video.
				mainView.setVisibility(View.VISIBLE);
				mainView.start();
			}
			mainView.requestLayout();
			requestLayout();

		};

		@Override
		public void onPlayed(int sec) {

			if (mVastVideoEvent != null) mVastVideoEvent.onPlayed(sec);
		}

		@Override
		public void onVastInfo(int what, int extra) {
			if (mVastVideoEvent != null) mVastVideoEvent.onVastInfo(what, extra);
		}

		@Override
		public void onPercentage(int percentage) {
			if (mVastVideoEvent != null) mVastVideoEvent.onPercentage(percentage);
		}

		@Override
		public void onVastError(int what, int extra) {
			if (mVastVideoEvent != null) mVastVideoEvent.onVastError(what, extra);
			// A failed ad ends the same way as a finished one, after the caller hears of the
			// error, so the main video still plays.
			vastVideoEvent.onVastCompleted();
		}

		@Override
		public void onVastBuffer(int percentage) {
			if (mVastVideoEvent != null) mVastVideoEvent.onVastBuffer(percentage);

		};

	};

	public WoodoPlayer(Context context) {
		super(context);
		initialize();
	}

	public WoodoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public WoodoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();

	}

	/**
	 * Every constructor runs this, so a main view exists before any URL arrives; a VAST view added
	 * later sits above it, since RelativeLayout draws later children over earlier ones.
	 */
	private void initialize() {
		MainVideoView mainView = new MainVideoView(getContext());
		mainView.setMainVideoEvent(mainVideoEvent);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);
		addView(mainView, mParams);
		setMainVideoView(mainView);
	}

	public void setActivity(Activity activity) {
		MainVideoView mainView = getMainVideoView();
		// Stored as well for a main view that onVastCompleted may create later.
		this.activity = activity;
		if (mainView != null) mainView.setActivity(activity);
	}

	public void releaseMain() {
		MainVideoView mainView = getMainVideoView();
		if (mainView != null) {
			mainView.release();
		}
	}

	public void setVastToken(String vastToken) {
		this.vastToken = vastToken;

	}

	public void setPositionValue(String positionValue) {
		this.positionValue = positionValue;

	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	/**
	 * The first URL after a VAST token and position were set plays after the pre-roll: the main
	 * view takes the URL hidden and is shown again when the VAST view finishes.
	 */
	public void setMainVideoUrl(String url) {
		lastUrl = url;
		MainVideoView mainView = getMainVideoView();
		// Example: token "t" and position "p" set, isFirst true, so startVast hides the main view,
		// and the next line still gives it the URL so it prepares while hidden. A second call
		// finds isFirst false and only sets the URL.
		if (isFirst && !StringUtility.isNullOrEmpty(vastToken) && !StringUtility.isNullOrEmpty(positionValue)) {
			startVast(mainView);
		}
		if (mainView != null) mainView.setVideoUrl(Uri.parse(url));
	}

	/**
	 * Puts a VastVideoView over the hidden main view; TrackerJob gives it the stored token and
	 * position, which fetches the manifest and then the VAST ad.
	 */
	private void startVast(MainVideoView mainView) {
		// Cleared before any other step, so a later setMainVideoUrl call cannot start a second
		// pre-roll.
		isFirst = false;
		VastVideoView vast = new VastVideoView(getContext());
		vast.setVastVideoEvent(vastVideoEvent);
		addView(vast, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVastVideoView(vast);
		// GONE keeps onVideoPrepared from starting the main view until the ad ends.
		if (mainView != null) mainView.setVisibility(View.GONE);
		// THREAD_POOL_EXECUTOR lets this job run beside other AsyncTasks instead of queuing behind
		// them on the default serial executor.
		new TrackerJob().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void seekMainVideoViewTo(int sec) {
		MainVideoView mainView = getMainVideoView();
		if (mainView != null) mainView.seekTo(sec);
	}

	public void setNextUrl(String url) {
		setMainVideoUrl(url);
	}

	public void pause() {
		MainVideoView mainView = getMainVideoView();
		if (mainView != null) mainView.pause();
	}

	public void resume() {
		MainVideoView mainView = getMainVideoView();
		if (mainView != null) mainView.resume();
	}

	@Override
	protected String getLogTag() {
		return WoodoPlayer.class.getSimpleName();
	}

	/**
	 * Reads the outer token, position and VAST view on a background thread and passes the first
	 * two to the VAST view there.
	 */
	protected class TrackerJob extends AsyncTask<Void, Void, Void> {

		private boolean isSet = false;

		@Override
		protected Void doInBackground(Void... params) {

			// Returns early only when both values are empty; startVast runs only when both are
			// non-empty, so a job started there always goes on.
			if ( StringUtility.isNullOrEmpty(vastToken)
			        && StringUtility.isNullOrEmpty(positionValue)) return null;
			VastVideoView videoView = getVastVideoView();
			MainVideoView mainVideo = getMainVideoView();
			if (videoView != null) {
				videoView.setVastToken(vastToken, positionValue);
			}
			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait uses getPlayerHeight and landscape fills the parent; any other orientation
		// returns before the child views are told.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getPlayerHeight();
			requestLayout();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			ViewGroup.LayoutParams p = getLayoutParams();
			p.height = ViewGroup.LayoutParams.MATCH_PARENT;
			requestLayout();
			break;
		default:
			return;
		}
		VastVideoView videoView = getVastVideoView();
		MainVideoView mainVideo = getMainVideoView();
		if (videoView != null) videoView.onConfigurationChange(newConfig);
		if (mainVideo != null) {
			mainVideo.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * A height of 0, the default until setHeight is called, gives 200 dp in pixels instead; at
	 * density 2.0 that is 400 px.
	 */
	public int getPlayerHeight() {
		if (height == 0)
			return Math.round(TypedValue.applyDimension(
			        TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
		return height;
	}

	public OnMainVideoEvent getmMainVideoEvent() {
		return mMainVideoEvent;
	}

	public void setMainVideoEvent(OnMainVideoEvent event) {
		this.mMainVideoEvent = event;
	}

	public void setVastVideoEvent(OnVastVideoEvent event) {
		mVastVideoEvent = event;
	}

	public OnVastVideoEvent getVastVideoEvent() {
		return mVastVideoEvent;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVastVideoView(VastVideoView vastVideoView) {
		this.vastVideoView = vastVideoView == null ? null : new WeakReference<VastVideoView>(
		        vastVideoView);
	}

	public VastVideoView getVastVideoView() {
		return vastVideoView == null ? null : vastVideoView.get();
	}

	public void setMainVideoView(MainVideoView mainVideoView) {
		this.mainVideoView = mainVideoView == null ? null : new WeakReference<MainVideoView>(
		        mainVideoView);
	}

	public MainVideoView getMainVideoView() {
		return mainVideoView == null ? null : mainVideoView.get();
	}

}
