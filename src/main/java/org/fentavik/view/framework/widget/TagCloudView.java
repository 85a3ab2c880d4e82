package org.fentavik.view.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the given TextViews out left to right in rows, wrapping when a row gets too wide, then
 * widens rows that leave more than 100px free.
 */
public class TagCloudView extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "TagCloudView";

	private int[] colorList = null;
	private int verticalMargin;
	private int horizontalMargin;
	private int layoutWitdh;
	private int index;
	private TextView startLine;// Bulunulan satırın ilk view'ı
	private TextView leftSide;// En uçtaki view
	private ArrayList<TextView> allTags;
	private TagSelectListener tagSelectListener;
	private TextView oldSelected;
	private int lineWitdh;

	public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagCloudView(Context context) {
		super(context);
	}

	/**
	 * Layout waits for the first global layout pass because the measured width is needed. The
	 * listener removes itself after one callback, so later size changes do not re-run it.
	 */
	public void init(final ArrayList<TextView> tags,TagSelectListener tagSelectListener, int verticalMargin, int horizontalMargin) {

		setTagSelectListener(tagSelectListener);
		layoutWitdh=0;
		allTags = tags;
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;

		final ViewTreeObserver vto = this.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// Available width is the measured width minus horizontal padding. It starts at
					// 0, so the first measured pass always builds the tags.
					if(layoutWitdh!=getThis().getMeasuredWidth()-getThis().getPaddingLeft()-getThis().getPaddingRight()){
						layoutWitdh = getThis().getMeasuredWidth()-getThis().getPaddingLeft()-getThis().getPaddingRight();
						addTags(tags);
					}

					// Below API 16 only the older removeGlobalOnLayoutListener name exists.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						removeLayoutListenerPre16(getThis().getViewTreeObserver(),this);
					} else {
						removeLayoutListenerPost16(getThis().getViewTreeObserver(),this);
					}
				}
			});
	}

	/**
	 * Tag container'ının default renk listesini modele gore belirle.
	 * Uygulamada red ve blue renklerini destekliyoruz.
	 * 
	 * @param type
	 *            hangi renk temasını kullanacaksınız.
	 */
	public void initializeColors(int type) {
		// Any other type leaves colorList unchanged, which is still null if it was never set.
		switch (type) {
			case ColorModel.RED :
				initWithRed();
				break;
			case ColorModel.BLUE :
				initWithBlue();
				break;
		}
	}

	private void initWithRed() {
		colorList = new int[4];
		colorList[0] = Color.parseColor("#DA1228");
		colorList[1] = Color.parseColor("#DF4335");
		colorList[2] = Color.parseColor("#B90916");
		colorList[3] = Color.parseColor("#DE4335");
	}

	private void initWithBlue() {
		colorList = new int[4];
		colorList[0] = Color.parseColor("#38BAF5");
		colorList[1] = Color.parseColor("#1E9CE6");
		colorList[2] = Color.parseColor("#1682C7");
		colorList[3] = Color.parseColor("#39ACF6");
	}

	private void removeLayoutListenerPre16(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeGlobalOnLayoutListener(listener);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void removeLayoutListenerPost16(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}

	private void addTags(ArrayList<TextView> tags) {
		// Clears existing children so that a rebuild does not add the same views twice.
		removeAllViews();
		int color=0;
		if (tags!=null&&tags.size() > 0) {
			setupFirstTag(tags.get(0));
			for (TextView currentTag : tags) {
				// Identity check skips the first tag, which setupFirstTag has already placed.
				if (currentTag != tags.get(0)) {
					RelativeLayout.LayoutParams paramInner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramInner.addRule(RelativeLayout.ALIGN_TOP, leftSide.getId());
					paramInner.addRule(RelativeLayout.RIGHT_OF, leftSide.getId());
					// No top margin: ALIGN_TOP adds it to the anchor's top, which already has it.
					paramInner.setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin);

					currentTag.setId(ViewIdGenerator.generateViewId());
					currentTag.setOnClickListener(this);
					// This tag's width is added before the wrap check, so a tag that would
					// overflow starts the new row itself.
					lineWitdh += correctWidth(currentTag, horizontalMargin,horizontalMargin);
					// Gives 1..3 (index 1 → 2, 2 → 3, 3 → 1), so colorList needs at least 4
					// entries. Entry 0 is not used here.
					color=(index%3+1);
					currentTag.setBackgroundColor(colorList[color]);
					
					if (lineWitdh > layoutWitdh) {
						RelativeLayout.LayoutParams paramInnerStart = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						paramInnerStart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						// A new row is placed below the previous row's first tag.
						paramInnerStart.addRule(RelativeLayout.BELOW, startLine.getId());
						paramInnerStart.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

						currentTag.setLayoutParams(paramInnerStart);
						// The "line" tag marks row starts. The stretching pass below splits rows
						// on it.
						currentTag.setTag("line");
						
						getThis().addView(currentTag, index, paramInnerStart);
						startLine = currentTag;
						leftSide = currentTag;
						lineWitdh = correctWidth(currentTag, horizontalMargin,horizontalMargin);
					} else {
						getThis().addView(currentTag, index, paramInner);
						leftSide = currentTag;
					}

					index++;
				}
			}

			// With 5 tags the first tag gets 5%3+1 = entry 3.
			color=(tags.size()%3+1);
			tags.get(0).setBackgroundColor(colorList[color]);
			
		}
		
		
		
		int childCount = getChildCount();

		List<TextView> sameLineTags = new ArrayList<TextView>();
		for (int i = 0; i < childCount; i++) {
			// Every child is cast to TextView, so only TextViews may be added to this layout.
			TextView currentTag = (TextView) getChildAt(i);
			String tag = (String) currentTag.getTag();
			
			// A row is only stretched when the next row's first tag is reached, so the last row
			// keeps its natural widths.
			if ("line".equalsIgnoreCase(tag)) {
				int mSize = sameLineTags.size();
				
				int width=0;
				for(int j=0;j<sameLineTags.size();j++){
					width+=correctWidth(sameLineTags.get(j),horizontalMargin, horizontalMargin);
				}
				
				log("width / " + width + " layoutWidth / " + layoutWitdh);
				if(width+100<layoutWitdh){
					//satırda 100px'ten fazla boşluk kaldıysa kalan genişliği satırdaki tag'lara eşit paylaştırıyoruz
					int difference=(layoutWitdh-width)/mSize;
					for(int j=0;j<mSize;j++){
						TextView mText=sameLineTags.get(j);
						RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) mText.getLayoutParams();
						// The view's own width, without the margins that the layout adds around it.
						int w=correctWidth(mText, 0, 0);
						vParams.width=w+difference;
						mText.setGravity(Gravity.CENTER);
						mText.requestLayout();
					}
					
					
				}

				sameLineTags = new ArrayList<TextView>();
				sameLineTags.add(currentTag);
			} else {
				sameLineTags.add(currentTag);
			}
		}
	}

	private void log(String message) {
		Log.println(Log.ERROR, TagCloudView.class.getSimpleName(), message);
	}

	/**
	 * 
	 * Tag listesindeki ilk tag bu metot ile kendine bir id alir, margin'ini belirler, containern super left üst köşesine 
	 * yerleştirir. Bu işlemler tamamlandıktan sonra supera view olarak ekler.
	 * 
	 * @param firstTextView
	 *            Listedeki ilk tag'dır.
	 */
	public void setupFirstTag(TextView firstTextView) {
		index = 0;
		TextView firstTag = firstTextView;
		firstTag.setId(ViewIdGenerator.generateViewId());
		firstTag.setOnClickListener(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);/*Bu view'ı layoutun sol üst köşesine sabitliyoruz.*/
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

		firstTag.setLayoutParams(params);
		getThis().addView(firstTag, index, params);
		startLine = firstTag;
		leftSide = firstTag;
		// Later tags are inserted from child position 1.
		index = 1;
		lineWitdh=correctWidth(startLine,horizontalMargin,horizontalMargin);
	}

	private TagCloudView getThis() {
		return this;
	}

	/**
	 * Bu metot verilen leftMargin ve rigthMargin degerlerini göz önünde bulundurarak
	 * textview'a oturabilecek minimum genişliği tespit ediyoruz. Text label uzunluğu var ise onun px karsılığını
	 * leftMargin ve rigthMargin toplamını buluyor. Text uzunluğu yoksa sadece bu iki değerin toplamını buluyor.    
	 * @param view
	 *            Genisliği bulunmak istenen view
	 * @param leftMargin
	 *            Konuyu bagladigimiz view ile view arasındaki margin degeri
	 * @param rigthMargin
	 *            Konuyu bagladigimiz view ile diğer bir view arasındaki margin degeri           
	 */
	public int correctWidth(TextView view, int leftMargin, int rigthMargin) {
		
		// Text width is truncated to int, then both margins and the compound paddings are added.
		// Margins count toward the row width.
		String text = view.getText().toString();
		Paint textPaint = view.getPaint();
		float currentWidth = textPaint.measureText(text);
		
		return (int) currentWidth + rigthMargin + leftMargin
				+ view.getCompoundPaddingLeft() + view.getCompoundPaddingRight();
	}

	private int getValue(int dp) {
		Resources r = getResources();
		// Converts dp to pixels for the current display density, rounded to the nearest pixel.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}

	/**
	 * Bu metot ile renk listesini kod olarak belirleyebilirsiniz.
	 * @param colorList
	 *            tag'ların alacağı renkler dizisi.
	 */
	public void setColorList(int[] colorList) {
		this.colorList = colorList;
	}

	/**
	 * Values accepted by initializeColors.
	 */
	public class ColorModel {

		public static final int RED = 0;
		public static final int BLUE = 1;
	}

	public void setTagSelectListener(TagSelectListener tagSelectListener) {
		this.tagSelectListener = tagSelectListener;
	}

	/**
	 * Kullanıcı tag uzerine tıkladıgında hangi tag oldugunu geriye return eden interface
	 * .
	 */
	public static interface TagSelectListener {

		public void onTagSelected(TextView view);
	}

	public TagSelectListener getTagSelectListener() {
		return tagSelectListener;
	}

	@Override
	public void onClick(View v) {
		//aynı tag'a tekrar tıklandığında listener çağrılmıyor
		if (v != oldSelected) {
			oldSelected = (TextView) v;
			if (tagSelectListener != null) {
				tagSelectListener.onTagSelected((TextView) v);
			}
		}
	}
}
