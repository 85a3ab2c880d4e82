/*
 * Binds a list of GenericObject items to half-width grid tiles, each showing a remote image, a
 * title and an action icon. getView inflates a tile only when no recycled view is offered and
 * caches its child views in a ViewHolder stored as the view's tag. On every call it refills the
 * tile from dataSet at the given position. The image URL joins the shared media base URL, a pixel
 * size derived from dp through getValue, and the id of the item's first file. The click listener
 * from setClickListener goes on the action view, whose tag holds the row position so one listener
 * can tell rows apart.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.File;
import com.telnotia.android.model.GenericObject;

import java.util.List;
import java.util.Locale;

import org.fs.network.framework.core.BaseArrayAdapter;

public class PlayListAdapter extends BaseArrayAdapter<GenericObject> {
	
	/**
	 * Caches the tile's child views so that rebinding a recycled view skips the findViewById
	 * lookups.
	 */
	protected class ViewHolder {
		public NSImageView imageView;
		public TextView titleView;
		public TextView artistView;
		public ImageView actionView;
	}

	private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	/**
	 * Resolved once when the class loads, so every tile uses the media base URL in effect at that
	 * moment; the two %d slots take width and height in pixels.
	 */
	private static final String IMAGE_URL = NetdApplication.requestModel
			.getMediaBaseUrl() + "/q/i/75/%dx%d/";

	/**
	 * Same list handed to the superclass; positions passed to getView index into it directly.
	 */
	private List<GenericObject> dataSet = null;
	private View.OnClickListener clickListener = null;

	public PlayListAdapter(Context context, List<GenericObject> dataSet) {
		super(context, dataSet);
		this.dataSet = dataSet;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh view is set up here; a recycled one already carries its holder as tag,
		// which the cast below relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_grid_item_half_width, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (NSImageView) convertView
					.findViewById(R.id.imageView);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleView);
			holder.artistView = (TextView) convertView
					.findViewById(R.id.artistView);
			holder.actionView = (ImageView) convertView
					.findViewById(R.id.actionView);
			holder.actionView.setVisibility(View.GONE);

			// If the named font is not found, the layout's default typeface stays.
			Typeface typeface = NetdApplication.getFontByName("rleud.otf");
			if (typeface != null) {
				holder.artistView.setTypeface(typeface);
				holder.titleView.setTypeface(typeface);
			}
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		GenericObject item = dataSet.get(position);
		// An item without files shows no image.
		List<File> fileList = item.getFileList();

		// On a display with density 2.0 this gives the base URL plus "/q/i/75/360x270/" followed
		// by the first file's id; a null or empty file list yields null.
		String imageUrl = fileList != null && fileList.size() > 0 ? String.format(Locale.ENGLISH, IMAGE_URL,
				getValue(180), getValue(135))
				+ fileList.get(0).getId() : null;

		holder.imageView.setImageUrl(imageUrl, NetdApplication.imageLoader);
		holder.titleView.setText(item.getTitle());
		holder.titleView.setTextColor(Color.WHITE);
		holder.artistView.setTextColor(getContext().getResources().getColor(R.color.lightBlue));

		// Rewritten on every bind because a recycled view moves between positions, and the shared
		// listener reads this tag to find the row.
		holder.actionView.setTag(position);
		// A listener installed after a tile was bound reaches that tile only on its next bind.
		if (clickListener != null) {
			holder.actionView.setOnClickListener(clickListener);
		}
		return convertView;
	}

	/**
	 * Converts dp to whole pixels for the current display, rounding to the nearest value: 180 dp
	 * at density 1.5 gives 270.
	 */
	private int getValue(int value) {
		return Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						value, getContext().getResources().getDisplayMetrics()));
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
