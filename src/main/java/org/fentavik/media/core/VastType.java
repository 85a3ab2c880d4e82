package org.fentavik.media.core;

/**
 * Vast constants
 *
 */
public class VastType {

	/**
	 * Ad should be played on start of video
	 */
	public static final int PREROLL = 0;
	
	/**
	 * Ad should be played in the middle of the video
	 */
	public static final int MIDROLL = PREROLL + 1;
	
	/**
	 * Ad should be played on the end of the video
	 */
	public static final int POSTROLL = MIDROLL + 1;
	
}
