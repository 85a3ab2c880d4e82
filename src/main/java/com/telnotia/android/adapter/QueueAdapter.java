/*
 * Shows a play queue as rows with a thumbnail, a title and an "artist - album" line, and marks the
 * row at playingPosition with a visible playing icon. The queue list is shared with the
 * superclass. addAt inserts into it directly and getView reads from it by position, so the ids
 * from getItemId are plain positions. Each row's views are cached once in a ViewMusicVideoHolder
 * tag and refilled on every bind. This includes the playing icon's visibility, which must be reset
 * each time because a recycled row moves between positions.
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
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.Ancestor;
import com.telnotia.android.model.File;
import com.telnotia.android.model.GenericObject;

import java.util.List;
import java.util.Locale;

import org.fs.network.framework.core.BaseArrayAdapter;

public class QueueAdapter extends BaseArrayAdapter<GenericObject> {

	protected class ViewMusicVideoHolder {
		public NSImageView artistView;
		public TextView nameView;
		public TextView detailView;
		public ImageView playingView;
	}

	private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	private static final String IMAGE_URL = NetdApplication.requestModel
			.getMediaBaseUrl() + "/q/i/75/%dx%d/";

	private List<GenericObject> dataSet = null;

	/**
	 * Set only by the constructor; an insert through addAt at or before this index moves the
	 * playing item to the next index while the mark stays where it was.
	 */
	private int playingPosition = 0;

	public QueueAdapter(Context context, List<GenericObject> dataSet,
			int playingPosition) {
		super(context, dataSet);
		this.dataSet = dataSet;
		this.playingPosition = playingPosition;
	}

	/**
	 * Shifts the item at position and every later one up by one and does not notify, so the caller
	 * must refresh the list afterwards; a position below 0 or above the size throws
	 * IndexOutOfBoundsException.
	 */
	public void addAt(GenericObject newObject, int position) {
		dataSet.add(position, newObject);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_queue_item, null);
			ViewMusicVideoHolder holder = new ViewMusicVideoHolder();
			holder.artistView = (NSImageView) convertView
					.findViewById(R.id.artistView);
			holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			holder.detailView = (TextView) convertView.findViewById(R.id.detailView);
			holder.playingView = (ImageView) convertView.findViewById(R.id.isPlayingButton);
			
			Typeface typeface = NetdApplication.getFontByName("rleud.otf");
			if (typeface != null) {
				holder.nameView.setTypeface(typeface);
				holder.detailView.setTypeface(typeface);
			}
			
			convertView.setTag(holder);
		}

		ViewMusicVideoHolder holder = (ViewMusicVideoHolder) convertView
				.getTag();
		GenericObject item = dataSet.get(position);
		// Both branches set visibility because a recycled row may still show the icon from its
		// previous position.
		if (position == playingPosition) {
			holder.playingView.setVisibility(View.VISIBLE);
		} else {
			holder.playingView.setVisibility(View.GONE);
		}
		holder.nameView.setText(item.getTitle());
		List<Ancestor> ancestorList = item.getAncestorList();
		if (ancestorList != null) {
			String artistName = "";
			String albumName = "";

			int length = ancestorList.size();

			// Album and artist types are matched ignoring case, and the last match of each type
			// wins; other ancestors are skipped.
			for (int i = 0; i < length; i++) {
				Ancestor ancestor = ancestorList.get(i);
				if (ancestor.getContentType().equalsIgnoreCase(KEY_ALBUM_NAME)) {
					albumName = ancestor.getTitle();
				} else if (ancestor.getContentType().equalsIgnoreCase(
						KEY_ARTIST_NAME)) {
					artistName = ancestor.getTitle();
				}
			}

			// Artist "A" and album "B" give "A - B"; a missing album leaves "A - ".
			holder.detailView.setText(artistName + " - " + albumName);
		} else {
			holder.detailView.setText("");
		}
		List<File> fileList = item.getFileList();
		String imageUrl;
		// Every row requests an image: without files, the item's own id stands in for a file id;
		// at density 3.0, 50 dp makes a 150x150 request.
		if (fileList != null && fileList.size() > 0) {
			File file = fileList.get(0);
			imageUrl = String.format(Locale.ENGLISH, IMAGE_URL, getValue(50),
					getValue(50)) + file.getId();
		} else {
			imageUrl = String.format(Locale.ENGLISH, IMAGE_URL, getValue(50),
					getValue(50)) + item.getId();
		}

		holder.artistView.setDefaultImageResId(R.drawable.placeholder_small);
		holder.artistView.setImageUrl(imageUrl, NetdApplication.imageLoader);
		return convertView;
	}

	private int getValue(int value) {
		return Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						value, getContext().getResources().getDisplayMetrics()));
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so after addAt an id refers to whatever item now sits at that index:
		// they are not stable.
		return false;
	}

	/**
	 * Returns the position itself, which is why hasStableIds reports false.
	 */
	@Override
	public long getItemId(int position) {
		return position;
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
