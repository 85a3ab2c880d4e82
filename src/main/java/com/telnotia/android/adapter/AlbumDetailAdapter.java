/*
 * Binds a track list into a pinned-section list that has one section: a header inflated with the
 * application font, then one row per item showing its title and an "artist - album" line taken
 * from the item's ancestors. Row views are recycled through a holder kept in the view's tag. The
 * holder is built, and the click listener attached, only when no reusable row exists, so
 * setOnClickListener must run before rows are first drawn for them to get it. Each action button's
 * tag holds its row position, so one shared listener can tell the rows apart.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.core.BasePinnedArrayAdapter;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.Ancestor;
import com.telnotia.android.model.GenericObject;

import java.util.List;

public class AlbumDetailAdapter extends BasePinnedArrayAdapter<GenericObject> {

	protected class ViewMusicItemHolder {

		public TextView musicNameView;
		public ImageView actionView;
		public TextView artistNameView;

	}

	protected class ViewCoverHolder {

		public NSImageView coverView;
		public ImageView actionView;

	}

	private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	/**
	 * Kept as passed to the constructor; row count and row binding both read this reference
	 * directly.
	 */
	private List<GenericObject> dataSet = null;
	private View.OnClickListener clickListener;

	private int[] mSectionIndices;

	public AlbumDetailAdapter(Context context, List<GenericObject> dataSet) {
		super(context, dataSet);

		mSectionIndices = new int[2];
		mSectionIndices[1] = 1;
		this.dataSet = dataSet;

	}

	protected boolean isLogEnabled() {
		return false;
	}

	protected String getLogTag() {
		return null;
	}

	public List<GenericObject> getDataSet() {
		return dataSet;
	}

	public void setOnClickListener(
			View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// A single section, so every item sits in section 0 and the section argument is ignored
		// elsewhere.
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		// Row count equals the list size; an empty list gives a header with no rows.
		return dataSet.size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		return getMusicView(position, convertView, parent);
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		// A new header view is inflated on every call; the passed convertView is not reused.
		convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_suggested_music_videos, null);

		TextView suggestedView=(TextView)convertView.findViewById(R.id.suggestedView);
		
		Typeface font=NetdApplication.getFontByName("rleud.otf");
		
		suggestedView.setTypeface(font);
		
		return convertView;
	}

	public View getMusicView(int position, View view, ViewGroup parent) {

		View convertView = view;
		ViewMusicItemHolder holder = null;
		// Builds a fresh row when there is nothing to recycle or the recycled view was set up with
		// a different holder type.
		if (convertView == null || !(convertView.getTag() instanceof ViewMusicItemHolder)) {
			LayoutInflater inflator = LayoutInflater.from(getContext());
			convertView = inflator.inflate(R.layout.view_music_video_item, null);
			holder = new ViewMusicItemHolder();
			holder.actionView = (ImageView) convertView
					.findViewById(R.id.actionView);
			holder.artistNameView = (TextView) convertView
					.findViewById(R.id.artistNameView);
			holder.musicNameView = (TextView) convertView
					.findViewById(R.id.musicNameView);
			// The listener is attached only while building a row, so rows built before
			// setOnClickListener keep none.
			if (this.clickListener != null) {
				holder.actionView.setOnClickListener(clickListener);
			}
			
			Typeface font=NetdApplication.getFontByName("rleud.otf");
			
			if(font!=null)
			{
				holder.artistNameView.setTypeface(font);
				holder.musicNameView.setTypeface(font);
			}

			
			convertView.setTag(holder);
		}
		GenericObject go = dataSet.get(position);
		holder = (ViewMusicItemHolder) convertView.getTag();
		// A recycled row may last have shown another item, so its position and title are set on
		// every bind.
		holder.actionView.setTag(position);
		holder.musicNameView.setText(go.getTitle());
		// The last ancestor of each content type wins, and type names are compared ignoring case.
		// Example: ancestors [ArtistContainer "A", AlbumContainer "B"] give "A - B"; with no album
		// ancestor the line reads "A - ".
		List<Ancestor> ancestors = go.getAncestorList();
		if (ancestors != null) {
			int size = ancestors.size();
			String album = "";
			String artist = "";
			for (int i = 0; i < size; i++) {
				Ancestor ancestor = ancestors.get(i);
				String contentType = ancestor.getContentType();
				if (contentType.equalsIgnoreCase(KEY_ALBUM_NAME))
					album = ancestor.getTitle();
				else if (contentType.equalsIgnoreCase(KEY_ARTIST_NAME))
					artist = ancestor.getTitle();
			}
			String artistName = new StringBuilder(String.valueOf(artist)).append(" - ")
					.append(album).toString();
			holder.artistNameView.setText(artistName);
		} else {
			// Cleared so a recycled row does not keep the previous item's artist line.
			holder.artistNameView.setText("");
		}
		return convertView;

	}

	/**
	 * Converts dp to whole pixels by display density, e.g. 50 dp at density 2.0 gives 100.
	 */
	private int getValue(int dip) {
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, getContext()
						.getResources().getDisplayMetrics()));
	}

}
