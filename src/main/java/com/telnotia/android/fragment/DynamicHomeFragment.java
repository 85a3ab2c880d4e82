/*
 * Shows a grid of items taken from the fragment arguments and opens a detail screen or a queue
 * dialog for the one the user picks. onCreate reads the parcelable list, onCreateView builds the
 * grid and shows a progress bar, and onStart builds the adapter the first time, reattaches it on
 * later starts, then hides the bar. A grid tap opens MusicContentDetailFragment or
 * PlayListContentDetailFragment by content type; a click on a view tagged with a position opens a
 * QueueDialog. Both listeners check the network first, and index keeps the last tapped position so
 * a later onStart scrolls back to it.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.DynamicHomeAdapter;
import com.telnotia.android.model.GenericObject;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fentavik.media.util.StringUtility;

public class DynamicHomeFragment extends BaseSupportFragment {	
	// ====================================================================================================
	// MEMBERS
	// ====================================================================================================	
	public static final String KEY_BUNDLE_ITEM_LIST = "bundle.item.list";
	/** color */
	private int color;
	/** gridView */
	private WeakReference<GridView> gridView = null;
	/** dataSet */
	private List<GenericObject> dataSet = null;
	/** progressView */
	private WeakReference<ProgressBar> progressView = null;
	/** gridAdapter */	
	private DynamicHomeAdapter gridAdapter = null;
	
	/**
	 * Last tapped grid position; onStart scrolls to it only when it is non-zero, since position 0
	 * is already at the top.
	 */
	private int index = 0;
	
	// ====================================================================================================
	// INNER CLASS
	// ====================================================================================================
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
			// Offline taps only show the host's network alert; no screen opens.
			if(!isNetworkAvailable()) {
				Activity activity = getActivity();
				if(activity instanceof MainActivity) ((MainActivity)activity).showNetworkAlert();
				else ((PutSongIntoPlayListActivity)activity).showNetworkAlert();				
			} else {			
				// Grid positions match dataSet indexes because the adapter is built from dataSet.
				final GenericObject object = dataSet.get(position);
				// Here the host is cast to MainActivity with no check.
				final MainActivity mainActivity = (MainActivity)getActivity();
				if(mainActivity != null) {
					mainActivity.runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							// The item's own content type wins; if it is null or empty, the nested
							// content's type is used. For example, "" on the item and "PlayList"
							// on its content opens the playlist detail. Any other type opens
							// nothing.
							String type = "";
							if(StringUtility.isNullOrEmpty(object.getContentType()))
								type = object.getContent().getContentType();
							else
								type = object.getContentType();
							
							if (type.equalsIgnoreCase("MusicVideo")) {
								// The detail screen gets the item and the host's container
								// fragment, to return to later.
								MusicContentDetailFragment fragment = new MusicContentDetailFragment();
								fragment.setGenericObject(object);
								fragment.setBaseSupportFragment(mainActivity.getContainerFragment());
							    FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();							    		    	    
							    ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);				    
							    ft.replace(R.id.containerFragment, fragment);
							    ft.addToBackStack(null);
							    ft.commitAllowingStateLoss();
							} else if (type.equalsIgnoreCase("PlayList")) {
								PlayListContentDetailFragment fragment = new 	PlayListContentDetailFragment();
						        fragment.setBaseSupportFragment(mainActivity.getContainerFragment());							 
						        // The playlist screen gets the item, userOrDefault set to true and
						        // a header taken from the adapter item's title at the same
						        // position.
						        Bundle args = new Bundle();
						        args.putParcelable("genericObject", object);
						        args.putBoolean("userOrDefault", true);
						        args.putString("playlistHeader", gridAdapter.getItem(position).getTitle().toString());
						        fragment.setArguments(args);
						        FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();							    		    	    
							    ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
							    ft.replace(R.id.containerFragment, fragment);
							    ft.addToBackStack(null);					
							    ft.commitAllowingStateLoss();
							}
						}
					});
				}			
				// Set right away, before the posted runnable runs.
				index = position;
			}
		}		
	};
	
	// ====================================================================================================
	// INNER CLASS / INTERFACE
	// ====================================================================================================	
	/** clickListener */
	private View.OnClickListener clickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View view) {
			if(!isNetworkAvailable()) {
				Activity activity = getActivity();
				if(activity instanceof MainActivity) ((MainActivity)activity).showNetworkAlert();
				else ((PutSongIntoPlayListActivity)activity).showNetworkAlert();				
			}
			else {						
				// The position comes from the clicked view's tag; a view with no tag is ignored.
				Integer position = (Integer)view.getTag();
				if(position != null) {
					final GenericObject genericObject = dataSet.get(position);
		            // The dialog receives the item under "bundle.key.generic.object".
		            QueueDialog queueDialog = new QueueDialog();
		            Bundle args = new Bundle();
		            args.putParcelable("bundle.key.generic.object", genericObject);
		            queueDialog.setArguments(args);
		            FragmentTransaction ft = getFragmentManager().beginTransaction();
		            queueDialog.show(ft, null);
				}
			}
		}		
	};
	
	// ====================================================================================================
	// OVERRIDE & IMPLEMENTATIONS
	// ====================================================================================================
	@Override
	protected boolean isLogEnabled() {		
		return false;
	}

	@Override
	protected String getLogTag() {		
		return null;
	}
	
	// =========================================================================
	// OVERRIDE ACTIONS
	// =========================================================================	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_dynamic_home, null, false);		
		final GridView gridView = (GridView)view.findViewById(R.id.gridView);
		RelativeLayout.LayoutParams
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		if(!((MainActivity)getActivity()).slidingLayoutView.isPaneVisible()) {		
			float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;			
		}
		// Shown until onStart has set up the grid.
		final ProgressBar pb = (ProgressBar)view.findViewById(R.id.progresBarView);
		if(pb != null) pb.setVisibility(View.VISIBLE);
		setProgressView(pb);		
		setGridView(gridView);
		return view;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		// Without arguments dataSet stays null and onStart builds no adapter.
		if(args != null) dataSet = args.getParcelableArrayList(KEY_BUNDLE_ITEM_LIST);
	}

	

	@Override
	public void onStart() {	
		super.onStart();
		// The adapter is built only once, and only if the data, the grid and a live activity are
		// all present; otherwise it stays null and the next onStart tries again.
		if(gridAdapter == null) {
			if(dataSet != null && isAdded()) {
				final GridView gridView = getGridView();
				final Activity activity = getActivity();
				if(gridView != null && isAdded() && activity != null && !activity.isFinishing()) {
					// color is passed here, so setColor affects the grid only if it is called
					// before this first build.
					gridAdapter = new DynamicHomeAdapter(activity, dataSet ,false);
					gridAdapter.setColor(color);
					gridAdapter.setClickListener(clickListener);					
					gridView.setAdapter(gridAdapter);					
					gridView.setOnItemClickListener(itemClickListener);
				}
			}
		}
		else {		
			// On later starts, such as a return from the back stack, onCreateView has made a new
			// grid, so the existing adapter and listener are attached to it again.
			final GridView gridView = getGridView();
			if(gridView != null) { 
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(itemClickListener);				
				if(index != 0) gridView.smoothScrollToPosition(index);				
			}
		}	
		final ProgressBar pb = getProgressView();
		// Hidden in every case, even when no adapter could be built.
		if(pb != null) pb.setVisibility(View.GONE);
	}

	/**
	 * Does nothing for this screen.
	 */
	@Override
	public void goBack() {		
		
	}
	
	// =========================================================================
	// ACTIONS
	// =========================================================================
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setGridView(GridView view) {
		// Passing null clears the reference.
		gridView = view == null ? null : new WeakReference<GridView>(view);
	}

	public GridView getGridView() {
		return gridView == null ? null : gridView.get();
	}

	public void setProgressView(ProgressBar view) {
		progressView = view == null ? null : new WeakReference<ProgressBar>(view);
	}

	public ProgressBar getProgressView() {
		return progressView == null ? null : progressView.get();
	}
	
	private boolean isNetworkAvailable() {	
		// Calls getActivity() without a null check, so this works only while the fragment is
		// attached.
		ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
