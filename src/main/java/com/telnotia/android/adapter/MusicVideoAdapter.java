/*
 * Offers two row views over a list of content items, a cover row and a music video row, each built
 * from its own layout. Both builder methods reuse convertView only when its tag holds the matching
 * holder type, so a view of one kind is never rebound as the other. getView itself passes the call
 * to the base adapter.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotia.android.R;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.GenericObject;

import java.util.List;

import org.fs.network.framework.core.BaseArrayAdapter;

/**
 * MusicVideo Adapter
 */
public class MusicVideoAdapter extends BaseArrayAdapter<GenericObject> {

	private List<GenericObject> dataSet;

	public MusicVideoAdapter(Context context, List<GenericObject> dataSet) {
		super(context, dataSet);

		this.dataSet = dataSet;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Positions are not routed to getImageView or getViewMusicVideo here; callers invoke those
		// methods directly.
		return super.getView(position, convertView, parent);
	}

	public View getImageView(int position, View convertView, ViewGroup parent) {

		// A recycled view whose tag is not a ViewImageHolder came from the other layout, so a
		// fresh one is inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewImageHolder)) {

			convertView = LayoutInflater.from(getContext()).inflate( R.layout.view_music_video_cover_item, null);
			ViewImageHolder holder = new ViewImageHolder();
			holder.cover = (NSImageView) convertView.findViewById(R.id.coverView);
			convertView.setTag(holder);
		}

		ViewImageHolder holder = (ViewImageHolder) convertView.getTag();

		return convertView;
	}

	public View getViewMusicVideo(int position, View convertView, ViewGroup parent) {

		// Same check as in getImageView, against ViewMusicVideoHolder.
		if (convertView == null || !(convertView.getTag() instanceof ViewMusicVideoHolder)) {

			convertView = LayoutInflater.from(getContext()).inflate( R.layout.view_music_video_item, null);
			ViewMusicVideoHolder holder = new ViewMusicVideoHolder();
			holder.albumNameView = (TextView) convertView.findViewById(R.id.artistNameView);
			holder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
			convertView.setTag(holder);
		}

		ViewMusicVideoHolder holder = (ViewMusicVideoHolder) convertView.getTag();

		return convertView;
	}

	protected class ViewImageHolder {
		public NSImageView cover;
	}

	protected class ViewMusicVideoHolder {
		public TextView albumNameView;
		public TextView musicNameView;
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
