/*
 * Shows a grid of content items whose query comes from a Control passed in the fragment arguments.
 * On the first start, onStart reads the Type, Path and Count properties from the control, fetches
 * the items through PopulerContentsUtility and builds the adapter; on later starts the kept
 * adapter is reattached and the grid scrolls to the last tapped item. Tapping an item opens a
 * music video or playlist detail fragment, depending on its content type.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.DynamicHomeAdapter;
import com.telnotia.android.model.Control;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.Property;
import com.telnotia.android.utility.PopulerContentsUtility;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.util.StringUtility;

public class ContentByUrlHomeFragment extends BaseSupportFragment {
	
	/**
	 * Read from the arguments in onCreate. Without it, onStart fetches nothing and the spinner
	 * stays visible.
	 */
	private Control control = null;
	private WeakReference<GridView> gridView = null;
	private WeakReference<ProgressBar> progressView = null;
	private DynamicHomeAdapter gridAdapter = null;
	/**
	 * Property names, matched case-insensitively, that fill the q, filter and top request values.
	 */
	private static final String KEY_Q = "Type";
	private static final String KEY_FILTER = "Path";
	private static final String KEY_TOP = "Count";
	public static final String KEY_BUNDLE_ITEM_CONTROL = "bundle.item.control";
	/**
	 * Position of the last tapped item. onStart scrolls back to it when it is not 0.
	 */
	private int index = 0;
	/**
	 * Applied when the adapter is first attached, so setColor must be called before data arrives
	 * to take effect.
	 */
	private int color;
	
	@Override
	public void goBack(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if(bundle!=null){
			control = bundle.getParcelable(KEY_BUNDLE_ITEM_CONTROL);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The adapter is null only until the first fetch succeeds. After that, onStart takes the
		// else branch and does not fetch again.
		if(gridAdapter==null){
			
			if(control!=null && isAdded()){
			
				final GridView gridView = getGridView();
				
				if(gridView!=null){
					
					// skip is always "0"; the other values stay empty when their property is
					// absent.
					String filter = "";
					String skip = "0";
					String top = "";
					String q = "";
					
					List<Property> propertyList = control.getPropertyList();
					
					int size = propertyList.size();
					// A later property with the same name overwrites an earlier one. For example,
					// two Count entries leave the second value in top.
					for( int i=0; i<size; ++i ){
						Property property = propertyList.get(i);
						if(property.getiXname().equalsIgnoreCase(KEY_Q)){
							q = property.getValue();
						}
						else if(property.getiXname().equalsIgnoreCase(KEY_FILTER)){
							filter = property.getValue();
						}
						else if(property.getiXname().equalsIgnoreCase(KEY_TOP)){
							top = property.getValue();
						}
					}
					
					// Arguments are passed in the order filter, skip, top, q.
					new PopulerContentsUtility().fetchJob(
							new OnJobDoneListener<List<GenericObject>>() {
								@Override
								public void onJobDone(int status, final List<GenericObject> dataSet) {
									
									Activity activity = getActivity();
									Fragment fragment = ContentByUrlHomeFragment.this;
									
									// The result is dropped if there is no data or if the fragment
									// or activity is gone. In that case nothing hides the spinner.
									if(dataSet!=null && fragment!=null && fragment.isAdded() && activity!=null && !activity.isFinishing()){
										
										
										gridAdapter = new DynamicHomeAdapter(activity, dataSet, false);
										
										// Posted to the grid's thread so the adapter is attached
										// there.
										gridView.post(new Runnable() {
											public void run() {
												
												gridView.setAdapter(gridAdapter);
												gridAdapter.setColor(color);
												gridView.setOnItemClickListener(itemClickListener);
												
												ProgressBar progressView = getProgressView();
												if(progressView!=null){
													progressView.setVisibility(View.GONE);
												}
											}
										});
									}
								}
							} , filter, skip, top, q);
				}
			}
		}
		else{
			
			final GridView gridView = getGridView();
			
			if(gridView!=null){
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(itemClickListener);
				
				if(index!=0){
					gridView.smoothScrollToPosition(index);
				}
				
				ProgressBar progressView = getProgressView();
				if(progressView!=null){
					progressView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The spinner is shown from inflation until the first result is attached.
		View view = inflater.inflate(R.layout.fragment_dynamic_home, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		ProgressBar progressView = (ProgressBar) view.findViewById(R.id.progresBarView);
		if(progressView!=null){
			progressView.setVisibility(View.VISIBLE);
		}
		setProgressView(progressView);
		setGridView(gridView);
		return view;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			
			
			if(!isNetworkAvailable()){
				Activity activity = getActivity();
				if(activity instanceof MainActivity){
					((MainActivity)activity).showNetworkAlert();
				}
				else{
					((PutSongIntoPlayListActivity)activity).showNetworkAlert();
				}
			}
			else{
			
				Adapter adapter = parent.getAdapter();
				// Items are cast to GenericObject, as DynamicHomeAdapter is built from a list of
				// them.
				final GenericObject object = (GenericObject)adapter.getItem(position);
			
				// Detail pages open only inside MainActivity. In any other host the tap just
				// records the index.
				final MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity)getActivity() : null;
				if(mainActivity!=null){
					
					mainActivity.runOnUiThread(new Runnable() {
						public void run() {
							
							// The item's own content type is used, with its nested content's type
							// as the fallback when that is empty.
							String type = StringUtility.isNullOrEmpty(object.getContentType()) ? object.getContent().getContentType() : object.getContentType();
							
							// "MusicVideo" opens a music detail fragment set up through a setter,
							// and "PlayList" opens a playlist fragment set up through arguments.
							// Any other type opens nothing.
							if(type.equalsIgnoreCase("MusicVideo")){
								MusicContentDetailFragment fragment = new MusicContentDetailFragment();
								fragment.setGenericObject(object);
								// Both detail fragments are tied to the activity's container
								// fragment, not to this fragment.
								fragment.setBaseSupportFragment(mainActivity.getContainerFragment());
								
								FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
								fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
								fragmentTransaction.replace(R.id.containerFragment, fragment);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commitAllowingStateLoss();
							}
							else if(type.equalsIgnoreCase("PlayList")){
								PlayListContentDetailFragment fragment = new PlayListContentDetailFragment();
								Bundle args = new Bundle();
								args.putParcelable("genericObject", object);
								args.putBoolean("userOrDefault", true);
								args.putString("playlistHeader", object.getTitle());
								fragment.setArguments(args);
								fragment.setBaseSupportFragment(mainActivity.getContainerFragment());
								
								FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
								fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
								fragmentTransaction.replace(R.id.containerFragment, fragment);
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commitAllowingStateLoss();
							}
						}
					});
				}
				
				// Recorded even when no detail page opens.
				index = position;
			}
		}
	};

	@Override
	protected boolean isLogEnabled() {
		// Logging is off, so getLogTag returning null is not used for log output here.
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	public void setGridView(GridView gridView) {
		this.gridView = gridView==null?null:new WeakReference<GridView>(gridView);
	}
	
	public GridView getGridView() {
		return this.gridView==null?null:this.gridView.get();
	}
	
	public void setProgressView(ProgressBar progressView) {
		this.progressView = progressView==null?null:new WeakReference<ProgressBar>(progressView);
	}
	
	public ProgressBar getProgressView(){
		return this.progressView==null?null:this.progressView.get();
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
