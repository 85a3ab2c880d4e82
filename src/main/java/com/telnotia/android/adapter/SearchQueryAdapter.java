/*
 * Lists search suggestions, where each Search entry is shown either as a word row (type 0) or, for
 * any other type, as a clear row. getView picks the kind for each position. Both kinds inflate the
 * same item layout but store distinct holder classes in the tag, so a recycled view is reused only
 * by its own kind. The clear row is centered when the font loads, while word rows keep the
 * layout's gravity.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.model.Search;

import java.util.List;

import org.fs.network.framework.core.BaseArrayAdapter;

public class SearchQueryAdapter extends BaseArrayAdapter<Search>{

	protected class ViewWordHolder {
		public TextView wordView;
	}
	
	protected class ViewClearHolder {
		public TextView clearView;
	}
	
	private List<Search> dataSet = null;
	
	public SearchQueryAdapter(Context context, List<Search> dataSet) {
		super(context, dataSet);
		this.dataSet = dataSet;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Search item = dataSet.get(position);
		final int type = item.getType();
		// Type 0 selects the word row; every other value, negative ones included, takes the
		// clear-row path.
		return (type == 0) ? getWordView(position, convertView, parent) : getClearView(position, convertView, parent);
	}

	public View getWordView(int position, View convertView, ViewGroup parent){
		if(convertView == null || !(convertView.getTag() instanceof ViewWordHolder)){
			// Inflated with attachToRoot false, so the parent's layout parameters apply without
			// the row being added to it here.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_query_item, parent, false);
			ViewWordHolder holder = new ViewWordHolder();
			holder.wordView = (TextView) convertView.findViewById(R.id.textView);
			Typeface typeface = NetdApplication.getFontByName("rleud.otf");
			if (typeface != null) {
				holder.wordView.setTypeface(typeface);
			}
			convertView.setTag(holder);
		}
		
		final ViewWordHolder holder = (ViewWordHolder) convertView.getTag();
		holder.wordView.setText(dataSet.get(position).getWord());
		
		return convertView;
	}
	
	public View getClearView(int position, View convertView, ViewGroup parent){
		if(convertView == null || !(convertView.getTag() instanceof ViewClearHolder)){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_query_item, parent, false);
			ViewClearHolder holder = new ViewClearHolder();
			holder.clearView = (TextView) convertView.findViewById(R.id.textView);
			Typeface typeface = NetdApplication.getFontByName("rleud.otf");
			if (typeface != null) {
				holder.clearView.setTypeface(typeface);
				// Centering happens only when the named font is found and only at inflation;
				// without the font, the clear row keeps the layout's gravity.
				holder.clearView.setGravity(Gravity.CENTER);
			}
			convertView.setTag(holder);
		}
		
		final ViewClearHolder holder = (ViewClearHolder) convertView.getTag();
		// Both kinds show the entry's word; only the holder type and the gravity differ.
		holder.clearView.setText(dataSet.get(position).getWord());

		return convertView;
	}
	
	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

}
