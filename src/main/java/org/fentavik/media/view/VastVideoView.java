/*
 * Plays a VAST video ad in a WoodoView and sends the ad's tracking events. Data comes in through
 * setVastToken, which fetches a WoodoResponse and then the VAST document at its source URL, or
 * through setVastProvider, which fetches VAST by numeric id. Both follow one wrapper to its inline
 * ad and hand the result to setVastList, which builds vastEventManager and sets the video URI.
 * Player callbacks in videoEventListener toggle the spinner and start a one-second tick on
 * prepare, which ends on completion or error. Each tick runs a TrackerJob that sends the
 * impression and quartiles once, through the shared flags and manager.
 */
package org.fentavik.media.view;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.core.BaseRelativeLayout;
import org.fentavik.media.listener.OnVastVideoEvent;
import org.fentavik.media.listener.OnVideoEventListener;
import org.fentavik.media.model.liverail.Ad;
import org.fentavik.media.model.liverail.Creative;
import org.fentavik.media.model.liverail.InLine;
import org.fentavik.media.model.liverail.Linear;
import org.fentavik.media.model.liverail.MediaFile;
import org.fentavik.media.model.liverail.Vast;
import org.fentavik.media.model.liverail.VastAdTagUri;
import org.fentavik.media.model.liverail.Wrapper;
import org.fentavik.media.model.video.Source;
import org.fentavik.media.model.video.WoodoResponse;
import org.fentavik.media.util.VastEventManager;
import org.fentavik.media.utility.VastApiUtility;
import org.fentavik.media.utility.WoodoApiUtility;

public class VastVideoView extends BaseRelativeLayout {
	/**
	 * All default values are defined here.
	 */
	private static final int defaultWidthValue = 32;
	/**
	 * Starts at 0, the value of Configuration.ORIENTATION_UNDEFINED, so the first
	 * onConfigurationChange with a real orientation always triggers a relayout.
	 */
	private int mOrientation;

	private String mToken = null;
	private WoodoResponse woodoResponse = null;
	private List<Vast> vastList = null;

	private TrackerJob trackerJob = null;
	/**
	 * Kept by the view rather than by one TrackerJob, because a new TrackerJob runs every second.
	 */
	private boolean isFirstQuartileSend = false;
	private boolean isSecondQuartileSend = false;
	private boolean isThirdQuartileSend = false;
	private boolean isImpressionsSend = false;
	private VastEventManager vastEventManager = null;
	private OnVastVideoEvent vastVideoEvent = null;

	private WeakReference<WoodoView> woodoView = null;
	private SparseArray<WeakReference<WoodoButton>> vastAccessories = null;
	private WeakReference<ProgressBar> progressView = null;

	private String vastUrl = null;
	private int videoQuality = 1;

	/**
	 * Relays player callbacks from the WoodoView to vastVideoEvent and drives the spinner and the
	 * tracking tick; setVastList also calls onError directly when no playable URL is found.
	 */
	private OnVideoEventListener videoEventListener = new OnVideoEventListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (vastVideoEvent != null) {
				vastVideoEvent.onVastPrepared();
			}

