/*
 * Turns a list of artists into rows that show each name plus a thumbnail fetched through the
 * application's shared image loader. The thumbnail URL is the media base URL plus a size segment
 * for a 50 dp square in pixels. It ends with the id of the artist's first file, or the artist's
 * own id when the artist has no files.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.Artist;
import com.telnotia.android.model.File;

import java.util.List;
import java.util.Locale;

import org.fs.network.framework.core.BaseArrayAdapter;

public class ArtistAdapter extends BaseArrayAdapter<Artist> {

	private List<Artist> dataSet = null;

	/**
	 * Built once when the class loads, from the request model's media base URL at that moment; the
	 * two %d slots take width then height.
	 */
	private static final String IMAGE_URL = new StringBuilder(
			String.valueOf(NetdApplication.requestModel.getMediaBaseUrl())).append("/q/i/75/%dx%d/").toString();

	protected class ArtistViewHolder {
		public NSImageView artistView;
		public TextView nameView;
	}

	public ArtistAdapter(Context context, List<Artist> dataSet) {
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
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = view;
		// Any non-null view is reused, which relies on every recycled view carrying an
		// ArtistViewHolder tag from this adapter.
		if (convertView == null) {
			LayoutInflater inflator = LayoutInflater.from(getContext());
			convertView = inflator.inflate(R.layout.view_artist_item, null);
			ArtistViewHolder holder = new ArtistViewHolder();
			holder.artistView = (NSImageView) convertView
					.findViewById(R.id.artistView);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.nameView);
			
			Typeface font=NetdApplication.getFontByName("rleud.otf");
			
			if(font!=null)
			{
				holder.nameView.setTypeface(font);
			}
			
			
			convertView.setTag(holder);

		}
		ArtistViewHolder holder = (ArtistViewHolder) convertView.getTag();
		Artist artist = dataSet.get(position);
		holder.nameView.setText(artist.getTitle());
		holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
		List<File> fileList = artist.getFiles();
		String imageUrl = null;
		// Example: at density 2.0 the slots become 100x100 and the first file's id is appended
		// after the trailing slash.
		if (fileList != null && fileList.size() > 0) {			
			imageUrl = new StringBuilder(
					String.format(Locale.ENGLISH, IMAGE_URL, getValue(50), getValue(50))).append(fileList.get(0).getId())
					.toString();
		} else {
			imageUrl = new StringBuilder(String.format(Locale.ENGLISH, IMAGE_URL, getValue(50),
					getValue(50))).append(artist.getId()).toString();
		}

		// Set on every bind, before the URL is handed to the loader.
		holder.artistView.setDefaultImageResId(R.drawable.placeholder_small);
		holder.artistView.setImageUrl(imageUrl, NetdApplication.imageLoader);
		return convertView;
	}

	/**
	 * Converts dp to whole pixels by display density.
	 */
	private int getValue(int dip) {
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, getContext()
						.getResources().getDisplayMetrics()));
	}

}
