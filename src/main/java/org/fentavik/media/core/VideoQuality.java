package org.fentavik.media.core;

/**
 * Quality levels are consecutive ints starting at 1: LOW is 1, MEDIUM is 2 and HEIGHT is 3.
 */
public class VideoQuality {

	/**
	 * LOW Quality
	 */
	public static final int LOW_QUALITY = 1;
	
	/**
	 * MEDIUM Quality
	 */
	public static final int MEDIUM_QUALITY = LOW_QUALITY + 1;
	
	/**
	 * HIGH Quality
	 */
	public static final int HEIGHT_QUALITY = MEDIUM_QUALITY + 1;
	
}
