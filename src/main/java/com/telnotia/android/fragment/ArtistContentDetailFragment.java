/*
 * Shows one artist's music videos, albums and playlists in three lists stacked inside a scroll
 * view, for an Artist passed in the fragment arguments. On the first start it fetches the artist's
 * page regions. When the second region has a matching contents control, it starts three
 * independent fetches whose callbacks build adapters and post the binding to each list's own view.
 * Each bound list gets a fixed height equal to its measured content, so the outer scroll view does
 * all the scrolling. Adapters survive the view and are rebound on later starts, while views are
 * held only through weak references.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.ArtistDetailAlbumAdapter;
import com.telnotia.android.adapter.ArtistDetailMusicAdapter;
import com.telnotia.android.adapter.PlayListAdapter;
import com.telnotia.android.model.Artist;
import com.telnotia.android.model.Control;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.Region;
import com.telnotia.android.utility.AlbumByArtistUtility;
import com.telnotia.android.utility.ArtistDetailUtility;
import com.telnotia.android.utility.MusicVideoByArtistUtility;
import com.telnotia.android.utility.PlayListByArtistUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;

public class ArtistContentDetailFragment extends BaseSupportFragment  {
	/**
	 * Arguments key under which onCreate reads the Artist as a Parcelable; without it the artist
	 * stays null.
	 */
	public static final String KEY_ARTIST =  "bundle.key.artist.item";
	
	private static final String KEY_COUNT = "Count";
	/**
	 * The only control name this class matches, compared ignoring case against each control in the
	 * second fetched region.
	 */
	private static final String KEY_CONTENTS_BY_TYPE_AND_URL = "ContentsByTypeAndUrl";
	private static final String KEY_PLAY_LIST = "PlayList";
	private static final String KEY_ALBUM_CONTAINER = "AlbumContainer";
	private static final String KEY_MUSIC_VIDEO= "MusicVideo";
	private static final String KEY_TYPE = "Type";
	
	
	/**
	 * Set once in onCreate from the arguments; its URL drives every fetch, and its title and files
	 * feed the action bar and the list header row.
	 */
	private Artist artist = null;
	/**
	 * Adapters are kept across view rebuilds; onStart checks whether the music and album adapters
	 * are null to choose between fetching and rebinding.
	 */
	private ArtistDetailMusicAdapter musicAdapter = null;
	private ArtistDetailAlbumAdapter albumAdapter = null;
	private PlayListAdapter playListAdapter = null;
	
	/**
	 * View fields are weak references set in onCreateView; the getters return null when a
	 * reference was never set or its view has been collected, and every caller checks for that.
	 */
	private java.lang.ref.WeakReference<ProgressBar> progressView;
	private java.lang.ref.WeakReference<ScrollView> scrollView = null;
	
	private int scrollPosition = 0;
	/**
	 * Fragment that goBack and any non-search menu item put back into the container; while it is
	 * null, both leave the screen unchanged.
	 */
	private BaseSupportFragment baseSupportFragment = null;
	
	private WeakReference<ListView> musicListView;
	private WeakReference<GridView> albumListView;
	private WeakReference<GridView>playListView; 
	/**
	 * When the first load has more than five items, holds the fetched items from the fourth on;
	 * they are appended to the list when the more entry is tapped.
	 */
	private List<GenericObject> dataSet;
	/**
	 * Paging for the more fetch: skip starts at 0 and grows by top, which is 8, just before each
	 * request, so the first tap asks for skip 8 and the second for skip 16.
	 */
	private int musicVideoSkip = 0;
	private int musicVideoTop = 8; 
	
	
	
	
	public ArtistContentDetailFragment() {
		super();
	}

	
	/**
	 * Inflates without a parent and only records the views; binding and sizing happen later, in
	 * onStart or in the fetch callbacks.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_artist_detail, null);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		ListView musicListView = (ListView) view.findViewById(R.id.musicListView);
		GridView albumListView = (GridView) view.findViewById(R.id.albumListView);
		GridView playListView = (GridView) view.findViewById(R.id.playListView);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressView);
		setProgressView(progressBar);
		setScrollView(scrollView);
		setAlbumListView(albumListView);
		setMusicListView(musicListView);
		setPlayListView(playListView);
				
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The adapters outlive the view. When the view is rebuilt, for example on return from the
		// back stack, a second start rebinds the adapters that loaded instead of fetching again.
		if (this.artist != null && this.musicAdapter == null && this.albumAdapter == null) {
			// The listener collects matching controls into its own field and calls loadData only
			// if at least one was found; with none found nothing loads and the progress bar stays
			// visible.
			ArtistDetailUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<Region>>() {
				
				// Index of the second region, the only one searched.
				private final static int KEY_SECOND = 1;
				private List<Control> controls = new ArrayList<Control>();
				
				public void onJobDone(int status, List<Region> regions) {
					// Fewer than two regions, a null list or a detached fragment skip the search,
					// so the field stays empty and nothing loads.
					if (regions != null && regions.size() >= 2 && isAdded() == true) {
					Region regionSecond = regions.get(KEY_SECOND);
					if (regionSecond != null) {
						// This local list shadows the listener's field of the same name; matches
						// are copied from it into the field.
						List<Control> controls = regionSecond.getControlList();
						for(int i = 0, count = controls.size(); i < count; i++) {
							Control control = controls.get(i);
							String iXName = control.getiXName();
							if (iXName.equalsIgnoreCase(KEY_CONTENTS_BY_TYPE_AND_URL) == true) {
								this.controls.add(control);
							}
						}
					}
				}
					if (this.controls.size() > 0) {
						loadData(this.controls);
					}
				}
			}, this.artist.getUrl());
		}
		else {
			// Reached when either the music or the album adapter exists, so a partly finished load
			// is rebound as it stands rather than fetched again.
			final ListView listView = this.getMusicListView();
			if (listView != null && this.musicAdapter != null) {
				listView.setAdapter(this.musicAdapter);
				listView.setOnItemClickListener(musicVideoClickListener);
				this.musicAdapter.setOnClickListener(clickListener);
				// The cast requires the list's parent to be a LinearLayout. The height is computed
				// after setAdapter because getListViewHeight measures the rows of the view's
				// current adapter.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
				final int height = this.getListViewHeight(listView);
				params.height = height;
				listView.requestLayout();
			}
			
			final GridView gridView = this.getAlbumListView();
			if (gridView != null && this.albumAdapter != null) {
				gridView.setAdapter(this.albumAdapter);
				gridView.setOnItemClickListener(albumClickListener);
				this.albumAdapter.getCount();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
				params.height = this.getGridViewHeight(gridView);
				gridView.requestLayout();
			}
			
			final GridView playListView = this.getPlayListView();
			if (playListView != null && this.playListAdapter != null) {
				playListView.setAdapter(this.playListAdapter);
				playListView.setOnItemClickListener(playListClickListener);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playListView.getLayoutParams();
				params.height = this.getGridViewHeight(playListView);
				playListView.requestLayout();
			}
			
			// This progress bar belongs to the newly inflated view, so it is hidden here because
			// the data is already in the adapters.
			final ProgressBar progressBar = this.getProgressView();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
		
		ScrollView scrollView = this.getScrollView();
		if (scrollView != null) {
			scrollView.setBackgroundColor(Color.WHITE);
		}
		
		// Assumes the host is a MainActivity and that artist is set, since the artist's title is
		// read.
		final MainActivity mainActivity = (MainActivity) this.getActivity();
		if (mainActivity != null) {
			mainActivity.getSupportActionBar().setIcon(R.drawable.simplified_back_ikon);
			mainActivity.setNavigationTitle(this.artist.getTitle());
						
		}
	}
	
	/**
	 * The search item goes to the base class. Every other item navigates to the stored fragment
	 * exactly as goBack does, and is reported as handled even when no fragment is stored.
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = false;
		int id = menuItem.getItemId();
		switch (id) {
		case R.id.search:
			handled = super.onOptionsItemSelected(menuItem);
			break;
			
			default:
				BaseSupportFragment fragment = this.getBaseSupportFragment();
				if (fragment != null) {
				MainActivity activity = (MainActivity) this.getActivity();
				if (activity != null) {
					FragmentManager fragmentManager = activity.getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
					transaction.addToBackStack(null);
					transaction.replace(R.id.containerFragment, fragment);
					// commitAllowingStateLoss lets the commit run after the activity has saved its
					// state, at the cost that the change may be lost if that saved state is
					// restored.
					transaction.commitAllowingStateLoss();
				}
				
			}
				handled = true;
		}
		
		return handled;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Enables onCreateOptionsMenu and onOptionsItemSelected for this fragment.
		this.setHasOptionsMenu(true);
		Bundle args = this.getArguments();
		if (args != null) {
			this.artist = args.getParcelable(KEY_ARTIST);
		}
	}
		
	
	/**
	 * Starts three fetches with skip 0 and top 50 for the artist URL; their callbacks may return
	 * in any order, and each fills only its own list.
	 */
	private void loadData(List<Control> controls) { 
				
		this.loadMusicVideo(this.artist.getUrl(), "0", "50");
		this.loadPlaylists(this.artist.getUrl(), "0", "50");
		this.loadAlbums(this.artist.getUrl(), "0", "50");
		
	}
	
	private void loadMusicVideo(String iFilter, String iSkip, String iTop) {
		
		MusicVideoByArtistUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {

			@Override
			public void onJobDone(int responseCode, List<GenericObject> genericObjects) {
				// A null result or a detached fragment leaves the music list empty and the
				// progress bar shown.
				if (genericObjects != null && isAdded() == true) {
				// Copy of the fetched items taken before the header row is inserted, so its
				// indexes match the fetch result.
				dataSet = new ArrayList<GenericObject>();
				int size = genericObjects.size();
				for (int i = 0; i < size; i++) {
					GenericObject genericObject = genericObjects.get(i);
					dataSet.add(genericObject);
				}
				
				final List<GenericObject> sharedDataSet;
				// With more than 5 results the list shows the artist header, the first three
				// fetched items and a type 1 "more" entry. dataSet keeps the fetched items from
				// the fourth on, to be appended when "more" is tapped.
				if (size > 5) {
					// show the first items plus a "more" entry, keep the rest for later
					GenericObject artistGenericObject = new GenericObject();
					// The header row at index 0 carries the artist's files.
					artistGenericObject.setFileList(artist.getFiles());
					genericObjects.add(0,artistGenericObject);
					
					GenericObject genericObject = new GenericObject();
					// Type value 1 marks the more entry, which musicVideoClickListener treats as a
					// paging request.
					genericObject.setTypeValue(1);
					// Worked example: ten fetched items become the header plus f0 to f9.
					// subList(0, 4) keeps the header, f0, f1 and f2, and the more entry makes five
					// rows. dataSet keeps f3 to f9, seven items.
					sharedDataSet = genericObjects.subList(0, 4);
					dataSet = dataSet.subList(3, dataSet.size());
					sharedDataSet.add(genericObject);

				}
				else  {
					// Five or fewer items, including none, are shown in full after the header;
					// with none the list holds only the header row.
					GenericObject artistGenericObject = new GenericObject();
					artistGenericObject.setFileList(artist.getFiles());
					genericObjects.add(0, artistGenericObject);
					sharedDataSet = genericObjects;
				
				}
					
					// The adapter is built in the callback, while binding is posted to the list
					// view so that it runs on the UI thread.
					musicAdapter = new ArtistDetailMusicAdapter(getActivity(), sharedDataSet);
					final ListView listView = getMusicListView();
					if (listView != null) {
						listView.post(new Runnable() {
							
							@Override
							public void run() {
								listView.setAdapter(musicAdapter);
								listView.setOnItemClickListener(musicVideoClickListener);
								musicAdapter.setOnClickListener(clickListener);
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
								final int height = getListViewHeight(listView);
								params.height = height;
								listView.requestLayout();
							}
						});
						
					}
										
					// Only this callback hides the progress bar after the first load; the playlist
					// and album callbacks leave it alone.
					Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ProgressBar progressBar = getProgressView();
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}
							}
						});
					}
					
			}
			}
		}, iFilter, iSkip, iTop);
	}

	private void loadPlaylists(String iFilter, String iSkip, String iTop) {
				
		PlayListByArtistUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {

			@Override
			public void onJobDone(int responseCode, final List<GenericObject> genericObjects) {
				if (genericObjects != null && isAdded() == true) {
					int size = genericObjects.size();
					// An empty result hides the playlist grid. A non-empty one fills it.
					if (size <= 0) {
						// Hiding the grid collapses the playlist section; the adapter field stays
						// null, so a later onStart does not rebind it.
						final GridView gridView = getPlayListView();
						if (gridView != null) {
							gridView.post(new Runnable() {
							
								@Override
								public void run() {
									gridView.setVisibility(View.GONE);
								}
							});
									
						}
						
					}
					else {
						// Playlist items get no header row, so grid positions map directly to
						// adapter items in playListClickListener.
						playListAdapter = new PlayListAdapter(getActivity(), genericObjects);
						final GridView gridView = getPlayListView();
						if (gridView != null) {
							gridView.post(new Runnable() {
							
								@Override
								public void run() {
									gridView.setAdapter(playListAdapter);
									gridView.setOnItemClickListener(playListClickListener);
									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
									params.height = getGridViewHeight(gridView);
									gridView.requestLayout();
								}
							});
						}
					}
					
					}
			}
		}, iFilter, iSkip, iTop);
		
	}

	private void loadAlbums(String iFilter, String iSkip, String iTop) {
				
		AlbumByArtistUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {

			@Override
			public void onJobDone(int status, List<GenericObject> genericObjects) {
				if (genericObjects != null && isAdded() == true) {
				final GridView gridView = getAlbumListView();					
				int size = genericObjects.size();
				if (size > 0) {
					// A type 3 entry is placed at index 0 only when albums exist, and
					// albumClickListener ignores position 0, where it sits.
					GenericObject endAlbum = new GenericObject();
					endAlbum.setTypeValue(3);
					genericObjects.add(0,endAlbum);
				}
				
				// An empty result still gets an adapter, so the grid is bound with no cells and
				// sized to the spacing term alone.
				albumAdapter = new ArtistDetailAlbumAdapter(getActivity(), genericObjects);
				if (gridView != null) {
					gridView.post(new Runnable() {
						
						@Override
						public void run() {
							gridView.setAdapter(albumAdapter);
							gridView.setOnItemClickListener(albumClickListener);
							albumAdapter.getCount();
							
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
							params.height =  getGridViewHeight(gridView);
							gridView.requestLayout();
								
								
							}		
					});
											
				}
				}
			
				
			}
		}, iFilter, iSkip, iTop);
		
	}

	
	/**
	 * Returns the full height of all rows plus the dividers between them. Each row is built fresh
	 * from the adapter and measured with no size limit. Example: five rows of 60 px with 1 px
	 * dividers give 300 + 4 = 304. The view must already have an adapter.
	 */
	private int getListViewHeight(ListView iListView) {
		
		ListAdapter adapter = iListView.getAdapter();
		int height = 0;
		int count = adapter.getCount();
		
		for(int i = 0; i < count; i++) {
			View itemView = adapter.getView(i, null, iListView);
			itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
			height += itemView.getMeasuredHeight();
		}
		height += ((adapter.getCount() - 1) * iListView.getDividerHeight());
		
		return height;
	}
	
	/**
	 * Converts a dp value to whole pixels for the current display; for example, 5 dp at density
	 * 2.0 gives 10 px.
	 */
	private int getValue(int iValue) {
		 return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iValue, this.getResources().getDisplayMetrics()));
	}
	

	/**
	 * Estimates the height of a two-column grid. It sums the measured heights of the first count/2
	 * items, one per row. For an odd count it adds one more row at the first cell's height. It
	 * then adds a 5 dp gap for each of count/2 + 1 rows. Example: five cells of 100 px at density
	 * 2.0 give 200 + 100 + 3 × 10 = 330. With no cells the result is one gap, 10 px.
	 */
	private int getGridViewHeight(GridView iGridView) {
		
		ListAdapter adapter = iGridView.getAdapter();
		int height = 0;
		int count = adapter.getCount();
		int horizontalSpacing = 5;
		
		int cellHeight = 0;
		// two columns: measure one cell per row
		for(int i = 0; i < count / 2; i++) {
			View itemView = adapter.getView(i, null, iGridView);
			itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
			height += itemView.getMeasuredHeight();
			if (cellHeight == 0) {
				cellHeight = itemView.getMeasuredHeight();
			}
		}
		int remainder = count % 2;
		if (remainder == 1) {
			
			height += cellHeight;
		 }
		
	    return height + ((count / 2 + 1 ) * this.getValue(horizontalSpacing));
		
	}
	public void setBaseSupportFragment(BaseSupportFragment iFragment) {
		this.baseSupportFragment = iFragment;
	}
	
	public BaseSupportFragment getBaseSupportFragment() {
		return this.baseSupportFragment;
	}
	

	/**
	 * Each setter wraps the view in a new weak reference, and null clears the field.
	 */
	public void setScrollView(ScrollView iView) {
		this.scrollView = iView == null ? null : new WeakReference<>(iView);
	}

	public ScrollView getScrollView() {
		return this.scrollView == null ? null : this.scrollView.get();

	}
	
	public void setProgressView(ProgressBar iView) {
		this.progressView = iView == null ? null : new WeakReference<>(iView);
	}

	public ProgressBar getProgressView() {
		return this.progressView == null ? null : this.progressView.get();
	}
	
	public void setPlayListView(GridView iView) {
		this.playListView = iView == null ? null : new WeakReference<>(iView);
	}
		
	public GridView getPlayListView() {
		return this.playListView == null ? null : this.playListView.get();
	}

	public void setAlbumListView(GridView iView) {
		this.albumListView = iView == null ? null : new WeakReference<>(iView);
	}
			
	public GridView getAlbumListView() {
		return this.albumListView == null ? null : this.albumListView.get();
	}
	
	public void setMusicListView(ListView iView) {
		this.musicListView = iView == null ? null : new WeakReference<>(iView);
	}
	
	public ListView getMusicListView() {
		return this.musicListView == null ? null : this.musicListView.get();
	}
	
	public void setScrollPosition(int iPosition) {
		this.scrollPosition = iPosition;
	}
	 
	public int getScrollPosition() {
		return this.scrollPosition;
	}
	
	
	/**
	 * Does nothing without a stored fragment or activity. Otherwise it replaces the container with
	 * the stored fragment and adds the transaction to the back stack, rather than popping the
	 * stack.
	 */
	public void goBack() {
		BaseSupportFragment fragment = this.getBaseSupportFragment();
		if (fragment != null) {
			MainActivity activity = (MainActivity) this.getActivity();
			if (activity != null) {
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
				transaction.addToBackStack(null);
				transaction.replace(R.id.containerFragment, fragment);
				transaction.commitAllowingStateLoss();
			}
			
		}
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the shared menu resource, whose search item onOptionsItemSelected hands to the
		// base class.
		inflater.inflate(R.menu.menus, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected String getLogTag() {
		return ArtistContentDetailFragment.class.getSimpleName();
	}
	
	@Override
	protected boolean isLogEnabled() {
		return true;
	}
	
	/**
	 * Handles taps on music rows. An offline tap shows the host activity's network alert. A song
	 * row queues the playable songs, and the more entry appends the held-back items.
	 */
	private AdapterView.OnItemClickListener musicVideoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if (isNetworkAvailable() == false) {
				Activity activity = getActivity();
				// Any host other than MainActivity is assumed to be a PutSongIntoPlayListActivity.
				if (activity instanceof MainActivity) {
						((MainActivity)activity).showNetworkAlert();
				}
				else {
						((PutSongIntoPlayListActivity)activity).showNetworkAlert();
				
				}
				return;
			}
			// Maps the header row at position 0 to the first item, and a position at or past the
			// end to the one before it; with five rows, tapping 0 reads index 1.
			int index = position == 0 ? 1 : position;
			int count = parent.getAdapter().getCount();
			index = index >= count ? index - 1 : index;
			final GenericObject object = (GenericObject) parent.getAdapter().getItem(index);
			int value = object.getTypeValue();
			if (value != 1) {
				// Builds the queue from every item that is not a more entry and has media files,
				// in list order.
				final List<GenericObject> songs = new ArrayList<GenericObject>();
				Adapter adapter = parent.getAdapter();
				// Track subtracts one for the header row, so tapping position 2 starts playback at
				// track 1.
				int track = index - 1;
				for (int i = 0; i < adapter.getCount(); i++) {
					GenericObject songObject = (GenericObject) adapter.getItem(i);
					int type = songObject.getTypeValue();
					if (type != 1) {
						if (songObject.getMediaFiles() != null) {
							songs.add(songObject);
						}
					}
				}
				if (songs.size() > 0) {
					// Uses the shared queue on NetdApplication; nothing is queued when no item has
					// media files.
					NetdApplication.queueFragment.fromPlaylist(false);
					NetdApplication.queueFragment.setList(songs, track);
				}
				return;
			}
			
			// From here on, the tapped item is the more entry.
			final Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ProgressBar progressBar = getProgressView();
						if (progressBar != null) {
							progressBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			
			
			MusicVideoByArtistUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {
				

				@Override
				public void onJobDone(int status, List<GenericObject> genericObjects) {
						if (genericObjects != null && isAdded() == true) {
							// Only the size of this result is used. With 1 to 7 items the more
							// entry is removed before dataSet is appended; otherwise dataSet is
							// appended first and the entry removed after. Both paths end with
							// dataSet shown and the more entry gone.
							if (genericObjects.size() < musicVideoTop && genericObjects.size() > 0) {
								final ListView listView = getMusicListView();
								if (listView != null) {
									listView.post(new Runnable() {
										
										@Override
										public void run() {
											ArtistDetailMusicAdapter adapter = (ArtistDetailMusicAdapter) listView.getAdapter();
											if (adapter != null) {
												adapter.remove(object);
												adapter.addAll(dataSet);
												adapter.notifyDataSetChanged();
												LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
												// The height is recomputed after the change so that
												// the outer scroll view holds every row.
												int height = getListViewHeight(listView);
												params.height = height;
												listView.requestLayout();
											}
											
										}
									});
								}
								
							}
							else {
								final ListView listView = getMusicListView();
								if (listView != null) {
									listView.post(new Runnable() {
										
										@Override
										public void run() {
											ArtistDetailMusicAdapter adapter = (ArtistDetailMusicAdapter) listView.getAdapter();
											if (adapter != null) {
												adapter.addAll(dataSet);
												adapter.remove(object);
												adapter.notifyDataSetChanged();
												LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
												int height = getListViewHeight(listView);
												params.height = height;
												listView.requestLayout();
												
											}
											
										}
									});
								}
								
							}
							Activity activity = getActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ProgressBar progressBar = getProgressView();
										if (progressBar != null) {
											progressBar.setVisibility(View.GONE);
										}
									}
								});
							}
				} 	
						else if (isAdded() == true) {
							ProgressBar progressBar = getProgressView();
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
						}
				}
			}, artist.getUrl(), String.valueOf(musicVideoSkip += musicVideoTop), String.valueOf(musicVideoTop));

						 		
		}
	};
	
