/*
 * Shows a grid of results for one genre or mood keyword that arrives in the arguments, loading the
 * first page once and reusing the adapter when the fragment starts again. onCreate reads the
 * keyword and the type flag, onCreateView keeps weak references to the grid and progress bar, and
 * onStart either starts the fetch or rebinds the kept adapter. Tapping a grid item opens a detail
 * fragment for that item, while the click listener handed to the adapter opens a queue dialog;
 * both check for an active connection first. Back navigation and every menu item except search
 * replace the container with the fragment that opened this one.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.ExploreDetailAdapter;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.utility.ExploreByGenreUtility;
import com.telnotia.android.utility.ExploreByMoodUtility;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.util.StringUtility;

/**
 * Discover Mood And Genre
 * 
 * @see BaseSupportFragment
 * 
 * 
 */
public class ExploreDetailFragment extends BaseSupportFragment {
	/**
	 * Paging offset & page size
	 */
	private int skip = 0,top = 12;
	
	/**
	 * BaseSupportFragment
	 */
	private BaseSupportFragment baseSupportFragment = null;

	/**
	 * Last Select Item Index
	 */
	private int index = 0;

	/**
	 * Bundle Key
	 */
	public static final String KEY_TYPE = "bundle.key.type",
			KEY_WORD = "bundle.key.word";

	/**
	 * Type & Key Word
	 */
	private String keyWord = null;
	/**
	 * Read from KEY_TYPE in onCreate; true selects the mood utility and getColor(1) in onStart,
	 * false selects the genre utility and getColor(0).
	 */
	private boolean isMood = false;

	/**
	 * onClickListener
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		// Handed to the adapter as its click listener; the clicked view's tag must hold the
		// Integer grid position, which is used to look up the item in gridAdapter.
		@Override
		public void onClick(View v) {
			// Check Network Availability
			if (!isNetworkAvailable()) {
				// No Connetion Alert
				Activity activity = getActivity();
				// The alert is raised through whichever activity hosts this fragment; any host
				// that is not MainActivity is handled as PutSongIntoPlayListActivity.
				if (activity instanceof MainActivity) {
					((MainActivity) activity).showNetworkAlert();
				}else{
					((PutSongIntoPlayListActivity) activity).showNetworkAlert();
				}
			} else {
				// Bind Data Set
				Integer position = (Integer) v.getTag();
				GenericObject genericObject = gridAdapter
						.getItem(position);
				MainActivity mainActivity = (MainActivity) getActivity();
				if (mainActivity != null) {
					// QueueDialog
					QueueDialog queueDialog = new QueueDialog();
					// The chosen item travels to the dialog under the key
					// "bundle.key.generic.object", and the dialog is shown with no tag through the
					// host's support fragment manager.
					Bundle args = new Bundle();
					args.putParcelable("bundle.key.generic.object",
							genericObject);
					queueDialog.setArguments(args);
					FragmentTransaction ft = mainActivity
							.getSupportFragmentManager().beginTransaction();
					queueDialog.show(ft, null);
				}
			}
		}
	};

	/**
	 * Base Last Fragment
	 * 
	 * @param baseSupportFragment
	 */
	public void setBaseSupportFragment(BaseSupportFragment baseSupportFragment) {
		this.baseSupportFragment = baseSupportFragment;
	}

	/**
	 * Base Last Fragment
	 * 
	 * @return BaseSupportFragment
	 */
	public BaseSupportFragment getBaseSupportFragment() {
		return baseSupportFragment;
	}

	/**
	 * GridView
	 */
	private WeakReference<GridView> gridView = null;

	/**
	 * GridView
	 * 
	 * @param value
	 */
	public void setGridView(GridView value) {
		// A weak reference does not keep the grid alive, so getGridView returns null after a null
		// was set or once the view is collected, and every caller checks for null.
		gridView = value == null ? null : new WeakReference<GridView>(value);
	}

	/**
	 * GridView
	 * 
	 * @return
	 */
	public GridView getGridView() {
		return gridView == null ? null : gridView.get();
	}

	/**
	 * ExploreDetailAdapter
	 */
	private ExploreDetailAdapter gridAdapter = null;

