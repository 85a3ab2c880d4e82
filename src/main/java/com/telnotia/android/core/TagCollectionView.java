/*
 * Lays out a list of TextView tags in wrapped horizontal rows that fill the view's width.
 * initialize registers a global layout listener that calls initWithTags once the view has a
 * measured width. initWithTags measures each tag with correctWidth and packs tags into rows from
 * getRowView until the next tag would overflow. It then widens each row's tags to share the space
 * left over. initializeColors or setColorCollection must run before that layout, because every tag
 * takes its background from colorCollection.
 */
package com.telnotia.android.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.fs.network.framework.core.BaseLinearLayout;

public class TagCollectionView extends BaseLinearLayout implements View.OnClickListener {

	/**
	 * Tag backgrounds; initWithTags reads indices 1 to 3, so the array needs at least four
	 * entries.
	 */
	private int[] colorCollection = null;
	private int[] padding = null;
	private int[] margin = null;
	
	/**
	 * Available content width from the last build; it stays 0 until the first layout and is
	 * compared against getW to decide whether to rebuild.
	 */
	private int layoutWidth = 0;
	
	private View.OnClickListener clickListener = null;
	
	/**
	 * Values accepted by initializeColors; any other value leaves colorCollection as it was.
	 */
	public class ColorModel {
		public static final int RED  = 0x0000;
		public static final int BLUE = 0x0001;
	}
	
	public TagCollectionView(Context context) {
		super(context);
		init();
	}

	public TagCollectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TagCollectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		padding = new int[] {10,10,10,10};
		margin  = new int[] {10,10,10,10};
	}

	public void initializeColors(int type) {
		switch (type) {
			case ColorModel.RED:
				initWithRed();
				break;
			case ColorModel.BLUE:
				initWithBlue();
				break;
			default: break;
		}
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}
	
	private void initWithRed() {
		colorCollection = new int[4];
		
		colorCollection[0] = Color.parseColor("#DA1228");
		colorCollection[1] = Color.parseColor("#DF4335");
		colorCollection[2] = Color.parseColor("#B90916");
		colorCollection[3] = Color.parseColor("#DE4335");
	}

	private void initWithBlue() {
		colorCollection = new int[4];
		colorCollection[0] = Color.parseColor("#38BAF5");
		colorCollection[1] = Color.parseColor("#1E9CE6");
		colorCollection[2] = Color.parseColor("#1682C7");
		colorCollection[3] = Color.parseColor("#39ACF6");
	}
	
	public void initialize(final List<TextView> tagSet) {
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {				            
            @Override            
            public void onGlobalLayout() { 
            	// The listener removes itself below, so this runs on the first global layout only;
            	// tags are built only when the content width differs from the stored one.
            	if (TagCollectionView.this.layoutWidth != getW()) {
            		layoutWidth = getW();
            		initWithTags(tagSet);
            	}
            	
            	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                	removeLayoutListenerPre16(getViewTreeObserver(),this);
                }else{
                	removeLayoutListenerPost16(getViewTreeObserver(),this);                    
                }
            }            
        });
	}
	
    @SuppressWarnings("deprecation")
    private void removeLayoutListenerPre16(ViewTreeObserver observer,ViewTreeObserver.OnGlobalLayoutListener listener){
            observer.removeGlobalOnLayoutListener(listener);
    }
	
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)    
    private void removeLayoutListenerPost16(ViewTreeObserver observer,ViewTreeObserver.OnGlobalLayoutListener listener){
            observer.removeOnGlobalLayoutListener(listener);
    }
	
	/**
	 * Rows are rebuilt from scratch, so calling this again drops the earlier rows.
	 */
	private void initWithTags(List<TextView> tagSet) {
		this.removeAllViewsInLayout();
		
		// Running width of the current row, separate from the field that holds the available
		// width.
		int layoutWidth = 0;
		int size = tagSet.size();
		LinearLayout layout = getRowView();
		for (int i = 0; i < size; i++) {
			TextView textView = tagSet.get(i);
			textView.setGravity(Gravity.CENTER);
			layoutWidth += correctWidth(textView, margin[0], margin[1]);
			
			LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tParams.rightMargin = margin[3];

			// Colors cycle through indices 1, 2 and 3, so tags 0, 1, 2 and 3 get colors 1, 2, 3
			// and 1.
			int color = colorCollection[(i % 3) + 1];
			textView.setBackgroundColor(color);
			textView.setOnClickListener(this);
			
			// Start a new row when the tag does not fit; an empty row cannot be wrapped
			if (layoutWidth > this.layoutWidth && layout.getChildCount() > 0) {
				// Example: with 300 available, a row holding widths 100 and 120 plus a next tag of
				// 110 gives 330. Removing the 110 leaves 220, diff is (300 - 220) / 2 = 40, and
				// the two tags get widths 140 and 160.
				int width  = correctWidth(textView, margin[0], margin[1]);
				layoutWidth -= width;
				int diff = (this.layoutWidth - layoutWidth) / layout.getChildCount();

				int mSize = layout.getChildCount();
				for (int j = 0; j < mSize; j++) {
					int w = correctWidth((TextView)layout.getChildAt(j), margin[0], margin[1]);

					TextView t = (TextView)layout.getChildAt(j);
					t.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)t.getLayoutParams();
					p.width = w + diff;
					 
					t.requestLayout();
				}
				this.addView(layout);
				layout = getRowView();
				
				// The tag that overflowed opens the new row, so the running width restarts at its
				// own width.
				layoutWidth = width;
				
			}
			
			layout.addView(textView, tParams);
		}
		
		// The last row is stretched the same way and added only if it holds a tag, so an empty
		// list adds no row.
		if (layout.getChildCount() > 0) {
			int diff = (this.layoutWidth - layoutWidth) / layout.getChildCount();
			int mSize = layout.getChildCount();
			for (int j = 0; j < mSize; j++) 	{
				int w = correctWidth((TextView)layout.getChildAt(j), margin[0], margin[1]);

				TextView t = (TextView)layout.getChildAt(j);
				t.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)t.getLayoutParams();
				p.width = w + diff;
				 
				t.requestLayout();
			}
			this.addView(layout);
		}
	}
	
	/**
	 * Estimates a tag's width as the text width measured with its paint, truncated, plus its
	 * compound paddings and both given margins.
	 */
	private int correctWidth(TextView textView, int leftMargin, int rightMargin) {
		String s = textView.getText().toString();
		float currentWidth = textView.getPaint().measureText(s);

		return (int) currentWidth + rightMargin + leftMargin + textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
	}
	
	/**
	 * Each row is a horizontal LinearLayout that matches the parent's width and is padded left,
	 * top, right and bottom from the padding array.
	 */
	private LinearLayout getRowView() {
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setPadding(padding[0], padding[1], padding[2], padding[3]);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);

		return layout;
	}
	
	@Override
	public void onClick(View view) {
		if (this.clickListener != null) {
			this.clickListener.onClick(view);
		}
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	private int getW() {
		return this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
	}
	
	//Set colors, padding and margin values
	public void setColorCollection(int []colorCollection) {
		// These arrays are stored by reference and read at the next build.
		this.colorCollection = colorCollection;
	}
	
	public void setPaddingValue(int []padding) {
		this.padding = padding;
	}
	
	public void setMarginValue(int []margin) {
		this.margin = margin;
	}
}
