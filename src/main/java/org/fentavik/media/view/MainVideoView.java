/*
 * Combines a video view, a controller strip inflated from a layout resource, and a centred spinner
 * in one RelativeLayout that works as a video player. The constructors build all three children
 * and keep them through weak references; callers supply a URI, an Activity and an event listener.
 * Player callbacks flip the spinner and start a once-a-second tick, whose background job reads
 * position and duration, reports them to the listener and posts time, seek and play-icon updates
 * back to the views. Touches show or hide the controller, and an orientation sensor listener,
 * gated by two flags, requests portrait or landscape from the Activity.
 */
package org.fentavik.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import org.fentavik.media.R;
import org.fentavik.media.core.BaseRelativeLayout;
import org.fentavik.media.listener.OnMainVideoEvent;
import org.fentavik.media.listener.OnVideoEventListener;

public class MainVideoView extends BaseRelativeLayout {

	/**
	 * Optional listener; every callback site checks it for null, so leaving it unset only silences
	 * the events.
	 */
	private OnMainVideoEvent mainVideoEvent = null;

	/**
	 * True while the view is treated as portrait: portrait sensor readings and portrait
	 * configurations set it, landscape clears it, and the volumeView click reads it to pick the
	 * next orientation to request.
	 */
	private boolean layoutFlag = false;

	/**
	 * Orientation requests go through this Activity; until setActivity is called they are skipped.
	 */
	private WeakReference<Activity> activityRef = null;

	private WeakReference<WoodoView> woodoView = null;

	private WeakReference<View> controllerView = null;

	private WeakReference<ProgressBar> progressView = null;

	private WeakReference<TextView> timeView = null;

	private int mOrientation;

	private int heartBeatValue = 3;

	private int controllerId = R.layout.woodo_controller;

	/**
	 * Latest raw sensor angle in degrees; orientationWatcher reads it to decide whether landscape
	 * requests are blocked.
	 */
	private int orientationTemp;

	/**
	 * Counts tracker ticks since the last touch; being static, it is shared by every instance in
	 * the process. Touches reset it to 0.
	 */
	private static int idleTicks = 0;

	/**
	 * Spinner side length in dp, turned into pixels by getDefaultWidth.
	 */
	private final static int defaultWidthValue = 32;

	/**
	 * While true the sensor listener stops requesting landscape; a portrait reading clears it.
	 */
	private boolean orientationKill = false;

	/**
	 * Takes one progress sample per run on the thread pool and posts each view change back to that
	 * view's thread. Durations and positions from WoodoView are handled as seconds, since they are
	 * multiplied by 1000 before formatting and seeking.
	 */
	protected class TrackerJob extends AsyncTask<Void, Void, Void> {

		protected static final long SEC = 1000L;

		private StringBuilder mFormatBuilder = null;

		/**
		 * Writes into mFormatBuilder, so both are reused for every time string this job formats.
		 */
		private Formatter mFormatter = null;

		public TrackerJob() {
			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		}

