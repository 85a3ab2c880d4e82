/*
 * Binds content items into half-width grid cells, each with an image from the media server, two
 * text lines and an action button. getView inflates a cell once, keeps its child views in a
 * ViewHolder stored as the view tag, and rebinds that holder for each position. The image URL is
 * the media base URL with pixel sizes from getValue, followed by the id of the item's first file.
 * In top-five mode the cell at position 5 is blanked, and an item whose first file cannot be read
 * is removed from the list. Album and artist ancestors, when present, replace the item's own title
 * and description.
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
import android.widget.RelativeLayout;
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

/**
 * DynamicHome Adapter
 */
public class DynamicHomeAdapter extends BaseArrayAdapter<GenericObject> {

    /**
     * Format pattern whose two %d slots take width and height in pixels; 360 and 270 give
     * "<base>/q/i/75/360x270/", and a file id is appended to that. It is built once when the class
     * loads, so the request model must already hold its media base URL by then.
     */
    private static final String IMAGE_URL = NetdApplication.requestModel.getMediaBaseUrl() + "/q/i/75/%dx%d/";
    private static final String KEY_ALBUM_NAME = "AlbumContainer";
	private static final String KEY_ARTIST_NAME = "ArtistContainer";
    private static final String BANNER_AD_UNIT_ID = "YOUR_MOPUB_AD_UNIT_ID";
    
	/**
	 * Read by position in getView; the top-five path removes entries from it.
	 */
	private List<GenericObject> dataSet=null;   
	private View.OnClickListener clickListener=null;
	/**
	 * Text color for artistView; it stays 0, a fully transparent ARGB value, until setColor is
	 * called.
	 */
	private int color;
	
	private boolean isMopub = false;
	
	private boolean isTopFive = false;
	
	/**
	 * topFive selects the mode in which position 5 is left blank; dataSet must be non-null because
	 * its size is read here.
	 */
	public DynamicHomeAdapter(Context context, List<GenericObject> dataSet, boolean topFive) {
		super(context, dataSet);
		this.dataSet=dataSet;
		this.isTopFive = topFive;
		if(dataSet.size() == 5){
			isMopub = true;
		}
	}
	
	public void setColor(int color) {
		this.color=color;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Runs only for a fresh cell; a recycled cell already carries its ViewHolder as tag, so
		// the view lookups and font setup happen once per view.
		if(convertView==null) {
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.view_grid_item_half_width,null);
			ViewHolder holder=new ViewHolder();
			holder.imageView=(NSImageView)convertView.findViewById(R.id.imageView);
			holder.titleView=(TextView)convertView.findViewById(R.id.titleView);
			holder.artistView=(TextView)convertView.findViewById(R.id.artistView);
			holder.actionView=(ImageView)convertView.findViewById(R.id.actionView);
			holder.captionView=(RelativeLayout)convertView.findViewById(R.id.grid_item_id_gone);
			// If the font cannot be loaded, both text views keep their default typeface.
			Typeface rleud = NetdApplication.getFontByName("rleud.otf");
			if(rleud != null){
				holder.artistView.setTypeface(rleud);
				holder.titleView.setTypeface(rleud);
			}
			
			convertView.setTag(holder);
		}
		
		ViewHolder holder=(ViewHolder)convertView.getTag();
		GenericObject item= dataSet.get(position);
		String imageUrl="";
		
		if(isTopFive){
			// The sixth cell of the top five list is left blank
			if(position == 5){
				holder.imageView.setVisibility(View.GONE);
				holder.artistView.setVisibility(View.INVISIBLE);
				holder.actionView.setVisibility(View.GONE);
				holder.titleView.setVisibility(View.INVISIBLE);
				holder.captionView.setVisibility(View.GONE);
			}else{
				// A null or empty file list throws here; the catch removes the item from the list
				// and asks the adapter to redraw, while this call still binds the cell with an
				// empty image URL.
				try {
					File file= item.getFileList().get(0);
					holder.imageView.setVisibility(View.VISIBLE);
					holder.artistView.setVisibility(View.VISIBLE);
					holder.actionView.setVisibility(View.VISIBLE);
					holder.titleView.setVisibility(View.VISIBLE);
					holder.captionView.setVisibility(View.VISIBLE);
					
					// Both sides go through getValue, so the requested image scales with screen
					// density: at density 2.0 the size part is 360x270.
					String url=String.format(Locale.ENGLISH, IMAGE_URL, getValue(180), getValue(135));
					imageUrl = url+file.getId();
				}catch (Exception e) {
					dataSet.remove(position);
					DynamicHomeAdapter.this.notifyDataSetChanged();
				}
				
			}
		
		}else{
			// Outside top-five mode an item without files stays, with the placeholder image.
			List<File> fileList= item.getFileList();
			holder.imageView.setVisibility(View.VISIBLE);
			holder.artistView.setVisibility(View.VISIBLE);
			holder.actionView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.captionView.setVisibility(View.VISIBLE);
			String url=String.format(Locale.ENGLISH, IMAGE_URL, getValue(180), getValue(135));
			imageUrl = fileList != null && fileList.size() > 0 ? url+fileList.get(0).getId() : "";
		}
		holder.imageView.setDefaultImageResId(R.drawable.placeholder_m);
		holder.imageView.setImageUrl(imageUrl, NetdApplication.imageLoader);
		holder.artistView.setText(item.getTitle());
		holder.titleView.setText(item.getDescription());
		// Ancestors override the title and description set just above; a non-null list with no
		// album or artist entry sets both lines to the empty string, and when several entries
		// match, the last one wins.
		List<Ancestor> ancestorList= item.getAncestorList();
		if(ancestorList==null){

		}
		else {	            	    	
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
			holder.artistView.setText(title);
			holder.titleView.setText(artist);
		}
		
		// Colors and the position tag are set on every bind because a recycled cell may still
		// carry another item's values.
		holder.artistView.setTextColor(color);
		holder.titleView.setTextColor(Color.WHITE);
		// The position tag lets one shared click listener tell which item was tapped.
		holder.actionView.setTag(Integer.valueOf(position));
		// The action view ends hidden for every cell, overriding the VISIBLE set earlier, though
		// the listener is still attached.
		holder.actionView.setVisibility(View.GONE);
		if(clickListener != null){
			holder.actionView.setOnClickListener(clickListener);
		}
		
		return convertView;
	}
	
	/**
	 * Converts dp to whole pixels by multiplying by the display density and rounding; 135 dp at
	 * density 1.5 is 202.5, which rounds to 203.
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
		private RelativeLayout captionView;
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return DynamicHomeAdapter.class.getSimpleName();
	}
	
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
