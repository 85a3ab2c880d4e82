/*
 * Shows the contents of one album, taken from the GenericObject passed in the arguments.
 * onCreateView builds a list with a cover image header, built from the object's first file.
 * onStart asks MusicVideoByAlbumUtility for the album's items. Its callback keeps a copy of them,
 * builds the adapter and posts a task that attaches it and hides the progress bar. Item clicks
 * hand a list to NetdApplication.queueFragment, action icons open a QueueDialog, and back or menu
 * navigation swaps in the fragment given to setBaseSupportFragment.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.PlayListContentDetailAdapter;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.File;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.utility.MusicVideoByAlbumUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.view.framework.widget.PinnedHeaderListView;

public class AlbumDetailFragment extends BaseSupportFragment {
	public static final String KEY_OBJECT = "bundle.generic.object";
	
	/**
	 * Built once when the class is initialized, so NetdApplication.requestModel must already be
	 * set; the two %d fields take width and height in pixels, and the file id is appended after
	 * the last slash.
	 */
	private static final String IMAGE_URL = NetdApplication.requestModel.getMediaBaseUrl() + "/q/i/75/%dx%d/";
	
	/**
	 * Fragment shown on back or menu navigation, and when the object has no files; if it is unset,
	 * those paths do nothing.
	 */
	private BaseSupportFragment baseSupportFragment;
	
	/**
	 * Views are held weakly; the getters return null if a view was never set or has been
	 * collected.
	 */
	private WeakReference<PinnedHeaderListView> listView = null;
	private WeakReference<ProgressBar> progressView = null;
	
	private PlayListContentDetailAdapter albumAdapter = null;
	
	private GenericObject genericObject = null;
	
	private List<GenericObject> dataSet = null;
	
	/**
	 * Handles action icons: the clicked view's tag must be an Integer index into the adapter's
	 * data set. Without a network it asks the host for an alert, and the cast assumes the host is
	 * MainActivity or PutSongIntoPlayListActivity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!isNetworkAvailable()) {
				Activity activity = getActivity();
				if (activity instanceof MainActivity)
					((MainActivity)activity).showNetworkAlert();
				else 	((PutSongIntoPlayListActivity)activity).showNetworkAlert();
			} 
			else {
				Integer index = (Integer) view.getTag();
		    	List<GenericObject> dataSet = albumAdapter.getDataSet();
		    	
		    	if (dataSet != null && dataSet.size() > 0) {
		    		GenericObject object = dataSet.get(index);
		    		// The queue dialog opens only when the host is MainActivity.
		    		MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity)getActivity() : null;
		    		if (mainActivity != null) {
		    			QueueDialog queueDialog = new QueueDialog();
		    			
		    			Bundle arguments = new Bundle();
		    			arguments.putParcelable("bundle.key.generic.object", object);
		    			queueDialog.setArguments(arguments);
		    			
		    			FragmentTransaction transaction =  mainActivity.getSupportFragmentManager().beginTransaction();
		    			queueDialog.show(transaction, null);
		    	    }
		    	}
		    }
		}
	};
	
	/**
	 * Builds the play list from dataSet, which the onStart callback fills before it attaches this
	 * listener.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> adapterView, View view, int index,
				long id) {
	    	if (isNetworkAvailable()) {
	    		List<GenericObject> list = new ArrayList<GenericObject>();
	    		
	    		if (index == 0){
		    		for (int i = 0; i < dataSet.size(); i++) {
		    			GenericObject object = dataSet.get(i);
		    			list.add(object);
		    		}
	    		}
	    		else if (index == 1){
	    			for (int i = 0; i < dataSet.size(); i++) {
	    				GenericObject object = dataSet.get(i);
		    			list.add(object);
	    			}
	    			// The seed comes from the clock, so the shuffled order differs between clicks.
	    			long seed = System.nanoTime();
	    			Collections.shuffle(list, new Random(seed));
	    		}
	    		else {
	    			for (int i = 0; i < dataSet.size(); i++) {
	    				GenericObject object = dataSet.get(i);
		    			list.add(object);
	    			}
	    			// The first two rows are the play and shuffle entries
	    			index -= 2;
			    	// Example: a click at position 5 queues items 3 to the end, starting at the
			    	// sublist's first entry. subList is a view over list.
			    	list = list.subList(index, list.size());
		    	index = 0;
	    		}
	    		
	    		if (list != null && list.size() > 0) {
			    	NetdApplication.queueFragment.fromPlaylist(false);
			    	NetdApplication.queueFragment.setList(list, index);
	    		}
	    	} 
			else {
				Activity activity = getActivity();
				if (activity instanceof MainActivity)
					((MainActivity)activity).showNetworkAlert();
				else 	((PutSongIntoPlayListActivity)activity).showNetworkAlert();
			}
	    }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_music_content, null);

		PinnedHeaderListView listView = (PinnedHeaderListView)rootView.findViewById(R.id.listView);
		ProgressBar progressView = (ProgressBar)rootView.findViewById(R.id.progressView);
		
		View coverView = inflater.inflate(R.layout.view_music_video_cover_item, null);
		NSImageView imageView = (NSImageView)coverView.findViewById(R.id.coverView);
		ImageView actionView = (ImageView) coverView.findViewById(R.id.actionView);
		// Tag 0 makes the cover's action icon act on the first item of the data set.
		actionView.setTag(0);
		actionView.setOnClickListener(clickListener);
		
		// genericObject comes from the arguments in onCreate; without it this throws. Only the
		// first file supplies the cover image. With no file the user is told, then sent back
		// to the fragment given to setBaseSupportFragment.
		if(genericObject.getFileList() != null && !genericObject.getFileList().isEmpty()) {
			File file = genericObject.getFileList().get(0);
			
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		    // The pixel width is scaled by the density and then divided back. At density 2 and 720
		    // pixels wide this gives 1440 / 2 = 720, getValue(200) gives 400, and the url ends in
		    // 720x400/ followed by the file id.
		    int imageWidth = getValue(displayMetrics.widthPixels) / getValue(1);
		    
		    String url = String.format(Locale.ENGLISH, IMAGE_URL, imageWidth, getValue(200));
			url += file.getId();
			
		    imageView.setDefaultImageResId(R.drawable.placeholder_large);
		    imageView.setImageUrl(url, NetdApplication.imageLoader);
			
			// The header, progress view and list view are stored only on this branch, so without
			// files getListView returns null and the onStart callback never attaches the adapter.
			listView.addHeaderView(coverView);
			setProgressView(progressView);
			setListView(listView);
			
		} else {
			Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_LONG).show();
			
			BaseSupportFragment fragment = getBaseSupportFragment();
			if (fragment != null) {
				MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity)getActivity() : null;
				if (mainActivity != null) {
					FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
					transaction.replace(R.id.containerFragment, fragment);
					transaction.addToBackStack(null);
					transaction.commitAllowingStateLoss();
		    	}
			}
			
		}
		
		return rootView;
	}
	
	/**
	 * Converts dp to pixels with the current display density, rounded to the nearest pixel.
	 */
	private int getValue(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		
		Bundle bundle = getArguments();
        if (bundle != null) {
        	// Without arguments, genericObject keeps whatever setGenericObject stored, or null.
        	genericObject = bundle.getParcelable(KEY_OBJECT);
        }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menus, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value = false;
		// Search goes to the base class. Any other item, the home icon included, navigates back
		// the same way goBack does and reports the event as handled.
		switch (item.getItemId()) {
			case R.id.search:
				value = super.onOptionsItemSelected(item);
				break;
			default:
				BaseSupportFragment fragment = getBaseSupportFragment();
				if (fragment != null) {
					MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity)getActivity() : null;
					if (mainActivity != null) {
						FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
						transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
						transaction.replace(R.id.containerFragment, fragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();
			    	}
				}
				value = true;
				break;
		}
		return value;
	}
	
	@Override
	public void goBack() {
		BaseSupportFragment fragment = getBaseSupportFragment();
		if (fragment != null) {
			MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity)getActivity() : null;
			if (mainActivity != null) {
				// The back stack entry lets system back undo the swap, and commitAllowingStateLoss
				// lets the commit go ahead even after the activity has saved its state.
				FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
				transaction.replace(R.id.containerFragment, fragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
	    	}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so coming back to this fragment fetches the album again and
		// replaces the adapter.
		MusicVideoByAlbumUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {
			@Override
			public void onJobDone(int status, final List<GenericObject> dataSet) {
				if (dataSet != null) {
					// Drops the result once the fragment is no longer attached, because
					// getActivity would then return null.
					if (isAdded()) {
						// this.dataSet is a copy used by item clicks, while the adapter keeps the
						// callback's own list.
						setDataSet(dataSet);
						
						albumAdapter = new PlayListContentDetailAdapter(getActivity(), dataSet);
						albumAdapter.setOnClickListener(clickListener);
						albumAdapter.setCoverObject(genericObject);
						
						final ListView listView = getListView();
						if (listView != null) {
							// post runs the attach on the UI thread, and the progress bar is
							// hidden only after the adapter is set.
							listView.post(new Runnable() {
								@Override
								public void run() {
									listView.setAdapter(albumAdapter);
									listView.setOnItemClickListener(itemClickListener);
									
									ProgressBar progressView = getProgressView();
									if (progressView != null) {
										progressView.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				}
			}
		}, genericObject);
		
		MainActivity activity = getActivity() instanceof MainActivity ? (MainActivity)getActivity() : null;
		if (activity != null) {
			// genericObject must be non-null here too, since the title is read from it.
			activity.setNavigationTitle(genericObject.getTitle());
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setIcon(R.drawable.simplified_back_ikon);
			}
		}
	}
	
	@Override
	protected boolean isLogEnabled() {
		return false;
	}
	
	@Override
	protected String getLogTag() {
		return null;
	}
	
	public void setProgressView(ProgressBar view) {
		this.progressView = view == null ? null : new WeakReference<ProgressBar>(view);
	}
	
	public ProgressBar getProgressView() {
		return this.progressView == null ? null : this.progressView.get();
	}
	
	public BaseSupportFragment getBaseSupportFragment() {
		return baseSupportFragment;
	}

	public void setBaseSupportFragment(BaseSupportFragment baseSupportFragment) {
		this.baseSupportFragment = baseSupportFragment;
	}
	
	public GenericObject getGenericObject() {
		return genericObject;
	}
	
	public void setGenericObject(GenericObject genericObject) {
		this.genericObject = genericObject;
	}	
	
	public void setListView(PinnedHeaderListView view) {
		this.listView = view == null ? null : new WeakReference<PinnedHeaderListView>(view);
	}
	
	public PinnedHeaderListView getListView() {
		return this.listView == null ? null : this.listView.get();
	}
	
	public List<GenericObject> getDataSet() {
		return dataSet;
	}
	
	public void setDataSet(List<GenericObject> dataSet) {
		// Copies element by element into a new list, so later changes to the given list are not
		// seen; a null list throws.
		int size = dataSet.size();
		this.dataSet = new ArrayList<GenericObject>(size);
		for (int i = 0; i < size; i++) {
			this.dataSet.add(dataSet.get(i));
		}
	}
	
	private boolean isNetworkAvailable() {
	    // Needs an attached activity; returns true only when there is an active network and it
	    // reports being connected.
	    ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
