/*
 * Presents a playlist's tracks as one pinned section under a single header view.
 * BasePinnedArrayAdapter asks for a section count, a count per section, and separate item and
 * header views; here the one section holds every element of dataSet. getItemView inflates a music
 * row, caches its views in a ViewMusicItemHolder and fills in the title plus an "artist - album"
 * line built from the item's ancestor list. getSectionHeaderView inflates the header layout with
 * its own holder type. Both methods check the tag's holder type before reuse, so a view of the
 * other kind passed as convertView is replaced rather than cast.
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
import com.telnotia.android.model.Ancestor;
import com.telnotia.android.model.GenericObject;

import java.util.List;

public class PlayListContentDetailAdapter extends
		BasePinnedArrayAdapter<GenericObject> {
	/**
	 * Holds the section header's icon and label.
	 */
	protected class ViewHeaderHolder {
		public ImageView headerActionView;
		public TextView textView;
	}

	/**
	 * Holds one track row: title, artist line and action icon.
	 */
	protected class ViewMusicItemHolder {
		public TextView musicNameView;
		public TextView artistNameView;
		public ImageView actionView;
	}

	private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	private static final String IMAGE_URL = NetdApplication.requestModel
			.getMediaBaseUrl() + "/q/i/75/%dx%d/";

	private List<GenericObject> dataSet = null;
	private GenericObject coverObject = null;
	private View.OnClickListener clickListener = null;
	private boolean flag;

	public PlayListContentDetailAdapter(Context context,
			List<GenericObject> dataSet) {
		super(context, dataSet);
		this.dataSet = dataSet;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * With a single section, a row's position within it is also its index into dataSet.
	 */
	@Override
	public int getSectionCount() {
		return 1;
	}

	/**
	 * Section 0 counts the whole list; the section argument is not consulted.
	 */
	@Override
	public int getCountForSection(int section) {
		return dataSet.size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// A recycled view tagged with another holder type, such as a header, is discarded and a
		// row is inflated instead, so the cast below cannot meet a foreign tag.
		if (convertView == null || !(convertView.getTag() instanceof ViewMusicItemHolder)) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_music_video_item, null);
			ViewMusicItemHolder holder = new ViewMusicItemHolder();
			holder.actionView = (ImageView) convertView
					.findViewById(R.id.actionView);
			holder.artistNameView = (TextView) convertView
					.findViewById(R.id.artistNameView);
			holder.musicNameView = (TextView) convertView
					.findViewById(R.id.musicNameView);

			Typeface typeface = NetdApplication.getFontByName("rleud.otf");
			if (typeface != null) {
				holder.artistNameView.setTypeface(typeface);
				holder.musicNameView.setTypeface(typeface);
			}

			convertView.setTag(holder);
			// The listener is attached only when a row is inflated, so a listener set later
			// reaches only rows created after that.
			if (clickListener != null) {
				holder.actionView.setOnClickListener(clickListener);
			}
		}

		GenericObject item = dataSet.get(position);

		ViewMusicItemHolder holder = (ViewMusicItemHolder) convertView.getTag();
		// Refreshed on every bind so that the shared action listener sees the row's current index.
		holder.actionView.setTag(position);
		holder.musicNameView.setText(item.getTitle());

		List<Ancestor> ancestorList = item.getAncestorList();
		// With no ancestor list, the artist line is cleared.
		if (ancestorList != null) {
			String artistName = "";
			String albumName = "";

			int length = ancestorList.size();

			// Matching ignores case; ancestors of other types are skipped, and a later ancestor of
			// the same type overwrites an earlier one.
			for (int i = 0; i < length; i++) {
				Ancestor ancestor = ancestorList.get(i);
				if (ancestor.getContentType().equalsIgnoreCase(KEY_ALBUM_NAME)) {
					albumName = ancestor.getTitle();
				} else if (ancestor.getContentType().equalsIgnoreCase(
						KEY_ARTIST_NAME)) {
					artistName = ancestor.getTitle();
				}
			}

			// Ancestors Album "X" and Artist "Y" give "Y - X"; with only an album the line reads "
			// - X", and with an empty list it reads " - ".
			holder.artistNameView.setText(artistName + " - " + albumName);
		} else {
			holder.artistNameView.setText("");
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null
				|| !(convertView.getTag() instanceof ViewHeaderHolder)) {
			// Inflated against parent with attachToRoot false, so the root takes layout parameters
			// suited to the parent without being added to it here.
			convertView = layoutInflater.inflate(
					R.layout.view_playlist_content_detail_header, parent, false);
			ViewHeaderHolder holder = new ViewHeaderHolder();
			holder.headerActionView = (ImageView) convertView
					.findViewById(R.id.actionImageView);
			holder.textView = (TextView) convertView
					.findViewById(R.id.actionNameView);
			
			// The label keeps the layout's typeface if the named font is not found.
			Typeface typeface = NetdApplication.getFontByName("rleud.otf");
			if (typeface != null) {
				holder.textView.setTypeface(typeface);
			}
			convertView.setTag(holder);
		}

		ViewHeaderHolder holder = (ViewHeaderHolder) convertView.getTag();

		return convertView;
	}

	/**
	 * Returns the same list the adapter reads from, so changes made through it change what the
	 * rows show on the next refresh.
	 */
	public List<GenericObject> getDataSet() {
		return dataSet;
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		// Logging is on for this adapter and tagged with the simple class name.
		return PlayListContentDetailAdapter.class.getSimpleName();
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setCoverObject(GenericObject genericObject) {
		this.coverObject = genericObject;
	}

	/**
	 * Converts dp to whole pixels for the current display, rounding to the nearest value.
	 */
	private int getValue(int value) {
		return Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						value, getContext().getResources().getDisplayMetrics()));
	}

}
