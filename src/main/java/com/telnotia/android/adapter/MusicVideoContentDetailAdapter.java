/*
 * Presents suggested music videos as a pinned list with one section, whose header is an inflated
 * layout and whose rows show a title, an artist and album line and an action button. Rows keep
 * their child views in a ViewMusicItemHolder tag, and each bind sets the position tag and the
 * texts taken from the item and its ancestors. The click listener must be set before rows are
 * first inflated, because rows receive it only then. getItem and getItemId return null and 0, so
 * callers identify rows through the position tag and getDataSet.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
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

/**
 * MusicVideoContentDetail Adapter
 */
public class MusicVideoContentDetailAdapter extends
		BasePinnedArrayAdapter<GenericObject> {

	private static final String IMAGE_URL = NetdApplication.requestModel
			.getMediaBaseUrl() + "/q/i/75/%dx%d/";
    private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";

	private List<GenericObject> dataSet = null;
	private View.OnClickListener clickListener;
	private int[] mSectionIndices = { 0, 1 };

	public MusicVideoContentDetailAdapter(Context context,
			List<GenericObject> dataSet) {
		super(context, dataSet);
		this.dataSet = dataSet;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return MusicVideoContentDetailAdapter.class.getSimpleName();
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
		// With a single section, the position passed to getItemView indexes dataSet directly.
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		return dataSet.size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		// A recycled view is kept only if its tag is a ViewMusicItemHolder; otherwise a new row is
		// inflated.
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewMusicItemHolder)) {

			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_music_video_item, null);
			ViewMusicItemHolder holder = new ViewMusicItemHolder();
			holder.actionView = (ImageView) convertView
					.findViewById(R.id.actionView);
			holder.artistNameView = (TextView) convertView
					.findViewById(R.id.artistNameView);
			holder.musicNameView = (TextView) convertView
					.findViewById(R.id.musicNameView);
			// The listener is set only while the row is being inflated.
			if (clickListener != null) {
				holder.actionView.setOnClickListener(clickListener);
			}

			Typeface rleud = NetdApplication.getFontByName("rleud.otf");
			if (rleud != null) {
				holder.artistNameView.setTypeface(rleud);
				holder.musicNameView.setTypeface(rleud);
			}
			convertView.setTag(holder);
		}

        GenericObject item = dataSet.get(position);
		ViewMusicItemHolder holder = (ViewMusicItemHolder) convertView.getTag();
		// A recycled row may last have shown another item, so its position and title are set on
		// every bind.
		holder.actionView.setTag(Integer.valueOf(position));
		holder.musicNameView.setText(item.getTitle());

		List<Ancestor> ancestorList= item.getAncestorList();
        // Without ancestors the artist line is cleared before returning.
        if(ancestorList==null){
            holder.artistNameView.setText("");
            return convertView;
        }

        // Content types are matched case-insensitively; the last album or artist match wins, and a
        // side with no match stays empty.
        String artist="";
        String title="";
        int cnt=ancestorList.size();
        for(int i=0;i<cnt;i++) {
            Ancestor ancestor=ancestorList.get(i);
            if(ancestor.getContentType().equalsIgnoreCase(KEY_ALBUM_NAME))
                title=ancestor.getTitle();
            else if(ancestor.getContentType().equalsIgnoreCase(KEY_ARTIST_NAME))
                artist=ancestor.getTitle();
        }
        // With artist X and album Y this gives "X - Y"; with neither found it gives " - ".
        String albumArtist= artist + " - " + title;

        holder.artistNameView.setText(albumArtist);

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		// convertView is ignored, so each call inflates a new header view.
		View header = LayoutInflater.from(getContext()).inflate(
				R.layout.view_suggested_music_videos, null);
		TextView suggestedView = (TextView) header
				.findViewById(R.id.suggestedView);
		Typeface rleud = NetdApplication.getFontByName("rleud.otf");
		suggestedView.setTypeface(rleud);

		return header;
	}

	private int getValue(int value) {

		Resources r = getContext().getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, r.getDisplayMetrics());
		return Math.round(px);
	}

	protected class ViewCoverHolder {
		public NSImageView coverView;
		public ImageView actionView;
	}

	protected class ViewMusicItemHolder {
		public TextView artistNameView, musicNameView;
		public ImageView actionView;
	}

	/**
	 * Returns the same list object the adapter reads rows from.
	 */
	public List<GenericObject> getDataSet() {
		return dataSet;
	}
}