	/**
	 * ProgressBar
	 */
	private WeakReference<ProgressBar> progressView = null;

	/**
	 * ProgressBar
	 * 
	 * @param value
	 */
	public void setProgressView(ProgressBar value) {
		// Same weak holding as the grid; the bar is looked up again each time it is hidden.
		progressView = value == null ? null : new WeakReference<ProgressBar>(
				value);
	}

	/**
	 * ProgressBar
	 * 
	 * @return
	 */
	public ProgressBar getProgressView() {
		return progressView == null ? null : progressView.get();
	}

	/**
	 * onItemClickListener
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Installed on the grid only when an adapter is bound, so taps can only reach positions
		// the adapter holds.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Check Network Availability
			if (!isNetworkAvailable()) {
				// No Connetion Alert
				Activity activity = getActivity();
				if (activity instanceof MainActivity) {
					((MainActivity) activity).showNetworkAlert();
				}else{
					((PutSongIntoPlayListActivity) activity).showNetworkAlert();
				}
			} else {

				// Bind Data Set
				final GenericObject genericObject = gridAdapter
						.getItem(position);
				final MainActivity mainActivity = (MainActivity) getActivity();
				// Implement New Framgent
				if (genericObject != null && mainActivity != null) {
					// The transaction adds this step to the back stack and is committed with
					// commitAllowingStateLoss, so a commit after the host saved its state does not
					// throw.
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Music Content Detail Fragment
							MusicContentDetailFragment musicContentDetailFragment = new MusicContentDetailFragment();
							// The detail fragment gets this fragment as the one to return to.
							musicContentDetailFragment
									.setBaseSupportFragment(ExploreDetailFragment.this);
							// Bundle Args
							musicContentDetailFragment
									.setGenericObject(genericObject);
							FragmentTransaction ft = mainActivity
									.getSupportFragmentManager()
									.beginTransaction();
							ft.setCustomAnimations(R.anim.push_left_in,
									R.anim.push_right_out);
							ft.addToBackStack(null);
							ft.replace(R.id.containerFragment,
									musicContentDetailFragment);
							ft.commitAllowingStateLoss();
						}
					});
				}
				// The tapped position is kept even when the item or host was null; onStart scrolls
				// back to it when the kept adapter is rebound.
				index = position;
			}
		}
	};

	/**
	 * Logging is switched off for this fragment, and no log tag is supplied.
	 */
	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	/**
	 * Check Internet Connection
	 * 
	 * @return boolean
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Counts as online only when an active network exists and reports connected; no active
		// network gives false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Replaces the container with the fragment from setBaseSupportFragment, using the reverse
	 * animation pair, and records the step on the back stack; nothing happens when that fragment
	 * or the host is missing.
	 */
	@Override
	public void goBack() {
		// Return to the previous fragment
		final MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			final BaseSupportFragment baseSupportFragment = getBaseSupportFragment();
			if (baseSupportFragment != null) {
				FragmentTransaction ft = mainActivity
						.getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
				ft.replace(R.id.containerFragment, baseSupportFragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();		
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		// Without arguments keyWord stays null and isMood false, so onStart fetches nothing, the
		// progress bar stays visible and the title is set from null.
		if(args != null){
			keyWord = args.getString(KEY_WORD);
			isMood = args.getBoolean(KEY_TYPE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		super.onStart();
		// Load the data set only once
		if (gridAdapter == null) {
			// gridAdapter stays null until a fetch returns a list, so each onStart before then
			// starts the fetch again; an empty keyword skips fetching entirely.
			if(!StringUtility.isNullOrEmpty(keyWord)){
				if(isMood){
					// Only the first page is requested: skip 0 and top 12, sent as the strings "0"
					// and "12". The status passed back is not used.
					ExploreByMoodUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {
						@Override
						public void onJobDone(int status,final List<GenericObject> dataSet) {
							// A null list or a fragment that is no longer attached ends the
							// callback without changes, leaving the progress bar shown.
							if (dataSet == null || !isAdded()) {
								return;
							}
							// The adapter is built where the callback runs, but the grid itself is
							// touched only inside gridView.post, so binding happens on the view's
							// UI thread.
							gridAdapter = new ExploreDetailAdapter(getActivity(),
									dataSet);
							gridAdapter.setOnClickListener(clickListener);
							// 1 is odd, so mood results take the second of getColor's two colors.
							gridAdapter.setColor(getColor(1));
							// If the grid reference is gone, the adapter is still kept, and the
							// next onStart binds it through the rebind branch.
							final GridView gridView = getGridView();
							if (gridView != null) {
								gridView.post(new Runnable() {
									@Override
									public void run() {
										// Binding also installs the item listener, sets a white
										// background and hides the progress bar, ending the
										// loading state.
										gridView.setAdapter(gridAdapter);
										gridView.setOnItemClickListener(itemClickListener);
										gridView.setBackgroundColor(Color.WHITE);
										ProgressBar progressBar = getProgressView();
										if (progressBar != null) {
											progressBar.setVisibility(View.GONE);
										}
									}
								});
							}
						}
					} ,String.valueOf(skip), String.valueOf(top), keyWord);
				}else{
					ExploreByGenreUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {
						@Override
						public void onJobDone(int status,final List<GenericObject> dataSet) {
							if (dataSet == null || !isAdded()) {
								return;
							}
							gridAdapter = new ExploreDetailAdapter(getActivity(),
									dataSet);
							gridAdapter.setOnClickListener(clickListener);
							// 0 is even, so genre results take the first of getColor's two colors.
							gridAdapter.setColor(getColor(0));
							final GridView gridView = getGridView();
							if (gridView != null) {
								gridView.post(new Runnable() {
									@Override
									public void run() {
										gridView.setAdapter(gridAdapter);
										gridView.setOnItemClickListener(itemClickListener);
										gridView.setBackgroundColor(Color.WHITE);
										ProgressBar progressBar = getProgressView();
										if (progressBar != null) {
											progressBar.setVisibility(View.GONE);
										}
									}
								});
							}
						}
					} ,String.valueOf(skip), String.valueOf(top), keyWord);
				}
			}
		} else {
			// Runs when the fragment starts again with a kept adapter, for example after returning
			// from the back stack with a newly created view.
			GridView gridView = getGridView();
			if (gridView != null) {
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(itemClickListener);
				gridView.setBackgroundColor(Color.WHITE);
				// Because index also starts at 0, tapping the first item leads to no scroll; any
				// other last tapped position is scrolled to smoothly.
				if(index != 0){
					gridView.smoothScrollToPosition(index);
				}
				ProgressBar progressView = getProgressView();
				if (progressView != null) {
					progressView.setVisibility(View.GONE);
				}
			}
		}
		// Update Title
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			// The keyword becomes the navigation title and the back icon replaces the action bar
			// icon.
			mainActivity.setNavigationTitle(keyWord);
			ActionBar actionBar = mainActivity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setIcon(R.drawable.simplified_back_ikon);
			}
		}
	}
	
