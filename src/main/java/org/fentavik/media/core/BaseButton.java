package org.fentavik.media.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import java.net.MalformedURLException;
import java.net.URL;

import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.model.video.Accessory;
import org.fentavik.media.model.video.Appearance;
import org.fentavik.media.model.video.Target;
import org.fentavik.media.utility.ImageUtility;

/**
 * Button styled from an Accessory's Appearance. Subclasses only supply the log tag and whether
 * logging is on.
 */
public abstract class BaseButton extends Button {

	/**
	 * Accessory
	 */
	public Accessory accessory = null;
	
	/**
	 * Default constructor
	 * @param context
	 */
	public BaseButton(Context context) {
		super(context);
	}
	
	/**
	 * Default constructor
	 * @param context
	 * @param attrs
	 */
	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Default constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		
		// Logging is switched per subclass, and getLogTag is called only when logging is on.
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
	 * Set the accessory
	 * @param accessory The accessory
	 */
	public void setAccessory (final Accessory accessory) {
		this.accessory = accessory;
		this.initialize();
	}
	
	/**
	 * 
	 * @return The accessory
	 */
	public Accessory getAccessory () {
		return this.accessory;
	}
	
	/**
	 * Initialize this button based on accessory settings
	 */
	private void initialize () {
		
		// Both the accessory and its appearance must be set before this runs, or a
		// NullPointerException is thrown.
		if (this.accessory == null) 
			throw new NullPointerException ("You should set and Accessory object.");
		
		final Appearance appearance = this.accessory.getAppearance();
		
		if (appearance == null)
			throw new NullPointerException ("Appearance can not be null.");
		
		try {
			
			final String url = appearance.getBackground();
			// The URL is built only as a test. A background that parses as a URL is fetched as an
			// image; anything else falls into the catch and is read as a colour string.
			new URL (url);
			
			ImageUtility.sharedInstance().fetchBitmapAsync(new OnJobDoneListener<Bitmap>() {

				@Override
				public void onJobDone(int requestCode, final Bitmap result) {
					
					// A null bitmap leaves the current background as it was. This branch never
					// sets text or text colour.
					if (result != null) {
						
						final BitmapDrawable drawable = new BitmapDrawable (result);
						// Posting moves setBackground onto the view's UI thread queue, since the
						// fetch callback is not bound to that thread.
						BaseButton.this.post(new Runnable() {
							
							@Override
							public void run() {
								
								if (drawable != null) setBackgroundForVersion(drawable);
								
							}
						});
						
						
					}
					
				}
			}, url);
			
		}
		catch (MalformedURLException e) {
			
			final String backgoundColor = appearance.getBackground();
			final String textColor = appearance.getForeground();
			// Dividing by 1.0 makes the radius floating point, so an integer radius of 8 becomes
			// 8.0f.
			final float radious = (float)(appearance.getCornerRadius() / 1.0);

			final float[] outerR = new float[] {radious, radious, radious, radious, radious, radious, radious, radious};  
			final RectF inset = new RectF (0, 0, 0, 0);
			final RoundRectShape roundRect = new RoundRectShape(outerR, inset, null);
			final ShapeDrawable drawable = new ShapeDrawable ();
			drawable.setShape (roundRect);
			// Against the shape's default black paint, LIGHTEN yields the background colour
			// itself.
			drawable.setColorFilter(this.getColorFromString(backgoundColor), PorterDuff.Mode.LIGHTEN);
			
			this.setTextColor (this.getColorFromString(textColor));
			
			final Target target = this.accessory.getTarget();
			
			// Text is replaced only by non-empty target data; otherwise the button keeps its
			// current text.
			if (target != null && !TextUtils.isEmpty(target.getData())) {
				
				this.setText(target.getData());
			}
			
			final LayerDrawable layerList = new LayerDrawable (new Drawable[] {drawable});
			
			setBackgroundForVersion(layerList);
		}
		
	}
	
	/**
	 * setBackground exists from API 16 (minSdk is 14); below it the older setBackgroundDrawable is used.
	 */
	private void setBackgroundForVersion(final Drawable background) {
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
			this.setBackgroundDrawable(background);
		else
			this.setBackground(background);
	}
	
	/**
	 * Accepts colours with or without a '#', so "FF0000" and "#FF0000" both parse to red.
	 * Unparsable input makes Color.parseColor throw IllegalArgumentException, and a null string
	 * throws NullPointerException.
	 */
	private int getColorFromString (final String color) {
		
		return (color.contains("#") ? Color.parseColor(color) : Color.parseColor("#" + color));
	}
}