/**
 * Opens album details for a tapped cell, after the same offline check as the music list.
 */
private AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (isNetworkAvailable() == false) {
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
					((MainActivity)activity).showNetworkAlert();
			}
			else {
					((PutSongIntoPlayListActivity)activity).showNetworkAlert();
			
			}
			return;
		}
		
		// Position 0 holds the type 3 entry that loadAlbums inserts.
		if (position == 0) { return; }
		
		final GenericObject object = (GenericObject) parent.getAdapter().getItem(position);
		if (object != null) {
			final MainActivity activity = (MainActivity) getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
						albumDetailFragment.setGenericObject(object);
						// The album screen is given this fragment as its base fragment.
						albumDetailFragment.setBaseSupportFragment(ArtistContentDetailFragment.this);
						FragmentManager fragmentManager = activity.getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						// These opening animations are the reverse of the pair goBack uses.
						transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
						transaction.replace(R.id.containerFragment, albumDetailFragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();
					}
				});
			}
		
		}	
	 }
};


/**
 * Opens playlist details without a network check; the item is read straight from playListAdapter,
 * which has no header row.
 */
private AdapterView.OnItemClickListener playListClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GenericObject object = playListAdapter.getItem(position);
		PlayListContentDetailFragment fragment = new PlayListContentDetailFragment();
		fragment.setBaseSupportFragment(ArtistContentDetailFragment.this);
		Bundle bundle = new Bundle();
		// The title, a true flag and the item itself go into the new fragment's arguments under
		// these keys.
		bundle.putString("playlistHeader", object.getTitle());
		bundle.putBoolean("userOrDefault", true);
		bundle.putParcelable("genericObject", object);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
		transaction.replace(R.id.containerFragment, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
};


/**
 * Set on the music adapter. The clicked view's tag must be an Integer holding the row position,
 * and the item at that position is passed to a new QueueDialog under the generic-object key.
 */
private View.OnClickListener clickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		if (isNetworkAvailable() == false) {
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
					((MainActivity)activity).showNetworkAlert();
			}
			else {
					((PutSongIntoPlayListActivity)activity).showNetworkAlert();
			
			}
			return;
		}
		
		Integer position = (Integer) v.getTag();
		ListView listView = getMusicListView();
		if (listView != null) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
		final GenericObject object = (GenericObject) adapter.getItem(position);
		
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			QueueDialog queueDialog = new QueueDialog();
			Bundle args = new Bundle();
			args.putParcelable("bundle.key.generic.object", object);
			queueDialog.setArguments(args);
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			queueDialog.show(fragmentTransaction, null);
		}
		}
	}
	}
};

/**
 * True only when an active network exists and is connected. The fragment must be attached, since
 * the connectivity service is requested from the activity.
 */
private boolean isNetworkAvailable() {
	ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = manager.getActiveNetworkInfo();
	return info != null && info.isConnected();
}
}
