/*
 * Shows a grid of playlists and opens one when it is tapped. onCreateView keeps the grid and the
 * progress bar behind weak references. On the first onStart it fetches the list through
 * PlayListUtility, and the callback builds gridAdapter and hands it to the grid. Later starts
 * reuse that adapter and scroll back to the last tapped item. A tap first checks connectivity. It
 * then swaps PlayListContentDetailFragment into containerFragment on the back stack and records
 * the tapped position in index.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.PlayListAdapter;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.utility.PlayListUtility;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;

public class PlayListFragment extends BaseSupportFragment {
	
	/**
	 * Properties
	 **/
	private WeakReference<GridView> gridView = null;
	
	private WeakReference<ProgressBar> progressView = null;
	
	/**
	 * Stays null until the first fetch delivers a non-null result. From then on onStart reuses it
	 * instead of fetching again.
	 */
	private PlayListAdapter gridAdapter = null;
	
	/**
	 * Position of the last tapped item. onStart scrolls back to it only when it is non-zero, since
	 * position 0 is already at the top.
	 */
	private int index = 0;
	
	/**
	 * Sent to fetchJob as strings: "0" here and "12" for top. Nothing in this class changes them,
	 * so every fetch sends the same pair.
	 */
	private int skip = 0;
	
	private int top = 12;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
			// When offline, the alert goes through whichever host activity is attached. Returning
			// early also leaves index unchanged.
			if (!isNetworkAvailable()) {
				Activity activity = getActivity();
				if (activity instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity)activity;
					mainActivity.showNetworkAlert();
				} else {
					PutSongIntoPlayListActivity putSongActivity = (PutSongIntoPlayListActivity) activity;
					putSongActivity.showNetworkAlert();
				}
				return;
			}
			
			// The item comes from the clicked adapter by position. A null item skips navigation,
			// but index is still updated below.
			final GenericObject genericObject = (GenericObject) parent.getAdapter().getItem(index);
			if (genericObject != null) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				if (mainActivity != null) {
					mainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							PlayListContentDetailFragment fragment = new PlayListContentDetailFragment();
							
							FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							
							// Hands this fragment to the detail fragment as its base fragment.
							fragment.setBaseSupportFragment(PlayListFragment.this);
							
							Bundle bundle = new Bundle();
							// The header title is read from gridAdapter at the same position. This
							// relies on the clicked adapter being gridAdapter.
							bundle.putString("playlistHeader", gridAdapter.getItem(index).getTitle().toString());
							bundle.putBoolean("userOrDefault", true);
							bundle.putParcelable("genericObject", genericObject);
							fragment.setArguments(bundle);
							
							fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
							fragmentTransaction.replace(R.id.containerFragment, fragment);
							fragmentTransaction.addToBackStack(null);
							// Allowing state loss lets the transaction commit even after the
							// activity has saved its state, but the change is then not restored
							// with it.
							fragmentTransaction.commitAllowingStateLoss();
						}
					});
				}
			}
			PlayListFragment.this.index = index;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu below would never be called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The progress bar is shown from inflation until an adapter is attached in onStart.
		View rootView = inflater.inflate(
				R.layout.fragment_dynamic_home, null);
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
		ProgressBar progressView = (ProgressBar) rootView.findViewById(R.id.progresBarView);
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
		setProgressView(progressView);
		setGridView(gridView);
		return rootView;
	}
	
	@Override
	public void goBack() {
		// Going back selects navigation category 2.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.getNavigationFragment().selectCategory(2);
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
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menus, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		final GridView gridView = getGridView();
		if (gridAdapter == null) {
			if (gridView != null) {
				// Runs only when no adapter exists yet. The callback drops a null result or a
				// detached fragment, which leaves the progress bar visible. Otherwise the adapter
				// swap is posted to the grid so it runs on the UI thread.
				PlayListUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {
					
					@Override
					public void onJobDone(int code,final List<GenericObject> result) {
						if (result != null && isAdded()) {
							gridAdapter = new PlayListAdapter(getActivity(), result);
							
							gridView.post(new Runnable() {
								
								@Override
								public void run() {
									gridView.setAdapter(gridAdapter);
									gridView.setOnItemClickListener(itemClickListener);
									
									ProgressBar progressView = getProgressView();
									if (progressView != null) {
										progressView.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				}, String.valueOf(skip), String.valueOf(top));
			}
		} else {
			// Reuse path. The adapter and listener are re-attached to the new grid, because
			// onCreateView may have made a fresh one.
			if (gridView != null) {
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(itemClickListener);
				if (index != 0) {
					gridView.smoothScrollToPosition(index);
				}
				
				ProgressBar progressView = getProgressView();
				if (progressView != null) {
					progressView.setVisibility(View.GONE);
				}
			}
		}
		
		// The title and icon are reset on every start, whichever path was taken.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.setNavigationTitle("Playlistler");
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setIcon(R.drawable.simplified_menu_ikon);
			}
		}
	}
	
	public void setGridView(GridView view) {
		this.gridView = view == null ? null : new WeakReference<GridView>(view);
	}
	
	public GridView getGridView() {
		return this.gridView == null ? null : this.gridView.get();
	}
	
	public void setProgressView(ProgressBar view) {
		this.progressView = view == null ? null : new WeakReference<ProgressBar>(view);
	}
	
	public ProgressBar getProgressView() {
		return this.progressView == null ? null : this.progressView.get();
	}

	/**
	 * True only when an active network exists and reports connected. No active network gives
	 * false.
	 */
	private boolean isNetworkAvailable() {
		Activity activity = getActivity();
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

}
