/*
 * Shows a carousel of initials above a paged list of artists whose names start with the chosen
 * initial. Picking an initial waits one second, clears the list and calls fetchData for the first
 * page; scrolling near the end makes scrollListener's onLoadMore append further pages at
 * paginationIndex. Tapping a row opens a detail fragment and remembers the row, and when the
 * fragment starts again onStart reuses the kept adapters to restore the carousel position and the
 * list. selectedChar, paginationIndex, artistIndex and carouselIndex are shared by the listeners,
 * the fetch callbacks and onStart.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.ArtistAdapter;
import com.telnotia.android.adapter.CarouselAdapter;
import com.telnotia.android.core.BaseEndlessScrollListener;
import com.telnotia.android.model.Artist;
import com.telnotia.android.utility.ArtistByInitialUtility;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.view.framework.widget.FancyCoverFlow;

public class ArtistFragment extends BaseSupportFragment {
	
	/**
	 * Sent as the page size on every request. fetchData sets the next offset to it after the first
	 * page, and onLoadMore moves the offset on by it.
	 */
	private static final int PAGE_SIZE = 50;
	/**
	 * The list and the progress bar are held weakly, so their getters return null once the view is
	 * gone or was never set, and every use checks for that.
	 */
	private WeakReference<ListView> listView = null;
	private FancyCoverFlow carouselView = null;
	private WeakReference<ProgressBar> progressView = null;
	private CarouselAdapter carouselAdapter = null;
	private ArtistAdapter artistAdapter = null;
	private boolean flag = true;
	/**
	 * Wrapped index (0 to 28) of the last selected initial, which onStart uses to select it again.
	 */
	private int carouselIndex = 0;
	/**
	 * Position of the last tapped row, set back to 0 when a new initial is chosen. fetchData and
	 * onStart scroll to it.
	 */
	private int artistIndex = 0;
	
	/**
	 * 29 labels shown by the carousel. A wrapped carousel position is an index into this list, and
	 * the label at that index is the initial sent with each request.
	 */
	private List<String> carouselDataSet = Arrays.asList("A","B","C","Ç","D","E","F","G","H","I","İ","J","K","L","M","N","O","Ö","P","R","S","Ş","T","U","Ü","V","Y","Z","0-9");
	/**
	 * Starts empty, so the first selected initial always counts as a change.
	 */
	private String selectedChar = "";
	/**
	 * Offset sent with the next page request.
	 */
	private int paginationIndex = 0;
	
	@Override
	public void goBack(){
		MainActivity mainActivity = (MainActivity)getActivity();
		if(mainActivity!=null){
			// Moves navigation away from this fragment by selecting category 2 in the navigation
			// fragment.
			mainActivity.getNavigationFragment().selectCategory(2);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		FancyCoverFlow carouselView = getCarouselView();
		
		// The carousel adapter is null only on the first start. Later starts take the else branch
		// and reuse the kept adapters.
		if(carouselAdapter==null){
			
			if(carouselView!=null){
				carouselAdapter = new CarouselAdapter(getActivity(), carouselDataSet);
				carouselView.setAdapter(carouselAdapter);
				// Position 29 wraps back to index 0, so "A" is selected and its listener starts
				// the first load.
				carouselView.setSelection(carouselDataSet.size());
				carouselView.setOnItemSelectedListener(selectedListener);
			}
		}
		else{
			
			paginationIndex = 0;
			
			if(carouselView!=null){
				carouselView.setAdapter(carouselAdapter);
			
				if(carouselIndex>=0){
					// The carousel position is rebuilt from the wrapped index. For example, index
					// 3 gives position 32, which wraps back to 3, that is "Ç".
					carouselView.setSelection(carouselIndex+carouselDataSet.size());
				}
			}
			
			if(artistAdapter!=null){
				final ListView listView = getListView();
				// The kept adapter is reattached here and scrolled back to the last tapped row.
				if(listView!=null){
					
					listView.smoothScrollToPosition(artistIndex);
					listView.setOnItemClickListener(itemClickListener);
					listView.setOnScrollListener(scrollListener);
					carouselView.setOnItemSelectedListener(selectedListener);
					listView.setAdapter(artistAdapter);
					
					ProgressBar progressView = getProgressView();
					if(progressView!=null){
						// The kept adapter already holds rows, so no load is pending and the
						// spinner is hidden.
						progressView.setVisibility(View.GONE);
					}
				}
			}
		}
		
		MainActivity mainActivity = (MainActivity)getActivity();
		if(mainActivity!=null){
			// Title and icon are set on every start because the activity's action bar is shared
			// with other fragments.
			mainActivity.setNavigationTitle(R.string.navigation_artist);
			
			ActionBar actionBar = mainActivity.getSupportActionBar();
			if(actionBar!=null){
				actionBar.setIcon(R.drawable.simplified_menu_ikon);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_artists, null);
		FancyCoverFlow carouselView = (FancyCoverFlow) view.findViewById(R.id.carouselView);
		carouselView.setReflectionEnabled(false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		ProgressBar progressView = (ProgressBar) view.findViewById(R.id.progressView);
		// Views are stored here and read back through the getters by onStart and the listeners.
		setProgressView(progressView);
		setCarouselView(carouselView);
		setListView(listView);
		
		return view;
	}
	
	/**
	 * Debounces carousel selection: each selection cancels any pending updateThread and posts a
	 * new one one second later, so only the last initial in a quick run is fetched.
	 */
	private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

		// Created on the thread that builds the fragment, so updateThread runs on that thread.
		private Handler handler = new Handler();
		
		// Detaches the adapter and the scroll listener and clears the listener's state before
		// fetching, so rows of the old initial are not shown and do not trigger more loads.
		public Runnable updateThread = new Runnable() {
			public void run() {
				ListView listView = getListView();
				if(listView!=null) {
					listView.setAdapter(null);
					listView.setOnScrollListener(null);
					scrollListener.clear();
				}
				fetchData(selectedChar);
				ProgressBar progressView = getProgressView();
				if(progressView!=null){
					progressView.setVisibility(View.VISIBLE);
				}
			}
		};

		public void onItemSelected(AdapterView<?> parent, View view,
				final int position, long id) {
			
			// Offline selections only show the host activity's network alert; the pending load is
			// not cancelled or replaced.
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
				
				if(view!=null){
					
					// For example, moving quickly over A, B and C posts three updates, but each
					// one cancels the previous, so only C is loaded.
					handler.removeCallbacks(updateThread);
					
					int wrappedPosition = position;
					
					// the carousel repeats the data set, so wrap the position back into it
					if(position>=carouselDataSet.size()){
						// For example, position 32 gives 32 % 29 = 3, which is "Ç".
						wrappedPosition = position%carouselDataSet.size();
					}
					
					String value = carouselDataSet.get(wrappedPosition);
					if(value!=getSelectedChar()){
						setSelectedChar(value);
						// A new initial re-enables loading and sets the offset to 0, so fetchData
						// requests its first page, shown from its top.
						scrollListener.setLoadEnabled(true);
						paginationIndex = 0;
						artistIndex = 0;
					}
					else{
						
						// Picking the same initial again keeps the offset and row, and hides the
						// spinner. updateThread is still posted below.
						handler.post(new Runnable() {
							public void run() {
								ProgressBar progressView = getProgressView();
								if(progressView!=null){
									progressView.setVisibility(View.GONE);
								}
							}
						});
					}
					
					carouselIndex = wrappedPosition;
					handler.postDelayed(updateThread, 1000);
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	private final BaseEndlessScrollListener scrollListener = new BaseEndlessScrollListener() {
		
		private int lastFirstVisibleItem = 0;
		
		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			
			log("scroll called");
						
			if(isLoadEnabled){
				
				log("scroll more");
				
				// The initial at request time, compared with selectedChar when the page arrives.
				final String initial = selectedChar;
				ArtistByInitialUtility.sharedInstance().fetchJobWithPagination(new OnJobDoneListener<List<Artist>>() {
					public void onJobDone(int status, final List<Artist> dataSet) {
						
						// A page of an initial that is no longer selected is dropped.
						if(dataSet!=null && initial.equals(selectedChar)){
							
							final int pageSize = PAGE_SIZE;
							// The offset moves on by 50 for each accepted page, so after the first
							// page it reads 50, then 100, then 150.
							paginationIndex+=pageSize;
							
							log("New items arrived! / "+dataSet.size());
							
							// A full page means more rows may exist. For example, 50 rows keep
							// loading on, while 37 rows turn it off.
							if(dataSet.size()==pageSize){
								setLoadEnabled(true);
							}
							else{
								setLoadEnabled(false);
							}
							
							final ListView listView = getListView();
							if(listView!=null){
								// Posted to the list's thread so the adapter is changed there.
								listView.post(new Runnable() {
									public void run() {
										artistAdapter.addAll(dataSet);
										artistAdapter.notifyDataSetChanged();
									}
								});
							}
						}
						else{
							log("New items never be arrived!");
						}
					}
				}, initial, String.valueOf(paginationIndex), String.valueOf(PAGE_SIZE));
			}
		}

		@Override
		public void onScrollState(AbsListView view, int scrollState) {
			
			ListView listView = getListView();
			// Only scrolls of this fragment's list move the carousel.
			if(listView.getId() == view.getId()) {
				
				final FancyCoverFlow carouselView = getCarouselView();
				
				final int currentFirstVisibleItem = listView.getFirstVisiblePosition();
	            final int currentLastVisibleItem = listView.getLastVisiblePosition();

	            // While the last row is visible, the carousel is not toggled and
	            // lastFirstVisibleItem is not updated.
	            if(currentLastVisibleItem!=listView.getAdapter().getCount()-1){
	            
		            // A larger first visible position means the list moved down, so the carousel
		            // is hidden; scrolling back up shows it again. requestLayout lets the list
		            // fill or give back the space.
		            if (currentFirstVisibleItem > this.lastFirstVisibleItem) {
		            	
		            	if(carouselView!=null && carouselView.getVisibility()==View.VISIBLE){
		            		carouselView.setVisibility(View.GONE);
		            		listView.requestLayout();
		            	}
		            }
		            else if(currentFirstVisibleItem < this.lastFirstVisibleItem) {
		            	
		            	if(carouselView!=null && carouselView.getVisibility()==View.GONE){
		            		carouselView.setVisibility(View.VISIBLE);
		            		listView.requestLayout();
		            	}
		            }
		            
		            this.lastFirstVisibleItem = currentFirstVisibleItem;
	            }
			}
		}

		@Override
		public void setLoadEnabled(boolean value) {
			// Sets the flag that onLoadMore checks before it requests a page.
			isLoadEnabled = value;
		}
	};
	
	/**
	 * Requests the page for key at the current paginationIndex and replaces the list's adapter
	 * with the result, then re-attaches the click and scroll listeners.
	 */
	private void fetchData(final String key){
		
		ArtistByInitialUtility.sharedInstance().fetchJobWithPagination(new OnJobDoneListener<List<Artist>>() {
			public void onJobDone(int status, final List<Artist> dataSet) {
				
				// isAdded drops results that arrive after the fragment is detached.
				if(dataSet!=null && isAdded()){
					
					// The next page starts at 50 whatever size this page had.
					paginationIndex = PAGE_SIZE;
					
					final ListView listView = getListView();
					if(listView!=null && isAdded()){
						
						artistAdapter = new ArtistAdapter(getActivity(), dataSet);
						
						listView.post(new Runnable() {
							public void run() {
								
								listView.setAdapter(artistAdapter);
								listView.setOnItemClickListener(itemClickListener);
								listView.setOnScrollListener(scrollListener);
								// Loading is turned on again for the new list, even if the
								// previous list had stopped.
								scrollListener.setLoadEnabled(true);
								
								ProgressBar progressView = getProgressView();
								
								// Row 0 is already at the top, so it needs no scroll.
								if(artistIndex != 0){
									listView.smoothScrollToPosition(artistIndex);
								}
								
								if(progressView!=null){
									progressView.setVisibility(View.GONE);
								}
							}
						});
					}
				}
				// A failed first page leaves the list empty and says so.
				else if(isAdded()){
					ProgressBar progressView = getProgressView();
					if(progressView!=null){
						progressView.setVisibility(View.GONE);
					}
					Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_LONG).show();
				}
			}
		}, key, String.valueOf(paginationIndex), String.valueOf(PAGE_SIZE));
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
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
				final Object object = adapter.getItem(position);
				
				if(object!=null){
					// The item at the tapped position is cast to Artist and passed as a
					// parcelable.
					final Artist artist = (Artist)object;
					if(artist!=null){

						final MainActivity mainActivity = (MainActivity)getActivity();
						
						if(mainActivity!=null){
							mainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
									
									ArtistContentDetailFragment detailFragment = new ArtistContentDetailFragment();
									// The detail fragment is given a reference to this fragment.
									detailFragment.setBaseSupportFragment(ArtistFragment.this);
									
									Bundle bundle = new Bundle();
									bundle.putParcelable("bundle.key.artist.item", artist);
									detailFragment.setArguments(bundle);
									FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
									fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
									fragmentTransaction.replace(R.id.containerFragment, detailFragment);
									fragmentTransaction.addToBackStack(null);
									// commitAllowingStateLoss lets the change go ahead after the
									// activity has saved its state, at the cost of not restoring
									// it.
									fragmentTransaction.commitAllowingStateLoss();
								}
							});
						}
					}
					
					// Stored so onStart or fetchData can scroll back to this row.
					artistIndex = position;
				}
			}
		}
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menus, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected boolean isLogEnabled() {
		// Logging is on, so the log calls in onLoadMore are active.
		return true;
	}

	@Override
	protected String getLogTag() {
		return ArtistFragment.class.getSimpleName();
	}

	public void setListView(ListView listView) {
		// A null view is stored as null rather than as an empty reference.
		this.listView = listView==null?null:new WeakReference<ListView>(listView);
	}
	
	public ListView getListView() {
		return this.listView==null?null:this.listView.get();
	}
	
	public void setCarouselView(FancyCoverFlow carouselView) {
		this.carouselView = carouselView;
	}
	
	public FancyCoverFlow getCarouselView(){
		return this.carouselView;
	}
	
	public void setProgressView(ProgressBar progressView) {
		this.progressView = progressView==null?null:new WeakReference<ProgressBar>(progressView);
	}
	
	public ProgressBar getProgressView(){
		return this.progressView==null?null:this.progressView.get();
	}
	
	public void setSelectedChar(String selectedChar) {
		this.selectedChar = selectedChar;
		// Changing the initial always re-enables endless loading.
		scrollListener.setLoadEnabled(true);
	}

	public String getSelectedChar() {
		return selectedChar;
	}
	
	/**
	 * True only when there is an active, connected network. It needs an attached activity for
	 * getSystemService.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