			// Hides the spinner once the media is ready; ProgressJob passes through the thread
			// pool and then posts the change back to the bar's queue.
			ProgressJob progressJob = new ProgressJob();
			progressJob
			.setViewState(View.GONE)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					null, null, null);
			// Removing pending callbacks before running tick keeps a single one-second chain; a
			// second prepare without it would start a parallel chain and report progress twice per
			// second.
			handler.removeCallbacks(tick);
			tick.run();
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}

		@Override
		public void onComplete(MediaPlayer mp) {
			// The tick is stopped before complete is sent, so no TrackerJob reports a quartile
			// after the complete event.
			handler.removeCallbacks(tick);
			if (vastEventManager != null) {
				vastEventManager.executeEvent("Tracking", "complete");
			}

			if (vastVideoEvent != null) {
				vastVideoEvent.onVastCompleted();
			}
		}

		@Override
		public void onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			// Buffering start shows the spinner and buffering end hides it; every info code,
			// handled here or not, is still forwarded to vastVideoEvent below.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
				ProgressJob progressJob = new ProgressJob();
				progressJob.setViewState(View.VISIBLE).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
			}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
				ProgressJob progressJob = new ProgressJob();
				progressJob
				.setViewState(View.GONE)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null, null, null);
			}
				break;
			}

			if (vastVideoEvent != null) {
				vastVideoEvent.onVastInfo(what, extra);
			}
		}

		@Override
		public void onError(MediaPlayer mp, int what, int extra) {
			// Stops tracking and sends the VAST Error event before notifying the listener; mp is
			// null when setVastList calls this.
			handler.removeCallbacks(tick);
			if (vastEventManager != null) {
				vastEventManager.executeEvent("Error");
			}

			if (vastVideoEvent != null) {
				vastVideoEvent.onVastError(what, extra);
			}
		}

		@Override
		public void onBufferUpdate(MediaPlayer mp, int percent) {
			if (vastVideoEvent != null) {
				vastVideoEvent.onVastBuffer(percent);
			}
		}
	};

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the view, so tick
	 * and the posted fetch in setWoodoResponse run on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Runs a TrackerJob now and again every second until the VAST video ends.
	 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			trackerJob = new TrackerJob();
			trackerJob.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// Reposts itself, so the chain ends only when onComplete or onError removes it, or
			// when onPrepared replaces it.
			handler.postDelayed(this, 1000L);
		}
	};

	public VastVideoView(Context context) {
		super(context);
		initialize();
	}

	public VastVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public VastVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		final WoodoView woodoView = new WoodoView(getContext());
		LayoutParams wParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		woodoView.setVideoEventListener(videoEventListener);

		ProgressBar progressBar = new ProgressBar(getContext());
		// Both sides use 32 dp, so the spinner is a square centered over the player.
		LayoutParams pParams = new LayoutParams(getDefaultWidthValue(),
				getDefaultWidthValue());
		pParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(woodoView, wParams);
		addView(progressBar, pParams);

		setWoodoView(woodoView);
		setProgressView(progressBar);

	}

	/**
	 * For example, 32 dp at density 3.0 gives 96 px.
	 */
	private int getDefaultWidthValue() {
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, defaultWidthValue,
				getResources().getDisplayMetrics()));
	}

	private int getResourceDimen(int id) {
		return Math.round(getResources().getDimension(id));
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return VastVideoView.class.getSimpleName();
	}

	/**
	 * The token is stored even when empty, but the Woodo API is called only when both token and
	 * position are non-empty; a non-null response goes to setWoodoResponse, which starts the VAST
	 * fetch.
	 */
	public void setVastToken(String mToken, String positionValue) {
		this.mToken = mToken;
		if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(positionValue)) {
			WoodoApiUtility.sharedInstance().fetchWoodoApi(
					new OnJobDoneListener<WoodoResponse>() {

						@Override
						public void onJobDone(int identifier, WoodoResponse result) {
							if (result != null) {
								setWoodoResponse(result);
							}
						}
					}, mToken, positionValue);
		}
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when mProvider is null or not a decimal
	 * integer. If the first answer's ad has a wrapper with a tag URI, that URI is fetched and the
	 * list [wrapper, inline] is set; an ad with no wrapper sets the one-entry list. A null answer,
	 * a null ad, a wrapper without a tag URI or a null second answer leave the list unchanged.
	 */
	public void setVastProvider(String mProvider) {
		VastApiUtility.sharedInstance().fetchVastApi(
				new OnJobDoneListener<Vast>() {
					@Override
					public void onJobDone(int identifier, Vast result) {
						final List<Vast> vastList = new ArrayList<Vast>();
						if (result != null) {
							vastList.add(result);
							final Ad ad = result.getAd();
							if (ad != null) {
								final Wrapper wrapper = ad.getWrapper();
								if (wrapper != null) {
									final VastAdTagUri adTagUri = wrapper
											.getVastTagUri();
									if (adTagUri != null) {
										VastApiUtility
												.sharedInstance()
												.fetchVastApi(
														new OnJobDoneListener<Vast>() {
															@Override
															public void onJobDone(
																	int identifier,
																	Vast result) {
																if (result != null) {
																	vastList.add(result);
																	setVastList(vastList);
																}
															}
														}, adTagUri.getValue());
									}
								} else {
									setVastList(vastList);
								}
							}
						}
					}
				}, Integer.parseInt(mProvider));
	}

	/**
	 * woodoResponse must be non-null, because getSource is called on it at once. The VAST fetch
	 * runs only when the source has a non-empty URL, and its answer is resolved by the same
	 * wrapper-then-inline rules as setVastProvider.
	 */
	public void setWoodoResponse(WoodoResponse woodoResponse) {
		this.woodoResponse = woodoResponse;

		final Source source = woodoResponse.getSource();
		if (source != null && !TextUtils.isEmpty(source.getUrl())) {
			VastApiUtility.sharedInstance().fetchVastApi(
					new OnJobDoneListener<Vast>() {
						@Override
						public void onJobDone(int identifier, Vast result) {
							final List<Vast> vastList = new ArrayList<Vast>();
							if (result != null) {
								vastList.add(result);
								final Ad ad = result.getAd();
								if (ad != null) {
									final Wrapper wrapper = ad.getWrapper();
									if (wrapper != null) {
										final VastAdTagUri adTagUri = wrapper
												.getVastTagUri();
										if (adTagUri != null) {
											// posted: a fetch made while the utility still hands out the first answer
											// would be answered with that answer again
											handler.post(new Runnable() {
											@Override
											public void run() {
											VastApiUtility
													.sharedInstance()
													.fetchVastApi(
															new OnJobDoneListener<Vast>() {
																@Override
																public void onJobDone(
																		int identifier,
																		Vast result) {
																	if (result != null) {
																		vastList.add(result);
																		setVastList(vastList);
																	}
																}
															},
															adTagUri.getValue());
											}
											});
										}
									} else {
										setVastList(vastList);
									}
								}
							}
						}
					}, source.getUrl());
		}
	}

	/**
	 * Does nothing when the player reference was never set or has been cleared.
	 */
	public void start() {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			woodoView.start();
		}
	}

	/**
	 * Pauses only while playing, so a call on a stopped or paused player does nothing.
	 */
	public void pause() {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			if (woodoView.isPlaying()) {
				woodoView.pause();
			}
		}
	}

	public void setVideoUrl(Uri mUri) {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			woodoView.setVideoURI(mUri);
		}
	}

	public WoodoResponse getWoodoResponse() {
		return woodoResponse;
	}

	/**
	 * A non-null list must hold at least one entry. Only the last entry (the inline ad that a
	 * wrapper led to) supplies the video URL, while the event manager gets the whole list. An entry
	 * with no video/mp4 media file (such as a wrapper that leads to another wrapper) is played as
	 * an error.
	 */
	public void setVastList(List<Vast> vastList) {
		this.vastList = vastList;

		if (vastList != null) {
			// Built from the whole list, so tracking from both the wrapper and the inline entry is
			// reachable; TrackerJob and the player callbacks read this field.
			vastEventManager = VastEventManager.newInstance(vastList);
			// An empty list throws IndexOutOfBoundsException here.
			final String url = getUrlFromVast(vastList.get(vastList.size() - 1));
			// Posted to the view's message queue, so setVideoURI or the error path runs there
			// rather than inside the fetch callback.
			post(new Runnable() {
				@Override
				public void run() {
					if (url != null) {
						setVideoUrl(Uri.parse(url));
					} else {
						// A missing mp4 URL is reported as MEDIA_ERROR_UNKNOWN with extra 0, which
						// also sends the Error event and stops the tick.
						videoEventListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			});
		}
	}

	/**
	 * Returns the first "video/mp4" media file of the first linear creative,
	 * or null if there is none.
	 */
	private String getUrlFromVast(Vast vast) {
		String url = null;
		if (vast != null) {
			Ad ad = vast.getAd();
			if (ad != null) {
				InLine inline = ad.getInline();
				if (inline != null) {
					List<Creative> creativeList = inline.getCreativeList();
					if (creativeList != null) {
						Creative mCreative = null;
						// The creative is reset to null on each miss, so it stays non-null only
						// when a linear creative is found; for creatives [null, no linear,
						// linear], the third is chosen.
						for (int index = 0, size = creativeList.size(); index < size; index++) {
							mCreative = creativeList.get(index);
							if (mCreative != null && mCreative.getLinear() != null) {
								break;
							} else {
								mCreative = null;
							}
						}

						if (mCreative != null) {
							Linear mLinear = mCreative.getLinear();
							if (mLinear != null) {
								List<MediaFile> mediaList = mLinear.getMediaFileList();
								if (mediaList != null) {
									for (int index = 0, size = mediaList.size(); index < size; index++) {
										MediaFile mMediaFile = mediaList.get(index);
										// The type check ignores case, so VIDEO/MP4 also matches;
										// a null type never matches.
										if (mMediaFile != null && "video/mp4".equalsIgnoreCase(mMediaFile.getType())) {
											url = mMediaFile.getValue();
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return url;
	}

	public List<Vast> getVastList() {
		return vastList;
	}

	public void setProgressView(ProgressBar view) {
		this.progressView = view == null ? null
				: new WeakReference<ProgressBar>(view);
	}

	public ProgressBar getProgressView() {
		return this.progressView == null ? null : this.progressView.get();
	}

	public void setWoodoView(WoodoView view) {
		this.woodoView = view == null ? null : new WeakReference<WoodoView>(
				view);
	}

	public WoodoView getWoodoView() {
		return this.woodoView == null ? null : this.woodoView.get();
	}

	public void setVastVideoEvent(OnVastVideoEvent vastVideoEvent) {
		this.vastVideoEvent = vastVideoEvent;
	}

	public OnVastVideoEvent getVastVideoEvent() {
		return vastVideoEvent;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	/**
	 * Acts only when the orientation actually changes. It then asks the layout and the player to
	 * re-measure, and makes the player's surface follow its new layout size.
	 */
	public void onConfigurationChange(Configuration configuration) {
		if (mOrientation != configuration.orientation) {
			mOrientation = configuration.orientation;
			requestLayout();
			final WoodoView woodoView = getWoodoView();
			if (woodoView != null) {
				woodoView.requestLayout();
				woodoView.getHolder().setSizeFromLayout();
			}
		}
	}

	/**
	 * Carries one target visibility, which defaults to VISIBLE; setViewState returns the job so it
	 * can be chained into executeOnExecutor.
	 */
	protected class ProgressJob extends AsyncTask<Void, Void, Void> {
		private int state = View.VISIBLE;

		@Override
		protected Void doInBackground(Void... params) {
			final ProgressBar progressBar = getProgressView();
			if (progressBar != null) {
				synchronized (progressBar) {
					// The visibility change is posted, so it happens on the bar's own UI queue
					// rather than on the worker thread.
					progressBar.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(getViewState());
						}
					});
				}
			}

			return null;
		}

		public ProgressJob setViewState(int state) {
			this.state = state;
			return this;
		}

		public int getViewState() {
			return this.state;
		}
	}

	/**
	 * Reports playback progress once per run (the view's tick runs one every second). Each
	 * quartile and the impression is sent at most once per view.
	 */
	protected class TrackerJob extends AsyncTask<Void, Void, Void> {

		private static final int KEY_FIRST_Q = 25;
		private static final int KEY_SECOND_Q = 50;
		private static final int KEY_THIRD_Q = 75;
		private static final int KEY_END_Q = 100;

		@Override
		protected Void doInBackground(Void... params) {
			WoodoView woodoView = getWoodoView();
			if (woodoView != null) {

				// The impression counts once playback has started, meaning the player is playing
				// or its position is non-zero; the flag keeps it to one send.
				if (woodoView.isPlaying() || woodoView.getCurrentPosition() != 0) {
					if (!isImpressionsSend && vastEventManager != null) {
						vastEventManager.executeEvent("Impression");
						isImpressionsSend = true;
					}
				}

				// When the player's isLogEnabled returns true, each tick also queues a hide of the
				// spinner on the player's queue.
				if (woodoView.isLogEnabled()) {
					final ProgressBar progressBar = getProgressView();
					if (progressBar != null) {
						woodoView.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
							}
						});
					}
				}

				int elapsedTime = woodoView.getElapsedTime();
				int percentage = woodoView.getCurrentPercentage();

				// Each quartile is tied to a half-open range of the current percentage. 30 sends
				// firstQuartile, 60 sends midpoint and 80 sends thirdQuartile, while 100 sends
				// none of them, since complete comes from onComplete.
				if (percentage >= KEY_FIRST_Q && percentage < KEY_SECOND_Q) {
					if (vastEventManager != null && !isFirstQuartileSend) {
						vastEventManager.executeEvent("Tracking", "firstQuartile");
						isFirstQuartileSend = true;
					}
				} else if (percentage >= KEY_SECOND_Q
						&& percentage < KEY_THIRD_Q) {
					if (vastEventManager != null && !isSecondQuartileSend) {
						vastEventManager.executeEvent("Tracking", "midpoint");
						isSecondQuartileSend = true;
					}
				} else if (percentage >= KEY_THIRD_Q && percentage < KEY_END_Q) {
					if (vastEventManager != null && !isThirdQuartileSend) {
						vastEventManager.executeEvent("Tracking", "thirdQuartile");
						isThirdQuartileSend = true;
					}
				}

				// The listener gets the percentage and elapsed time on every tick, whether or not
				// an event was sent.
				if (vastVideoEvent != null) {
					vastVideoEvent.onPercentage(percentage);
					vastVideoEvent.onPlayed(elapsedTime);
				}
			}

			return null;
		}
	}
}
