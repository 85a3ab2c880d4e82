package org.fentavik.media.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import org.fentavik.media.listener.OnURLCheckListener;
import org.fentavik.media.listener.OnVideoEventListener;

/**
 * VideoView that forwards MediaPlayer events to one OnVideoEventListener and reports time in whole
 * seconds.
 */
public abstract class BaseVideoView extends VideoView implements OnURLCheckListener {

	
	/**
	 * Constant value to convert sec / ms
	 */
	private static final int SEC_DIVIDER_VALUE = 1000;
	/**
	 * Constant value used for calculate the current percentage of video
	 */
	private static final int PERCENTAGE_VAUE = 100;
	
	/**
	 * Type of supported video format 
	 *
	 */
	class SupportedVideoFormat {
		public static final String FORMAT_MP4 = "video/mp4";
	}
	
	/**
	 * Listener that fire various VAST video events 
	 */
	private OnVideoEventListener videoEventListener = null;
	
	/**
	 * Media player
	 */
	private MediaPlayer mediaPlayer = null;
	
	/**
	 * Whether the link requires a redirect
	 */
	private boolean isRedirectRequired = false;
	

	/**
	 * Constructor
	 * @param context Context 
	 */
	public BaseVideoView(Context context) {
		super(context);
		
		// Every constructor wires the VideoView listeners and keeps the screen on while this view
		// is shown.
		this.initialize ();
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs Attribute set
	 */
	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initialize ();
	}

	/**
	 * Constructor
	 * @param context Context
	 * @param attrs Attribute set
	 * @param defStyle Style
	 */
	public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.initialize ();
	}
	
	/**
	 * Initializes the view
	 */
	private void initialize () {
		
		this.setOnCompletionListener(mCompletionListener);
		this.setOnPreparedListener(mPreparedListener);
		this.setOnErrorListener(mErrorListener);
		this.setKeepScreenOn(true);
	}
	
	/**
	 * Print a log message with the default priority
	 * This method checks also if the log is enabled
	 * @param message
	 */
	protected void log (final String message) {
		
		this.log(Log.DEBUG, message);
	}
	
	/**
	 * Print a log message with the specified priority<br/>
	 * This method checks also if the log is enabled
	 * @param priority
	 * @param message
	 */
	protected void log (int priority, final String message) {
		
		if (this.isLogEnabled()) {
			
			Log.println(priority, this.getLogTag(), message);
		}
	}
	
	/**
	 * 
	 * @return A TAG to identify the log
	 */
	protected abstract String getLogTag();
	
	/**
	 * 
	 * @return True If log should be printed, false otherwise
	 */
	protected abstract boolean isLogEnabled();
	
	/**
	 * Listener that fire various VAST video events 
	 * @param videoEventListener Video Event Listener
	 */
	public void setVideoEventListener (OnVideoEventListener videoEventListener) {
		
		this.videoEventListener = videoEventListener;
	}
	
	/**
	 * 
	 * @return Video Event listener
	 */
	public OnVideoEventListener getVideoEventListener () {
		
		return this.videoEventListener;
	}
	
	/**
	 * Sets the media player reference and registers its listeners
	 * @param mediaPlayer Media Player
	 */
	public void setMediaPlayer (final MediaPlayer mediaPlayer) {
		
		// A null player is still stored, which clears the reference. Listeners are attached only
		// to a non-null player.
		if (mediaPlayer != null) {
			
			mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mediaPlayer.setOnInfoListener(mInfoListener);
			mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		}
		
		
		this.mediaPlayer = mediaPlayer;
	}
	
	/**
	 * 
	 * @return Media Player
	 */
	public MediaPlayer getMediaPlayer () {
		
		return this.mediaPlayer;
	}
	
	/**
	 * @return Time expressed in milliseconds divided by 1000 
	 * @see android.widget.VideoView#getCurrentPosition()
	 */
	public int getElapsedTime () {
		
		// Integer division truncates, so 2999 ms reports 2 seconds.
		return super.getCurrentPosition() / SEC_DIVIDER_VALUE;
	}
	
	/**
	 * @return Duration expressed in milliseconds divided by 1000 
	 * @see android.widget.VideoView#getDuration()
	 */
	@Override
	public int getDuration () {
		
		// Because this overrides VideoView.getDuration, callers on this view get seconds, not
		// milliseconds; 90500 ms returns 90.
		return super.getDuration() / SEC_DIVIDER_VALUE;
	}
	
	/**
	 * 
	 * @return Current percentage rounded
	 */
	public int getCurrentPercentage () {
		
		final int duration = getDuration ();
		// The check covers zero duration, which includes clips shorter than one second. The ratio
		// uses whole seconds, so 45 of 120 seconds gives 37.5, rounded to 38.
		return duration == 0 ? 0 : Math.round(((getElapsedTime() / (duration * 1.0f)) * PERCENTAGE_VAUE));
	}
	
	/**
	 * Buffering percentages are forwarded only while a video event listener is set.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener () {
		
		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
			
			if (BaseVideoView.this.videoEventListener != null) 
				BaseVideoView.this.videoEventListener.onBufferUpdate(mediaPlayer, percent);
		}
	};	
	
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {

			if (BaseVideoView.this.videoEventListener != null) 
				BaseVideoView.this.videoEventListener.onComplete(mediaPlayer);
			
		}
	};
	
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener () {
		
		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			
			if (BaseVideoView.this.videoEventListener != null) 
				BaseVideoView.this.videoEventListener.onError(mediaPlayer, what, extra);
			
			// Returning true marks the error as handled, so VideoView's own error handling and the
			// completion callback are skipped.
			return true;
		}
	};
	
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {

			// The player first becomes available here, so this is where its buffering, info and
			// seek listeners get attached.
			BaseVideoView.this.setMediaPlayer(mediaPlayer);
			
			if (BaseVideoView.this.videoEventListener != null) 
				BaseVideoView.this.videoEventListener.onPrepared(mediaPlayer);
		}
	};
	
	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		
		@Override
		public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
			
			if (BaseVideoView.this.videoEventListener != null) 
				BaseVideoView.this.videoEventListener.onInfo(mediaPlayer, what, extra);
			
			// Returning true reports every info event as handled, whether or not a listener is
			// set.
			return true;
		}
	};
	
	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		
		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {
			
		}
	};

	@Override
	public void onRedirectFinish (final String finalURL) {
		
		// The redirect result may arrive on another thread, so the URI is set through post on the
		// UI thread.
		this.post(new Runnable() {
			
			@Override
			public void run() {
				// Calling super explicitly bypasses any subclass override of setVideoURI.
				BaseVideoView.super.setVideoURI(Uri.parse(finalURL));
				
			}
		});
	}	
}
