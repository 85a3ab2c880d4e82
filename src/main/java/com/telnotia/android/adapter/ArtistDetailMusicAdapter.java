/*
 * Shows an artist's detail list with three kinds of rows. Position 0 is always a wide cover image,
 * items typed as buttons show a fixed label with an icon, and every other item is a track row with
 * a title and an "artist - album" line. getView sends each position to one of three builders. Each
 * builder reuses a recycled view only when its tag holds that builder's own holder class, and
 * inflates a new one otherwise. The listener from setOnClickListener is attached to action buttons
 * only while a row or cover is being built, and action tags hold positions so one listener can
 * serve all of them.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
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

public class ArtistDetailMusicAdapter extends BaseArrayAdapter<GenericObject> {

	protected class ViewMusicItemHolder {

		public TextView musicNameView;
		public ImageView actionView;
		public TextView artistNameView;

	}

	protected class ViewCoverHolder {

		public NSImageView coverView;
		public ImageView actionView;

	}

	protected class ViewButtonHolder {

		public ImageView imageView;
		public TextView textView;

	}

	private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	private View.OnClickListener clickListener;

	/**
	 * Built once at class load from the media base URL; the %d slots take width then height.
	 */
	private static final String IMAGE_URL = new StringBuilder(
			String.valueOf(NetdApplication.requestModel.getMediaBaseUrl())).append(
			"/q/i/75/%dx%d/").toString();

	private List<GenericObject> dataSet;

	public ArtistDetailMusicAdapter(Context context,
			List<GenericObject> dataSet) {
		super(context, dataSet);
		this.dataSet = dataSet;
		// Stays null until setOnClickListener; rows built before then get no listener.
		clickListener = null;
	}

	protected boolean isLogEnabled() {
		return false;
	}

	protected String getLogTag() {
		return null;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 is checked before the type, so the first item always renders as the cover,
		// even if it is typed as a button.
		GenericObject go = dataSet.get(position);
		if (position == 0) {
			return getCoverView(position, convertView, parent);
		}
		// type value 1 marks the "more" button item
		if (go.getTypeValue() == GenericObject.TypeValue.BUTTON)
			return getButtonView(position, convertView, parent);
		return getMusicView(position, convertView, parent);
	}

	public View getMusicView(int position, View view, ViewGroup parent) {
		View convertView = view;
		ViewMusicItemHolder holder = null;
		// Builds a fresh track row when there is nothing to recycle or the recycled view belongs
		// to the cover or button layout.
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewMusicItemHolder)) {
			LayoutInflater inflator = LayoutInflater.from(getContext());
			convertView = inflator.inflate(R.layout.view_music_video_item,
					parent, false);
			holder = new ViewMusicItemHolder();
			holder.actionView = (ImageView) convertView
					.findViewById(R.id.actionView);
			holder.artistNameView = (TextView) convertView
					.findViewById(R.id.artistNameView);
			holder.musicNameView = (TextView) convertView
					.findViewById(R.id.musicNameView);
			if (clickListener != null)
				holder.actionView.setOnClickListener(clickListener);

			Typeface font = NetdApplication.getFontByName("rleud.otf");

			if (font != null) {
				holder.artistNameView.setTypeface(font);
				holder.musicNameView.setTypeface(font);
			}
			convertView.setTag(holder);
		}
		GenericObject go = dataSet.get(position);
		holder = (ViewMusicItemHolder) convertView.getTag();
		// A recycled row may last have shown another track, so its position and title are set on
		// every bind.
		holder.actionView.setTag(position);
		holder.musicNameView.setText(go.getTitle());
		// The last ancestor of each type wins, compared ignoring case. Example: [AlbumContainer
		// "X", ArtistContainer "Y"] gives "Y - X"; a list with only an album gives " - X".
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
			// Cleared so a recycled row does not keep another track's artist line.
			holder.artistNameView.setText("");
		}
		return convertView;
	}

	public View getButtonView(int position, View view, ViewGroup parent) {
		View convertView = view;
		ViewButtonHolder holder = null;
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewButtonHolder)) {
			LayoutInflater inflator = LayoutInflater.from(getContext());
			convertView = inflator.inflate(
					R.layout.view_playlist_content_detail_header, parent, false);
			holder = new ViewButtonHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.actionNameView);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.actionImageView);

			Typeface font = NetdApplication.getFontByName("rleud.otf");

			if (font != null)
				holder.textView.setTypeface(font);

			convertView.setTag(holder);
		}
		holder = (ViewButtonHolder) convertView.getTag();
		// Label and icon are fixed; the item's own data is not read for button rows.
		holder.textView.setText("DAHA FAZLA");
		holder.imageView.setImageResource(R.drawable.daha_fazla);
		return convertView;
	}

	public View getCoverView(int position, View view, ViewGroup parent) {
		View convertView = view;
		ViewCoverHolder holder = null;
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewCoverHolder)) {
			LayoutInflater inflator = LayoutInflater.from(getContext());
			convertView = inflator.inflate(
					R.layout.view_music_video_cover_item, parent, false);
			holder = new ViewCoverHolder();
			holder.coverView = (NSImageView) convertView
					.findViewById(R.id.coverView);
			holder.actionView = (ImageView) convertView
					.findViewById(R.id.actionView);
			// Set only when the cover is built; since only position 0 reaches here, the tag is
			// always 0.
			holder.actionView.setTag(position);
			if (clickListener != null)
				holder.actionView.setOnClickListener(clickListener);

			// The cover layout's play indicator is hidden once, when the cover is built.
			convertView.findViewById(R.id.playView)
					.setVisibility(View.GONE);

			convertView.setTag(holder);
		}
		holder = (ViewCoverHolder) convertView.getTag();
		GenericObject go = dataSet.get(position);
		List<File> fileList = go.getFileList();
		// With no files the cover's image and default are not set on this bind.
		if (fileList != null && fileList.size() > 0) {
			File file = fileList.get(0);
			DisplayMetrics displayMetrics = getContext().getResources()
					.getDisplayMetrics();
			// Converts the screen width as dp and then divides by one dp in pixels. At density 3.0
			// a 1080 px screen gives 3240 / 3 = 1080, and h is 200 dp, or 600 px.
			int w = getValue(displayMetrics.widthPixels);
			w = w / getValue(1);
			int h = getValue(200);
			String imageUrl = new StringBuilder(String.format(Locale.ENGLISH,
					IMAGE_URL, w, h)).append(file.getId()).toString();
			holder.coverView.setDefaultImageResId(R.drawable.placeholder_large);
			holder.coverView.setImageUrl(imageUrl, NetdApplication.imageLoader);
		}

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

}