		@Override
		protected Void doInBackground(Void... params) {
			final WoodoView woodoView = getWoodoView();
			if (woodoView != null) {
				final int duration = woodoView.getDuration();
				final int secs = woodoView.getElapsedTime();

				// Example: 30 s played of 120 s gives 30 / 120.0 = 0.25, so 25. A zero duration
				// divides by 1 instead, which keeps the float division from giving an infinite or
				// NaN result.
				final int percentage = (int) (((secs / (duration == 0 ? 1 : duration * 1.0f)) * 100));
				final int buffer = woodoView.getBufferPercentage();

				if (mainVideoEvent != null) {
					mainVideoEvent.onPercentage(percentage);
					mainVideoEvent.onPlayed(secs);
				}

				final View controllerView = getControllerView();
				if (controllerView != null) {

					// hide the controller after a few idle ticks
					if (idleTicks >= 3 && controllerView.getVisibility() == View.VISIBLE) {
						// The hide runs through post so its animation starts on the view's thread.
						// From a touch (idleTicks 0) the ticks raise the count to 1, 2, 3, and the
						// fourth tick hides a visible controller, about four seconds later.
						controllerView.post(new Runnable() {
							@Override
							public void run() {
								controllerGoneThread.run();
							}
						});
						idleTicks = 0;
					} else {
						idleTicks++;
					}

					// Example: 65 s of 3725 s reads "01:05 / 1:02:05".
					final String time = new StringBuilder(
							getTimeWithFormat(secs * 1000)).append(" / ")
							.append(getTimeWithFormat(duration * 1000))
							.toString();

					final ImageView playView = (ImageView) controllerView
							.findViewById(R.id.playView);
					// The icon is set from isPlaying on every tick, and the listener's onPlay or
					// onPause fires each time, not only when the state changes.
					if (playView != null) {
						if (woodoView.isPlaying()) {
							woodoView.post(new Runnable() {
								@Override
								public void run() {
									playView.setImageResource(R.drawable.pause_woodo_view);
									if (mainVideoEvent != null) {
										mainVideoEvent.onPlay();
									}
								}
							});
						} else {
							woodoView.post(new Runnable() {
								@Override
								public void run() {
									playView.setImageResource(R.drawable.play_woodo_view);
									if (mainVideoEvent != null) {
										mainVideoEvent.onPause();
									}
								}
							});
						}
					}

					final TextView timeView = getTimeView();
					if (timeView != null) {
						timeView.post(new Runnable() {
							@Override
							public void run() {
								timeView.setText(time);
							}
						});
					}

					final SeekBar progress = (SeekBar) controllerView
							.findViewById(R.id.seekView);
					if (progress != null) {
						// Max 100 matches the 0 to 100 percentage and buffer values; the first
						// update that gets here also hides the spinner if it is still showing.
						progress.post(new Runnable() {
							@Override
							public void run() {
								progress.setMax(100);
								progress.setProgress(percentage);
								progress.setSecondaryProgress(buffer);

								ProgressBar progressView = getProgressView();
								if (progressView != null
										&& progressView.getVisibility() == View.VISIBLE) {
									progressView.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}
			// Each tick re-arms itself one second later through the handler, and that in turn
			// starts a fresh TrackerJob. The re-arm replaces any pending one, so a tick started
			// while another is pending (a video prepared again, a seek) leaves one chain.
			// removeCallbacks(tick) only cancels a pending re-arm, not a job already running.
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, SEC);
			return null;
		}

		private String getTimeWithFormat(int ms) {
			// Hours appear only when nonzero; minutes wrap at 60 so they don't repeat the hours.
			final int totalSeconds = ms / 1000;

			final int seconds = totalSeconds % 60;
			final int minutes = (totalSeconds / 60) % 60;
			final int hours = totalSeconds / 3600;

			// The Formatter appends to mFormatBuilder, so it is emptied first; without this each
			// result would also hold every earlier one.
			mFormatBuilder.setLength(0);
			return hours > 0 ? mFormatter
					.format("%d:%02d:%02d", hours, minutes, seconds).toString()
					: mFormatter.format("%02d:%02d", minutes, seconds)
							.toString();
		}
	}

	/**
	 * Sets the spinner to the chosen visibility by posting to it, so the job can run on the thread
	 * pool; the state defaults to VISIBLE and setViewState returns the job so it can be chained
	 * before execution.
	 */
	protected class ProgressJob extends AsyncTask<Void, Void, Void> {

		private int state = View.VISIBLE;

		@Override
		protected Void doInBackground(Void... params) {
			final ProgressBar progressView = getProgressView();
			if (progressView != null) {
				progressView.post(new Runnable() {
					@Override
					public void run() {
						progressView.setVisibility(getViewState());
					}
				});
			}
			return null;
		}

		public ProgressJob setViewState(int state) {
			this.state = state;
			return this;
		}

		public int getViewState() {
			return state;
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the Looper of the thread that builds the
	 * view; all controller show/hide scheduling and tick re-arming go through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Maps the sensor angle to a requested orientation: 330 to 360, 0 to 30 and 150 to 210 give
	 * portrait, 60 to 120 reverse landscape, 240 to 300 landscape. Angles in the gaps, such as 45,
	 * and the unknown value -1 change nothing. Example: 90 requests reverse landscape unless
	 * orientationKill is set.
	 */
	private OrientationEventListener orientationListener = new OrientationEventListener(
			getContext(), SensorManager.SENSOR_DELAY_UI) {
		@Override
		public void onOrientationChanged(int orientation) {
			Activity activity = getActivity();
			orientationTemp = orientation;
	        if ((orientationTemp >= 330 && orientationTemp <= 360) || (orientationTemp >= 0 && orientationTemp <= 30) || (orientationTemp >= 150 && orientationTemp <= 210)){
				// A portrait reading lifts the block set by orientationWatcher, so the next
				// sideways turn rotates the screen again.
				orientationKill = false;
				layoutFlag = true;
				if (activity != null) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
	        } else {
	        	if (orientationTemp >= 60 && orientationTemp <= 120) {
	        		if (!orientationKill) {
	        			layoutFlag = false;
	        			if (activity != null) {
	        				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	        			}
	        		}
				} else {
					if (orientationTemp >= 240 && orientationTemp <= 300) {
						if (!orientationKill) {
							layoutFlag = false;
							if (activity != null) {
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						}
					}
				}
			}
	        System.out.println("ORIENTATION CHANGED = " + orientation);
		}
	};

	/**
	 * Any touch restarts the idle count. Returning true on ACTION_DOWN keeps the gesture's later
	 * events, including ACTION_UP, coming to this listener.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			idleTicks = 0;
			final int type = event.getAction();
			final View controllerView = getControllerView();
			if (controllerView != null) {
				switch (type) {
				case MotionEvent.ACTION_DOWN:
					if (controllerView.getVisibility() == View.GONE) {
						// A tap flips the controller; the opposite pending runnable is removed
						// first so a queued show and a queued hide don't undo each other.
						handler.removeCallbacks(controllerGoneThread);
						handler.post(controllerVisibleThread);
						return true;
					} else if (controllerView.getVisibility() == View.VISIBLE) {
						handler.removeCallbacks(controllerVisibleThread);
						handler.post(controllerGoneThread);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (controllerView.getVisibility() == View.VISIBLE) {
						handler.removeCallbacks(controllerVisibleThread);
						// Lifting the finger on a visible controller schedules it to hide three
						// seconds later.
						handler.postDelayed(controllerGoneThread, 3000L);
						return true;
					} else {
						handler.removeCallbacks(controllerVisibleThread);
					}
				}
			}
			return false;
		}
	};

	/**
	 * Fades the controller in: it turns VISIBLE at alpha 0 when the animation starts and gets full
	 * alpha when it ends.
	 */
	private Runnable controllerVisibleThread = new Runnable() {
		@Override
		public void run() {
			final View controllerView = getControllerView();
			if (controllerView != null) {
				final Animation animationIn = AnimationUtils.loadAnimation(
						getContext(), R.anim.controller_in);
				animationIn.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						controllerView.setAlpha(0f);
						controllerView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						controllerView.setAlpha(1f);
					}
				});
				controllerView.setAnimation(animationIn);
				controllerView.startAnimation(animationIn);
			}
		}
	};

	/**
	 * Fades the controller out; it turns GONE only when the animation ends, so during the fade the
	 * touch and tick checks still see it as VISIBLE.
	 */
	private Runnable controllerGoneThread = new Runnable() {
		@Override
		public void run() {
			final View controllerView = getControllerView();
			if (controllerView != null) {
				final Animation animationOut = AnimationUtils.loadAnimation(
						getContext(), R.anim.controller_out);
				animationOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						controllerView.setAlpha(1f);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						controllerView.setAlpha(0f);
						controllerView.setVisibility(View.GONE);
					}
				});
				controllerView.setAnimation(animationOut);
				controllerView.startAnimation(animationOut);
			}
		}
	};

	/**
	 * Relays player callbacks to mainVideoEvent and drives the spinner and the tick. toggle flips
	 * the spinner instead of setting it: setVideoUrl and a user seek show it, then onPrepared or
	 * onSeekComplete toggles it off.
	 */
	private OnVideoEventListener videoEventListener = new OnVideoEventListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mainVideoEvent != null) {
				mainVideoEvent.onVideoPrepared();
			}
			toggle();
			// Starts the once-a-second tracking chain; onSeekComplete does the same after a seek.
			tick.run();
		}

