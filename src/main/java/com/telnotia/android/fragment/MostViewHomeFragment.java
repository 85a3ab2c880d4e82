/*
 * Shows a grid of most-viewed items inside the main container. onCreate reads a Control from the
 * arguments. On the first onStart, the value of the Control's Take property (matched
 * case-insensitively) is passed to a new MostViewUtility fetch. The fetch callback appends one
 * blank GenericObject, builds a DynamicHomeAdapter and attaches it on the grid's UI thread, hiding
 * the progress bar. Later starts reuse the adapter and scroll back to the last tapped position,
 * which the item listener records. Taps check connectivity and then open a music or playlist
 * detail fragment chosen by content type.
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

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.DynamicHomeAdapter;
import com.telnotia.android.model.Control;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.Property;
import com.telnotia.android.utility.MostViewUtility;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.util.StringUtility;

public class MostViewHomeFragment extends BaseSupportFragment implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Arguments key for the Control parcelable read in onCreate; callers must put it under this
     * key or nothing loads.
     */
    public static final String KEY_BUNDLE_ITEM_CONTROL = "bundle.item.control";    
    private static final String KEY_TAKE = "Take";
    private WeakReference<GridView> gridView;
    private WeakReference<ProgressBar> progressView = null;
    /**
     * Kept across view recreation; while it is null onStart fetches, and once set it is reattached
     * without a new request.
     */
    private DynamicHomeAdapter gridAdapter;
    /**
     * Set through setColor and applied only when the adapter is first attached in the fetch
     * callback; the reuse path does not call setColor again.
     */
    private int color;
    /**
     * Position of the last tapped item; 0 means no scroll on return.
     */
    private int index = 0;
    private Control control = null;
    private boolean showInterstitial = true;
    
    public MostViewHomeFragment() {
	super();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle bundle = getArguments();
    	if (bundle != null){
    		// Without arguments or this key, control stays null and onStart neither fetches nor
    		// hides the progress bar.
    		this.control = bundle.getParcelable(KEY_BUNDLE_ITEM_CONTROL);	
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.fragment_dynamic_home, null, false);
	GridView gridView = (GridView)rootView.findViewById(R.id.gridView);
	ProgressBar progressView = (ProgressBar)rootView.findViewById(R.id.progresBarView);
	
	// The spinner shows until a loaded or reused adapter is attached.
	if (progressView != null){
		progressView.setVisibility(View.VISIBLE);
	}
	
	setProgressView(progressView);
	setGridView(gridView);
	return rootView;
    }
    
    @Override
    public void goBack() {}
    
    @Override
    protected boolean isLogEnabled() {
        return false;
    }
    
    @Override
    protected String getLogTag() {
        return null;
    }
    
    
    @Override
	public void onStart() {
		super.onStart();
		final MainActivity mainActivity = (MainActivity)getActivity();
		if (gridAdapter == null){
			if (this.control != null && isAdded()){
				final GridView gridView = getGridView();
				if (gridView != null){
					// Defaults to an empty string when the control has no Take property; the first
					// match wins, so a list with Take set to 20 passes "20" to the fetch.
					String top = "";
					List<Property> list = this.control.getPropertyList();
					int size = list.size();
					for (int i=0;i<size;i++){
						Property property = list.get(i);
						if (property.getiXname().equalsIgnoreCase(KEY_TAKE)){
							top = property.getValue();
							break;
						}
					}
					
			    	OnJobDoneListener<List<GenericObject>> listener = new OnJobDoneListener<List<GenericObject>>() {

						@Override
						public void onJobDone(final int status, final List<GenericObject> result) {
							
							Activity activity = getActivity();
							Fragment fragment = MostViewHomeFragment.this;
							
							// The result is ignored when it is null, the fragment has been
							// detached or the activity is finishing, and the progress bar then
							// stays visible.
							if (result != null && fragment.isAdded() && activity != null && activity.isFinishing() == false){
								
								GenericObject objGen = new GenericObject();
								// The blank object is appended to the fetched list itself, so the
								// adapter holds one cell more than the fetch returned: 12 results
								// give 13 items.
								result.add(objGen);
								gridAdapter = new DynamicHomeAdapter(activity, result, true);
								// The adapter field is set here, but attaching it, applying the
								// color and hiding the progress bar are posted to the grid so they
								// run on the UI thread.
								gridView.post(new Runnable() {
									
									@Override
									public void run() {
										gridView.setAdapter(gridAdapter);
										gridAdapter.setColor(color);
										gridView.setOnItemClickListener(itemClickListener);
										ProgressBar progressView = getProgressView();
										if (progressView != null){
											progressView.setVisibility(View.GONE);
										}
									}
								});
							}
						}
					};
					
					new MostViewUtility().fetchJob(listener, top);
					// Returning here leaves the progress bar visible until the callback attaches
					// the adapter.
					return;
				}	
			}
		} else {
	        final GridView gridView = getGridView();
	        if (gridView != null){
	        	gridView.setAdapter(gridAdapter);
		        gridView.setOnItemClickListener(itemClickListener);	
		        
		        // An index of 0 skips scrolling, which also covers a last tap on the first item.
		        if (this.index != 0){
		        	gridView.smoothScrollToPosition(index);
		        }
		        
		        ProgressBar progressView = getProgressView();
				if (progressView != null){
					progressView.setVisibility(View.GONE);
				}
	        }
		}
	}
    
    public void setColor(int color){
    	this.color = color;
    }
    
    public void setGridView(GridView view){
    	this.gridView = view == null ? null : new WeakReference<>(view);
    }
    
    public GridView getGridView(){
    	return this.gridView == null ? null : this.gridView.get();
    }
    
    public void setProgressView(ProgressBar view){
    	this.progressView = view == null ? null : new WeakReference<>(view);
    }
    
    public ProgressBar getProgressView(){
    	return this.progressView == null ? null : this.progressView.get();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager )getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
            
            // Offline, taps only show the network alert and the position is not recorded.
            if (isNetworkAvailable() == false) {
                Activity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showNetworkAlert();
                } else {
                    ((PutSongIntoPlayListActivity) activity).showNetworkAlert();
                }
                return;
            }

            Adapter adapter = parentView.getAdapter();
            final GenericObject object = (GenericObject)adapter.getItem(pos);
            final MainActivity mainActivity = (MainActivity)getActivity(); 
            
            if (mainActivity != null){
            	mainActivity.runOnUiThread(new Runnable() {
            		
    				@Override
    				public void run() {
    					
    		            // The object's own content type wins; when it is null or empty the type of
    		            // its nested content is used instead.
    		            String type = "";
    		            if (StringUtility.isNullOrEmpty(object.getContentType()) == true){
    		            	type = object.getContent().getContentType();
    		            } else {
    		            	type = object.getContentType();
    		            }
    		            
    					// Only the types MusicVideo and PlayList, compared case-insensitively,
    					// open a detail screen; any other type leaves the grid in place.
    					if (type.equalsIgnoreCase("MusicVideo")){
    						MusicContentDetailFragment fragment = new MusicContentDetailFragment();
    						fragment.setGenericObject(object);
    						fragment.setBaseSupportFragment(mainActivity.getContainerFragment());
    						FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
    						transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
    						transaction.replace(R.id.containerFragment, fragment);
    						transaction.addToBackStack(null);
    						transaction.commitAllowingStateLoss();
    					} else if (type.equalsIgnoreCase("PlayList")){
    						PlayListContentDetailFragment fragment = new PlayListContentDetailFragment();
    						Bundle args = new Bundle();
    						// The playlist screen reads its object and header from arguments,
    						// while the music screen gets its object through a setter; both are
    						// handed the main container fragment and added to the back stack.
    						args.putParcelable("genericObject", object);
    						args.putBoolean("userOrDefault", true);
    						args.putString("playlistHeader", object.getTitle());
    						fragment.setArguments(args);
    						fragment.setBaseSupportFragment(mainActivity.getContainerFragment());
    						FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
    						transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
    						transaction.replace(R.id.containerFragment, fragment);
    						transaction.addToBackStack(null);
    						transaction.commitAllowingStateLoss();
    					}
    				}
    			});
            }
            
            // Recorded even when no MainActivity is attached, so the next onStart scrolls to this
            // position when the user comes back from a detail screen.
            index = pos;
		}
	};
	
	/**
	 * Ad. For MoPub Ads.
	 */
	
	/**
     * The MoPubInterstitial member variable.
     */
    private MoPubInterstitial mInterstitial;
    
    /**
     * Put your ad unit id here.
     */
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	    
    /**
     * Empty: nothing here requests or shows an interstitial.
     */
    public void showInterstitial() {
    }

    /**
     * MoPub interstitial ad callbacks.
     */

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    /**
     * Dismissal, failure and shown events are ignored.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

    }

    /**
     * Shows the interstitial as soon as it finishes loading, but only if it reports itself ready.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        if (mInterstitial.isReady()) {
            mInterstitial.show();
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }
	
}