	public int getColor(int value){
		// Even values give the first parsed color and odd values the second; for example
		// getColor(-3) gives -3 % 2 = -1, which is not 0, so it also takes the second.
		return value % 2 == 0 ? Color.parseColor("#258EF0") : Color.parseColor("#CD092C");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menus, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no container layout parameters are applied; the bar is made
		// visible here and stays so until data is bound.
		View v = inflater.inflate(R.layout.fragment_dynamic_home, null);
		// GridView
		GridView gridView = (GridView) v.findViewById(R.id.gridView);
		ProgressBar progressView = (ProgressBar) v
				.findViewById(R.id.progresBarView);
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
		setProgressView(progressView);
		// Set GridView
		setGridView(gridView);
		return v;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search falls through to the default handling; any other item returns to the fragment
		// from setBaseSupportFragment the same way goBack does.
		switch (item.getItemId()) {
		case R.id.search:
			return super.onOptionsItemSelected(item);
		default:
			final MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity != null) {
				final BaseSupportFragment baseSupportFragment = getBaseSupportFragment();
				if (baseSupportFragment != null) {
					FragmentTransaction ft = mainActivity
							.getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
					ft.replace(R.id.containerFragment, baseSupportFragment);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();		
				}
			}
			break;
		}
		// Every item other than search is reported as handled, even when no return fragment was
		// set.
		return true;
	}
}
