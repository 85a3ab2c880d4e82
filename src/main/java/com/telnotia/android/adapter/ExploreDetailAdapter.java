/*
 * Binds content items into half-width grid cells that show a square image and two text lines, with
 * no ancestor handling and no top-five mode. Each cell's child views are looked up once and kept
 * in a ViewHolder tag, and every bind sets the image URL, texts, colors and position tag. The
 * image URL is the media base URL plus a 180 by 180 dp size converted to pixels, followed by the
 * first file's id.
 */
package com.telnotia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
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

/**
 * ExploreDetail Adapter
 */
public class ExploreDetailAdapter extends BaseArrayAdapter<GenericObject> {

    private static final String IMAGE_URL = NetdApplication.requestModel.getMediaBaseUrl() + "/q/i/75/%dx%d/";
    private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";
    
	private List<GenericObject> dataSet=null;   
	private View.OnClickListener clickListener=null;
	private int color;
	
	public ExploreDetailAdapter(Context context, List<GenericObject> dataSet) {
		super(context, dataSet);
		this.dataSet=dataSet;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null) {
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.view_grid_item_half_width,null);
			ViewHolder holder=new ViewHolder();
			holder.imageView=(NSImageView)convertView.findViewById(R.id.imageView);
			holder.titleView=(TextView)convertView.findViewById(R.id.titleView);
			holder.artistView=(TextView)convertView.findViewById(R.id.artistView);
			holder.actionView=(ImageView)convertView.findViewById(R.id.actionView);
			// The action view is hidden once, at inflation; getView never shows it again, so it
			// stays hidden when the cell is reused.
			holder.actionView.setVisibility(View.GONE);
			Typeface rleud = NetdApplication.getFontByName("rleud.otf");
			if(rleud != null){
				holder.artistView.setTypeface(rleud);
				holder.titleView.setTypeface(rleud);
			}
			convertView.setTag(holder);
		}
		
		ViewHolder holder=(ViewHolder)convertView.getTag();
		
		GenericObject item= dataSet.get(position);
		// An item without files shows the placeholder.
		List<File> fileList=item.getFileList();
		// Width and height both use 180 dp, so at density 2.0 the prefix ends in "360x360/".
		String urlPrefix = String.format(Locale.ENGLISH, IMAGE_URL, getValue(180),  getValue(180));
		// Null, not an empty string, goes to the image view when the list is null or empty.
		String imageUrl = fileList != null && fileList.size() > 0 ? urlPrefix+fileList.get(0).getId() : null;
		holder.imageView.setDefaultImageResId(R.drawable.placeholder_m);
		holder.imageView.setImageUrl(imageUrl, NetdApplication.imageLoader);
		holder.artistView.setText(item.getTitle());
		holder.titleView.setText(item.getDescription());
		// The color is read on every bind, so setColor should be called before the list is drawn;
		// its default of 0 is fully transparent.
		holder.artistView.setTextColor(color);
		holder.titleView.setTextColor(Color.WHITE);
		// The row position is stored on the action view so the shared listener can find the tapped
		// item.
		holder.actionView.setTag(Integer.valueOf(position));
		if(clickListener != null){
			holder.actionView.setOnClickListener(clickListener);
		}
		return convertView;
	}
	
	/**
	 * Rounds dp times the display density to whole pixels; 180 dp at density 3.0 gives 540.
	 */
	private int getValue(int value) {
		
        Resources r=getContext().getResources();
        float px=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
        return Math.round(px);
    }
	
	protected class ViewHolder {
		public NSImageView imageView;
		public TextView titleView, artistView;
		public ImageView actionView; 
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}
	
	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setColor(int color) {
		this.color=color;
	}
}
