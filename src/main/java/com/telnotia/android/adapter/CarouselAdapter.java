/*
 * Supplies a cover-flow widget with an endless ring of text cards built from a list of strings.
 * getCount reports Integer.MAX_VALUE, and each position at or past the list size is folded back
 * with a modulo, so the list must be non-empty. Each card is an 80 by 80 dp view showing one
 * string in the application font.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;

import java.util.List;

import org.fentavik.view.framework.widget.FancyCoverFlow;
import org.fentavik.view.framework.widget.FancyCoverFlowAdapter;

public class CarouselAdapter extends FancyCoverFlowAdapter {
	private List<String> dataSet = null;
	private Context context = null;

	public CarouselAdapter(Context context, List<String> items) {
		this.dataSet = items;
		this.context = context;
	}

	protected class CarouselViewHolder {
		public TextView titleView;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the folded index rather than the string: with 5 strings, position 12 gives 2.
		return (position >= dataSet.size()) ? position % dataSet.size() : position;
	}

	@Override
	public long getItemId(int position) {
		return (position >= dataSet.size()) ? position % dataSet.size() : position;
	}

	@Override
	public View getCoverFlowItem(int position, View view, ViewGroup viewGroup) {
		// Folds the position into the list, e.g. 12 with 5 strings becomes 2, so dataSet.get below
		// stays in range.
		position = (position >= dataSet.size()) ? position % dataSet.size() : position;

		View convertView = view;

		// Any non-null view is reused, which relies on recycled views having come from this
		// adapter with a CarouselViewHolder tag.
		if (convertView == null) {

			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.view_carousel_item,
					null);

			CarouselViewHolder holder = new CarouselViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleView);

			Typeface font = NetdApplication.getFontByName("rleud.otf");

			if (font != null) {
				holder.titleView.setTypeface(font);
			}

			convertView.setTag(holder);
		}

		CarouselViewHolder holder = (CarouselViewHolder) convertView.getTag();

		holder.titleView.setText(dataSet.get(position));

		// Layout params are replaced on every bind, so each card is 80 dp square in pixels
		// whatever the layout's root declares.
		FancyCoverFlow.LayoutParams params = new FancyCoverFlow.LayoutParams(
				getValueInDip(80), getValueInDip(80));
		convertView.setLayoutParams(params);

		return convertView;
	}

	/**
	 * Converts dp to whole pixels by display density.
	 */
	private int getValueInDip(int value) {
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, value, context
						.getResources().getDisplayMetrics()));
	}
}
