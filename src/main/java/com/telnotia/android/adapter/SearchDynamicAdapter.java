/*
 * Renders mixed search results in one list and picks a tile kind for each item from its type
 * value: a button tile, a placeholder cover tile, or a music tile for every other type. getView
 * dispatches to getMoreView, getCoverView or getMusicView. Each of these reuses convertView only
 * when its tag holds that kind's holder, and otherwise inflates a fresh layout. Button and cover
 * tiles draw a local drawable whose resource id is carried in the item's content type, scaled to
 * 180x135 dp. Music tiles load a remote image keyed by the item's first file id, and which text
 * goes in each field depends on the content type. removeAt edits the shared list and refreshes the
 * views at once.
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

public class SearchDynamicAdapter extends BaseArrayAdapter<GenericObject> {

	/**
	 * Holds a placeholder cover tile's image.
	 */
	protected class ViewCoverHolder {
		public ImageView imageView;
	}

	/**
	 * Holds a button tile's image; it uses the same layout as the cover tile but a distinct holder
	 * type, so the two kinds never reuse each other's views.
	 */
	protected class ViewMoreHolder {
		public ImageView imageView;
	}

	/**
	 * Holds a music tile's remote image and its two text lines.
	 */
	protected class ViewMusicHolder {
		public NSImageView imageView;
		public TextView titleView;
		public TextView artistView;
	}

	private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	private static final String IMAGE_URL = NetdApplication.requestModel
			.getMediaBaseUrl() + "/q/i/75/%dx%d/";

	private List<GenericObject> dataSet = null;

	private int itemHeight = 0;

	public SearchDynamicAdapter(Context context, List<GenericObject> dataSet) {
		super(context, dataSet);
		this.dataSet = dataSet;
	}

	/**
	 * Removes from the list shared with the superclass and then notifies, so the row disappears at
	 * once; an out-of-range position throws IndexOutOfBoundsException before any notify.
	 */
	public void removeAt(int position) {
		dataSet.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Tile height in pixels, 135 dp through getValue; it matches the height of the cover and
	 * button bitmaps and of the image requests.
	 */
	public int getItemHeight() {
		return getValue(135);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GenericObject item = dataSet.get(position);
		View v = null;
		final int type = item.getTypeValue();
		// Any type other than BUTTON and PLACE_HOLDER falls through to the music tile.
		switch (type) {
		case GenericObject.TypeValue.BUTTON:
			v = getMoreView(position, convertView, parent);
			break;
		case GenericObject.TypeValue.PLACE_HOLDER:
			v = getCoverView(position, convertView, parent);
			break;
		default:
			v = getMusicView(position, convertView, parent);
			break;
		}
		return v;
	}

	private View getCoverView(int position, View convertView, ViewGroup parent) {
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewCoverHolder)) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_cover_item, null);
			ViewCoverHolder holder = new ViewCoverHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(holder);
		}
		final GenericObject item = dataSet.get(position);
		ViewCoverHolder holder = (ViewCoverHolder) convertView.getTag();
		// the content type carries a drawable resource id for this item
		int contentTypeValue = Integer.parseInt(item.getContentType());

		// Decoded again on every bind, then scaled to 180x135 dp with filtering off; at density
		// 2.0 that gives a 360x270 bitmap. A content type that does not parse as an int throws
		// NumberFormatException.
		Bitmap b = BitmapFactory.decodeResource(getContext().getResources(),
				contentTypeValue);
		b = Bitmap.createScaledBitmap(b, getValue(180), getValue(135), false);
		holder.imageView.setImageBitmap(b);

		return convertView;
	}

	private View getMoreView(int position, View convertView, ViewGroup parent) {
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewMoreHolder)) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_cover_item, null);
			ViewMoreHolder holder = new ViewMoreHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(holder);
		}
		final GenericObject item = dataSet.get(position);
		ViewMoreHolder holder = (ViewMoreHolder) convertView.getTag();
		// As with the cover tile, the content type must parse as an int resource id.
		int contentTypeValue = Integer.parseInt(item.getContentType());

		Bitmap b = BitmapFactory.decodeResource(getContext().getResources(),
				contentTypeValue);
		b = Bitmap.createScaledBitmap(b, getValue(180), getValue(135), false);

		holder.imageView.setImageBitmap(b);

		return convertView;
	}

	private View getMusicView(int position, View convertView, ViewGroup parent) {
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewMusicHolder)) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_grid_item_half_width, null);
			ViewMusicHolder holder = new ViewMusicHolder();
			holder.imageView = (NSImageView) convertView
					.findViewById(R.id.imageView);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleView);
			holder.artistView = (TextView) convertView
					.findViewById(R.id.artistView);
			// The action view is hidden here but not kept in the holder, because music tiles never
			// touch it again.
			convertView.findViewById(R.id.actionView)
					.setVisibility(View.GONE);

			Typeface typeface = NetdApplication.getFontByName("rleud.otf");
			if (typeface != null) {
				holder.artistView.setTypeface(typeface);
				holder.titleView.setTypeface(typeface);
			}
			convertView.setTag(holder);
		}

		ViewMusicHolder holder = (ViewMusicHolder) convertView.getTag();
		GenericObject item = dataSet.get(position);
		// Artist and album tiles put the title in artistView and the description in titleView.
		if (item.getContentType().equalsIgnoreCase(KEY_ARTIST_NAME)
				&& item.getFileList() != null && item.getFileList().size() > 0) {
			// Content types are compared ignoring case; an item of a matching type that has no
			// files falls through to the last branch.
			File file = item.getFileList().get(0);
			String imageUrl = String.format(Locale.ENGLISH, IMAGE_URL,
					getValue(180), getValue(135))
					+ file.getId();
			holder.imageView.setDefaultImageResId(R.drawable.placeholder_m);
			holder.imageView.setImageUrl(imageUrl, NetdApplication.imageLoader);
			holder.artistView.setText(item.getTitle());
			holder.titleView.setText(item.getDescription());
			holder.artistView.setTextColor(getContext().getResources().getColor(R.color.lightBlue));
			holder.titleView.setTextColor(Color.WHITE);
		} else if (item.getContentType().equalsIgnoreCase(KEY_ALBUM_NAME)
				&& item.getFileList() != null && item.getFileList().size() > 0) {
			File file = item.getFileList().get(0);
			String imageUrl = String.format(Locale.ENGLISH, IMAGE_URL,
					getValue(180), getValue(135))
					+ file.getId();
			holder.imageView.setDefaultImageResId(R.drawable.placeholder_m);
			holder.imageView.setImageUrl(imageUrl, NetdApplication.imageLoader);
			holder.artistView.setText(item.getTitle());
			holder.titleView.setText(item.getDescription());
			holder.artistView.setTextColor(getContext().getResources().getColor(R.color.lightBlue));
			holder.titleView.setTextColor(Color.WHITE);
		} else if (item.getContentType().equalsIgnoreCase("MusicVideo")
				&& item.getFileList() != null && item.getFileList().size() > 0) {
			// Music videos first show title and description, then, when an ancestor list exists,
			// overwrite them with the album in artistView and the artist in titleView. Artist "A"
			// and album "B" show "B" above "A"; an empty ancestor list blanks both fields.
			File file = item.getFileList().get(0);
			String imageUrl = String.format(Locale.ENGLISH, IMAGE_URL,
					getValue(180), getValue(135))
					+ file.getId();
			holder.imageView.setDefaultImageResId(R.drawable.placeholder_m);
			holder.imageView.setImageUrl(imageUrl, NetdApplication.imageLoader);
			holder.artistView.setText(item.getTitle());
			holder.titleView.setText(item.getDescription());

			// A null ancestor list keeps the title and description written above.
			List<Ancestor> ancestorList = item.getAncestorList();
			if (ancestorList != null) {
				String artistName = "";
				String albumName = "";

				int length = ancestorList.size();

				// Matching ignores case, and the last ancestor of each type wins.
				for (int i = 0; i < length; i++) {
					Ancestor ancestor = ancestorList.get(i);
					if (ancestor.getContentType().equalsIgnoreCase(
							KEY_ALBUM_NAME)) {
						albumName = ancestor.getTitle();
					} else if (ancestor.getContentType().equalsIgnoreCase(
							KEY_ARTIST_NAME)) {
						artistName = ancestor.getTitle();
					}
				}
				holder.artistView.setText(albumName);
				holder.titleView.setText(artistName);
			}
			holder.artistView.setTextColor(getContext().getResources().getColor(R.color.lightBlue));
			holder.titleView.setTextColor(Color.WHITE);
		} else {
			// Any other content type, or an item without files, shows the placeholder with its
			// title and description.
			holder.imageView.setDefaultImageResId(R.drawable.placeholder_m);
			// The null URL replaces the previous item's URL on a recycled tile.
			holder.imageView.setImageUrl(null, NetdApplication.imageLoader);
			holder.artistView.setText(item.getTitle());
			holder.titleView.setText(item.getDescription());
		}
		return convertView;
	}

	/**
	 * Converts dp to whole pixels for the current display, rounding to the nearest value: 135 dp
	 * at density 2.0 gives 270.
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
}
