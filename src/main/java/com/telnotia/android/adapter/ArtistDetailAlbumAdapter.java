/*
 * Fills a grid of album cells, each showing artwork loaded by URL and the album title; items typed
 * as placeholders show a bundled image instead. getView picks the cell kind per item, and each
 * builder reuses a recycled view only when its tag holds the matching holder class. Artwork URLs
 * use a 180 by 135 dp size converted to pixels, followed by the id of the album's first file. In
 * album cells the action button is hidden, but it is still tagged with its position and given any
 * listener set through setClickListener.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class ArtistDetailAlbumAdapter extends BaseArrayAdapter<GenericObject> {

	protected class ViewHolder {

		public NSImageView imageView;
		public TextView titleView;
		public TextView artistView;
		public ImageView actionView;

	}

	protected class PlaceHolder {

		public NSImageView imageView;

	}

	private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	/**
	 * Built once at class load from the media base URL; the %d slots take width then height.
	 */
	private static final String IMAGE_URL = new StringBuilder(
			String.valueOf(NetdApplication.requestModel.getMediaBaseUrl())).append("/q/i/75/%dx%d/").toString();

	private List<GenericObject> dataSet = null;
	private View.OnClickListener clickListener = null;

	public ArtistDetailAlbumAdapter(Context context, List<GenericObject> dataSet) {
		super(context, dataSet);
		this.dataSet = dataSet;
	}

	protected boolean isLogEnabled() {
		return false;
	}

	protected String getLogTag() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GenericObject go = dataSet.get(position);
		// type value 3 marks the placeholder item
		if (go.getTypeValue() == GenericObject.TypeValue.PLACE_HOLDER) {
			return getPlaceHolderView(position, convertView, parent);
		}
		return getAlbumView(position, convertView, parent);

	}

	public View getPlaceHolderView(int position, View view, ViewGroup parent) {
		View convertView = view;
		PlaceHolder holder = null;
		// Inflates a new cell when there is nothing to recycle or the recycled cell holds an album
		// ViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof PlaceHolder)) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.view_grid_item_half_width, parent, false);
			holder = new PlaceHolder();
			holder.imageView = (NSImageView) convertView.findViewById(R.id.imageView);
			// The placeholder uses the same grid layout but hides the title, artist, action and
			// text container, leaving only the image.
			convertView.findViewById(R.id.titleView).setVisibility(View.GONE);
			convertView.findViewById(R.id.artistView).setVisibility(View.GONE);
			convertView.findViewById(R.id.actionView).setVisibility(View.GONE);
			convertView.findViewById(R.id.textHolderView).setVisibility(View.GONE);
			convertView.setTag(holder);

		}
		holder = (PlaceHolder) convertView.getTag();
		// Decodes and scales the bundled image on every call; at density 1.5 it becomes 270x203
		// pixels (135 × 1.5 = 202.5, rounded up).
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.albumler);
		bitmap = Bitmap.createScaledBitmap(bitmap, getValue(180), getValue(135), false);
		// The list receives this newly made ImageView, sized with AbsListView params; the inflated
		// cell gets the same bitmap through its holder but is not the view returned.
		ImageView placeHolder = new ImageView(getContext());
		placeHolder.setLayoutParams(new AbsListView.LayoutParams(getValue(180), getValue(135)));
		placeHolder.setImageBitmap(bitmap);
		holder.imageView.setImageBitmap(bitmap);
		return placeHolder;
	}

	public View getAlbumView(int position, View view, ViewGroup parent) {
		View convertView = view;
		ViewHolder holder = null;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			LayoutInflater inflator = LayoutInflater.from(getContext());
			convertView = inflator
					.inflate(R.layout.view_grid_item_half_width, parent, false);

			holder = new ViewHolder();
			holder.imageView = (NSImageView) convertView
					.findViewById(R.id.imageView);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleView);
			holder.artistView = (TextView) convertView
					.findViewById(R.id.artistView);
			holder.actionView = (ImageView)convertView.findViewById(R.id.actionView);
			// Hidden once, when the cell is built; the later tag and listener calls still run on
			// the hidden view.
			holder.actionView.setVisibility(View.GONE);

			
			
			Typeface font=NetdApplication.getFontByName("rleud.otf");
			
			if(font!=null)
			{
				holder.artistView.setTypeface(font);
				holder.titleView.setTypeface(font);
			}
			
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		GenericObject go = dataSet.get(position);
		List<File> fileList = go.getFileList();
		// Non-placeholder items must carry at least one file; the first file's id ends the artwork
		// URL.
		File file = fileList.get(0);
		String imageUrl = new StringBuilder(String.format(Locale.ENGLISH,
				IMAGE_URL, getValue(180), getValue(135))).append(file.getId())
				.toString();
		holder.imageView.setDefaultImageResId(R.drawable.placeholder_m);
		holder.imageView.setImageUrl(imageUrl, NetdApplication.imageLoader);
		holder.titleView.setText(go.getTitle());
		holder.titleView.setTextColor(Color.WHITE);

		// Tagged with its position on every bind, so a recycled cell points the listener at the
		// current item.
		holder.actionView.setTag(position);
		
		// Unlike the music adapters, the listener is re-attached on each bind whenever one is set.
		if(clickListener!=null)
		holder.actionView.setOnClickListener(clickListener);		
		
		return convertView;
	}

	/**
	 * Converts dp to whole pixels by display density.
	 */
	private int getValue(int value) {
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, value, getContext()
						.getResources().getDisplayMetrics()));
	}

	/**
	 * @return the click listener
	 */
	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	/**
	 * @param clickListener the click listener to set
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