		@Override
		public void onBufferUpdate(MediaPlayer mp, int percent) {
			if (mainVideoEvent != null) {
				mainVideoEvent.onVideoBuffer(percent);
			}
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mainVideoEvent != null) {
				mainVideoEvent.onVideoSeek();
			}
			toggle();
			tick.run();
		}

		@Override
		public void onError(MediaPlayer mp, int what, int extra) {
			if (mainVideoEvent != null) {
				mainVideoEvent.onVideoError(what, extra);
			}
		}

		@Override
		public void onInfo(MediaPlayer mp, int what, int extra) {
			if (mainVideoEvent != null) {
				mainVideoEvent.onVideoInfo(what, extra);
			}
			switch (what) {
			// Buffering start and end each run a ProgressJob with the target visibility and also
			// toggle the spinner directly.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				new ProgressJob().setViewState(View.VISIBLE).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null,
								null, null });
				toggle();
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				new ProgressJob().setViewState(View.GONE).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null,
								null, null });
				toggle();
				break;
			}
		}

		@Override
		public void onComplete(MediaPlayer mp) {
			if (mainVideoEvent != null) {
				mainVideoEvent.onVideoCompleted();
			}
			toggle();
		}
	};

	/**
	 * Each run starts a new TrackerJob on the thread pool; the job's last step reposts this
	 * runnable, which keeps the chain going.
	 */
	Runnable tick = new Runnable() {
		@Override
		public void run() {
			final TrackerJob trackerJob = new TrackerJob();
			trackerJob.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] { null, null, null });
		}
	};

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		// On back, the sensor listener resumes and orientationWatcher blocks landscape requests if
		// the device is held sideways at that moment. The check runs for both the down and the up
		// event of the key.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			orientationListener.enable();
			orientationWatcher();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Example: a last reading of 270 sets orientationKill, so landscape isn't requested until a
	 * portrait reading clears it; a reading of 10 clears it at once.
	 */
	public void orientationWatcher() {
		if (orientationTemp >= 60 && orientationTemp <= 120) {
			orientationKill = true;
		} else if (orientationTemp >= 240 && orientationTemp <= 300) {
			orientationKill = true;
		} else {
			orientationKill = false;
		}
	}

	public MainVideoView(Context context) {
		super(context);
		initialize();
	}

	public MainVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MainVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return MainVideoView.class.getSimpleName();
	}

	public void setVideoUrl(Uri uri) {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			// Pending ticks stop so no sample runs against the old video; onPrepared starts them
			// again.
			woodoView.setVideoURI(uri);
			handler.removeCallbacks(tick);
		}
		// The spinner shows while the new video loads; onPrepared's toggle hides it.
		final ProgressBar progressView = getProgressView();
		if (progressView != null) progressView.setVisibility(View.VISIBLE);
	}

	public void release() {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			woodoView.stopPlayback();
		}
		// Stops the tracker ticks; the next prepared video starts them again.
		handler.removeCallbacks(tick);
	}

	/**
	 * Flips the spinner instead of setting it, so the result depends on its current state; with no
	 * spinner it does nothing.
	 */
	public void toggle() {
		final ProgressBar progressView = getProgressView();
		if (progressView != null) {
			if (progressView.getVisibility() == View.VISIBLE) {
				progressView.setVisibility(View.GONE);
			} else {
				progressView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void start() {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			woodoView.start();
		}
	}

	/**
	 * Every constructor runs this. Children go in as video, then controller, then spinner; later
	 * children are drawn on top, so the controller and spinner overlay the video. The controller
	 * layout is read from getControllerId here, so calling setControllerId after construction
	 * doesn't change it.
	 */
	private void initialize() {
		setBackgroundColor(Color.BLACK);

		setOnTouchListener(touchListener);
		// The listener is enabled only when the device can report orientation.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}

		final WoodoView woodoView = new WoodoView(getContext());
		final RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		wParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		woodoView.setVideoEventListener(videoEventListener);
		addView(woodoView, wParams);

		// add controller
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		if (inflater != null) {
			// Inflated with no parent, so the RelativeLayout params below set its size and its
			// bottom alignment.
			final View controllerView = inflater.inflate(getControllerId(),
					null);

			final RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			cParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(controllerView, cParams);

			final ImageView volumeView = (ImageView) controllerView.findViewById(R.id.volumeView);
			if (volumeView != null) {
				volumeView.setTag(1);
				// The click switches orientation. From portrait (layoutFlag true) it requests
				// landscape and disables the sensor so the sensor can't rotate it back. From
				// landscape it re-enables the sensor, blocks landscape requests while the device
				// is held sideways, and requests portrait.
				volumeView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(layoutFlag)
						{
							layoutFlag = false;
							orientationListener.disable();
							Activity activity = getActivity();
							if(activity != null)
							{
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						}
						else
						{
							layoutFlag = true;
							orientationListener.enable();
							orientationWatcher();
							Activity activity = getActivity();
							if(activity != null)
							{
								activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						}
					}
				});
			}

			final ImageView playView = (ImageView) controllerView
					.findViewById(R.id.playView);
			if (playView != null) {
				playView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WoodoView woodoView = getWoodoView();
						if(woodoView != null)
						{
							// The icon changes here at once; the next tick sets it again from
							// isPlaying.
							if (woodoView.isPlaying()) {
								((ImageView) v)
										.setImageResource(R.drawable.play_woodo_view);
								pause();
							} else {
								((ImageView) v)
										.setImageResource(R.drawable.pause_woodo_view);
								resume();
							}
						}
					}
				});
			}

			final SeekBar seekView = (SeekBar) controllerView
					.findViewById(R.id.seekView);
			if (seekView != null) {
				seekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					private boolean mDragging = false;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags seek; progress set by the tick arrives with fromUser
						// false.
						if (fromUser) {
							WoodoView woodoView = getWoodoView();
							if(woodoView != null)
							{
								// Ticks stop during the drag so the tick doesn't move the bar
								// under the finger, and the spinner is toggled, normally shown,
								// until onSeekComplete toggles it back. Example: progress 25 on a
								// 120 s video gives 30 s, sought at 30000 ms.
								handler.removeCallbacks(tick);
								toggle();
								final int duration = woodoView.getDuration();
								final int newPosition = (duration * progress) / 100;
								woodoView.seekTo(newPosition * 1000);
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mDragging = true;
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mDragging = false;
						// Restarts the tracking chain that was stopped during the drag.
						tick.run();
					}
				});
			}
			
			final TextView timeView = (TextView)controllerView.findViewById(R.id.timeView);
			setTimeView(timeView);
			
			setControllerView(controllerView);
		}

		// add progress
		final ProgressBar progressBar = new ProgressBar(getContext());
		final RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(
				getDefaultWidth(), getDefaultWidth());
		pParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressBar, pParams);
		setProgressView(progressBar);

		setWoodoView(woodoView);
	}

	/**
	 * Takes seconds: 90 seeks to 90000 ms.
	 */
	public void seekTo(int sec) {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			woodoView.seekTo(sec * 1000);
		}
	}

	/**
	 * Converts 32 dp to pixels for the screen density, e.g. 64 px at density 2.0.
	 */
	private int getDefaultWidth() {
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, defaultWidthValue,
				getResources().getDisplayMetrics()));
	}

	public void resume() {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			woodoView.start();
		}
	}

	public void pause() {
		final WoodoView woodoView = getWoodoView();
		if (woodoView != null) {
			woodoView.pause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// mOrientation starts at 0, the undefined orientation, so the first call always
		// relayouts. Later calls relayout only on a real orientation change. The cast requires the
		// parent to give RelativeLayout params.
		if (mOrientation != newConfig.orientation) {
			mOrientation = newConfig.orientation;

			final RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) getLayoutParams();
			mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			requestLayout();

			final WoodoView woodoView = getWoodoView();
			if (woodoView != null) {
				final RelativeLayout.LayoutParams wParams = (RelativeLayout.LayoutParams) woodoView
						.getLayoutParams();
				wParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				wParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				woodoView.requestLayout();
				// Resets the holder's size to follow the new layout.
				woodoView.getHolder().setSizeFromLayout();
			}

			final View controllerView = getControllerView();
			if (controllerView != null) {
				final ImageView view = (ImageView) controllerView.findViewById(R.id.volumeView);
				// Landscape shows the play button and clears layoutFlag for the volumeView click
				// and the sensor flags; portrait sets it and hides the button.
				if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutFlag = false;
					final ImageView playView = (ImageView) controllerView
							.findViewById(R.id.playView);
					if (playView != null) {
						playView.setVisibility(View.VISIBLE);
					}
				} else {
					layoutFlag = true;
					final ImageView playView = (ImageView) controllerView
							.findViewById(R.id.playView);
					if (playView != null) {
						playView.setVisibility(View.GONE);
					}
				}
			}

			setOnTouchListener(touchListener);
		}
	}

	/**
	 * Enables or disables the sensor listener outright, unlike the orientationKill field, which
	 * only blocks landscape requests.
	 */
	public void orientationKill(boolean kill) {
		if (kill) {
			orientationListener.disable();
		} else {
			orientationListener.enable();
		}
	}

	public void setMainVideoEvent(OnMainVideoEvent mainVideoEvent) {
		this.mainVideoEvent = mainVideoEvent;
	}

	public OnMainVideoEvent getMainVideoEvent() {
		return mainVideoEvent;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public int getControllerId() {
		return controllerId;
	}

	/**
	 * Views are held weakly: each getter returns null when the view is unset or has been
	 * collected, and every caller in this class checks for that.
	 */
	public void setWoodoView(WoodoView view) {
		woodoView = view == null ? null : new WeakReference<WoodoView>(view);
	}

	public WoodoView getWoodoView() {
		return woodoView == null ? null : woodoView.get();
	}

	public void setControllerView(View view) {
		controllerView = view == null ? null : new WeakReference<View>(view);
	}

	public View getControllerView() {
		return controllerView == null ? null : controllerView.get();
	}

	public void setProgressView(ProgressBar view) {
		progressView = view == null ? null : new WeakReference<ProgressBar>(view);
	}

	public ProgressBar getProgressView() {
		return progressView == null ? null : progressView.get();
	}
	
	public void setTimeView(TextView view)
	{
		timeView = view == null ? null : new WeakReference<TextView>(view);
	}
	
	/**
	 * Without an Activity, orientation requests from the sensor and from the click are skipped.
	 */
	public void setActivity(Activity activity)
	{
		activityRef = activity == null ? null : new WeakReference<Activity>(activity);
	}
	
	public Activity getActivity()
	{
		return activityRef == null ? null : activityRef.get();
	}
	
	public TextView getTimeView()
	{
		return timeView == null ? null : timeView.get();
	}
}
