/*
 * Runs a three-part search (music videos, albums and artists) for a query taken from the
 * arguments, and shows each part as a two-column GridView inside a scroll view. On its first
 * start, onStart fires one fetch per part through SearchUtility. Each non-empty reply builds a
 * SearchDynamicAdapter whose first item is a header tile; when a page came back full, the last
 * item is a "more" tile. The click listeners either fetch the next page using that part's skip
 * counter or push a detail fragment. Because the grids sit in a scroll view, every adapter change
 * is followed by setting the grid height from getGridViewHeight, and the shared showNoResultText
 * flag decides whether the no-result text shows.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.SearchDynamicAdapter;
import com.telnotia.android.model.Artist;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.utility.SearchUtility;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.util.StringUtility;

/**
 * Keeps the adapters and paging counters in fields, not in views, so when this same instance is
 * shown again with a fresh view, onStart rebinds the old results instead of searching again.
 */
@SuppressWarnings("deprecation")
public class SearchResultFragment extends BaseSupportFragment
{
    /**
     * Argument key for the search text. onCreate reads it, and a null or empty value means onStart
     * makes no request.
     */
    public static final String KEY_QUERY = "bundle.string.query";

    private String query = null;
    /**
     * Views are held through weak references. Each getter returns null before its setter runs or
     * after the view is collected, so callers check for null.
     */
    private WeakReference<ScrollView> scrollView = null;
    private WeakReference<GridView> musicListView = null;
    private WeakReference<GridView> albumListView = null;
    private WeakReference<GridView> artistListView = null;
    private WeakReference<ProgressBar> progressView = null;
    private SearchDynamicAdapter musicAdapter, albumAdapter, artistAdapter;
    /**
     * Paging state per part: skip counts the results already loaded and is sent with the next
     * fetch, and top is the page size. For example, after a full first page of 12 the skip is 12,
     * so the "more" tile sends skip "12" with top "12".
     */
    private int musicVideoSkip = 0, musicVideoTop = 12;
    private int albumSkip = 0, albumTop = 12;
    private int artistSkip = 0, artistTop = 12;
    /**
     * Fragment to show on back, set through setBaseSupportFragment. When it is null, back does
     * nothing.
     */
    private BaseSupportFragment baseSupportFragment;
    private TextView noResultText;
    
    /**
     * Starts true and is only ever set to false, by any part whose reply holds at least one
     * result.
     */
    private boolean showNoResultText = true;

    /**
     * Handles taps in the music grid: the header tile is ignored, the "more" tile loads the next
     * page in place, and any other tile opens its detail.
     */
    private AdapterView.OnItemClickListener musicListClickListener = new AdapterView.OnItemClickListener()
    {

	public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id)
	{
	    // With no connection the host activity shows its alert. Any host that is not MainActivity
	    // is cast to PutSongIntoPlayListActivity, so the fragment must be hosted by one of the
	    // two.
	    if (!isNetworkAvailable())
	    {
		Activity act = getActivity();
		if(act instanceof MainActivity)
		    ((MainActivity) getActivity()).showNetworkAlert();
		else
		    ((PutSongIntoPlayListActivity) getActivity()).showNetworkAlert();
	    }
	    else
	    {
		// Position 0 is always the header tile inserted by requestMusicVideo, so it has no action.
		if (position != 0)
		{
		    final GenericObject object = musicAdapter.getItem(position);
		    // Type 1 marks the "more" tile appended when a page came back full.
		    if (object.getTypeValue() == 1)
		    {
			// Requests the next music page at the current musicVideoSkip, with the same query and
			// type as the first request.
			SearchUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>()
			{

			    public void onJobDone(int status, final List<GenericObject> dataSet)
			    {
				// The next page is applied only if it has items and the fragment is still added.
				// The skip counter advances by the page size before the UI change is posted.
				if (dataSet != null && dataSet.size() > 0 && isAdded())
				{
				    final GridView listView = getMusicListView();
				    musicVideoSkip += dataSet.size();
				    if (listView != null)
				    {
					// View.post queues the adapter change on the main thread, where adapter and
					// layout changes must happen.
					listView.post(new Runnable()
					{

					    // Moves the "more" tile to the end: the tile at that position is removed,
					    // the new page is appended, and the same tile object is added back last.
					    // The tile must still be at that position when this runs.
					    public void run()
					    {
						musicAdapter.remove(musicAdapter.getItem(position));
						musicAdapter.addAll(dataSet);
						musicAdapter.add(object);
						musicAdapter.notifyDataSetChanged();
						// The grid sits inside the ScrollView, so its height is set to fit all its
						// items. The cast requires the grid's parent to be a LinearLayout.
						int height = getGridViewHeight(listView);
						LayoutParams params = (LayoutParams) listView.getLayoutParams();
						params.height = height;
						listView.requestLayout();
					    }
					});
				    }
				}
				else
				{
				    // An empty, null or late reply ends the paging: the "more" tile is dropped and
				    // the grid is resized to fit.
				    final GridView listView = getMusicListView();
				    if (listView != null)
				    {
					listView.post(new Runnable()
					{

					    public void run()
					    {
						musicAdapter.remove(musicAdapter.getItem(position));
						musicAdapter.notifyDataSetChanged();
						int height = getGridViewHeight(listView);
						LayoutParams params = (LayoutParams) listView.getLayoutParams();
						params.height = height;
						listView.requestLayout();
					    }
					});
				    }
				}
			    }
			}, query, "/muzik/", "MusicVideo", String.valueOf(musicVideoSkip), String.valueOf(musicVideoTop));
		    }
		    else
		    {
			// The tapped item travels to the detail fragment as a parcelable argument, and this
			// fragment is given as the one to come back to.
			final MusicContentDetailFragment fragment = new MusicContentDetailFragment();
			Bundle args = new Bundle();
			args.putParcelable("bundle.generic.object", object);
			fragment.setArguments(args);
			fragment.setBaseSupportFragment(SearchResultFragment.this);
			// Opening a detail casts the host to MainActivity directly, unlike the network alert
			// above.
			final MainActivity mainActivity = ((MainActivity) getActivity());
			if (mainActivity != null)
			{
			    mainActivity.runOnUiThread(new Runnable()
			    {

				public void run()
				{
				    // Replaces the shared container with a slide animation and adds the change to
				    // the back stack. commitAllowingStateLoss also commits after the activity
				    // saved its state, where a plain commit would throw.
				    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
				    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
				    transaction.replace(R.id.containerFragment, fragment);
				    transaction.addToBackStack(null);
				    transaction.commitAllowingStateLoss();
				}
			    });
			}
		    }
		}
	    }
	}
    };

    /**
     * Same flow as the music listener, for the album grid, with the album adapter, albumSkip and
     * the AlbumContainer type.
     */
    private AdapterView.OnItemClickListener albumListClickListener = new AdapterView.OnItemClickListener()
    {

	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
	{
	    if (!isNetworkAvailable())
	    {
		Activity act = getActivity();
		if(act instanceof MainActivity)
		    ((MainActivity) getActivity()).showNetworkAlert();
		else
		    ((PutSongIntoPlayListActivity) getActivity()).showNetworkAlert();
	    }
	    else
	    {
		if (index != 0)
		{
		    final GenericObject object = albumAdapter.getItem(index);
		    if (object.getTypeValue() == 1)
		    {
			// Fetches the next album page at the current albumSkip, 12 items at a time.
			SearchUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>()
			{

			    public void onJobDone(int status, final List<GenericObject> dataSet)
			    {
				if (dataSet != null && dataSet.size() > 0 && isAdded())
				{
				    final GridView listView = getAlbumListView();
				    albumSkip += dataSet.size();
				    if (listView != null)
				    {
					listView.post(new Runnable()
					{

					    public void run()
					    {
						// The "more" tile is moved to the end, after the new page.
						albumAdapter.remove(object);
						albumAdapter.addAll(dataSet);
						albumAdapter.add(object);
						albumAdapter.notifyDataSetChanged();
						int height = getGridViewHeight(listView);
						LayoutParams params = (LayoutParams) listView.getLayoutParams();
						params.height = height;
						listView.requestLayout();
					    }
					});
				    }
				}
				else
				{
				    // With no further album page, only the "more" tile is removed and the adapter
				    // refreshed.
				    final GridView listView = getAlbumListView();
				    if (listView != null)
				    {
					listView.post(new Runnable()
					{

					    public void run()
					    {
						albumAdapter.remove(object);
						albumAdapter.notifyDataSetChanged();
					    }
					});
				    }
				}
			    }
			}, query, "/muzik/", "AlbumContainer", String.valueOf(albumSkip), String.valueOf(albumTop));
		    }
		    else
		    {
			// Album details receive the GenericObject through a setter rather than as a bundle
			// argument.
			final AlbumDetailFragment fragment = new AlbumDetailFragment();
			fragment.setGenericObject(object);
			fragment.setBaseSupportFragment(SearchResultFragment.this);
			final MainActivity mainActivity = ((MainActivity) getActivity());
			if (mainActivity != null)
			{
			    mainActivity.runOnUiThread(new Runnable()
			    {

				public void run()
				{
				    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
				    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
				    transaction.replace(R.id.containerFragment, fragment);
				    transaction.addToBackStack(null);
				    transaction.commitAllowingStateLoss();
				}
			    });
			}
		    }
		}
	    }
	}
    };

    /**
     * Same flow for the artist grid. Its detail path converts the item to an Artist before opening
     * the artist detail.
     */
    private AdapterView.OnItemClickListener artistListClickListener = new AdapterView.OnItemClickListener()
    {

	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
	{
	    if (!isNetworkAvailable())
	    {
		Activity act = getActivity();
		if(act instanceof MainActivity)
		    ((MainActivity) getActivity()).showNetworkAlert();
		else
		    ((PutSongIntoPlayListActivity) getActivity()).showNetworkAlert();
	    }
	    else
	    {
		if (index != 0)
		{
		    final GenericObject object = artistAdapter.getItem(index);
		    if (object.getTypeValue() == 1)
		    {
			SearchUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>()
			{

			    public void onJobDone(int status, final List<GenericObject> dataSet)
			    {
				if (dataSet != null && dataSet.size() > 0 && isAdded())
				{
				    final GridView listView = getArtistListView();
				    artistSkip += dataSet.size();
				    if (listView != null)
				    {
					listView.post(new Runnable()
					{

					    public void run()
					    {
						artistAdapter.remove(object);
						artistAdapter.addAll(dataSet);
						artistAdapter.add(object);
						artistAdapter.notifyDataSetChanged();
						int height = getGridViewHeight(listView);
						LayoutParams params = (LayoutParams) listView.getLayoutParams();
						params.height = height;
						listView.requestLayout();
					    }
					});
				    }
				}
				else
				{
				    final GridView listView = getArtistListView();
				    if (listView != null)
				    {
					listView.post(new Runnable()
					{

					    public void run()
					    {
						artistAdapter.remove(object);
						artistAdapter.notifyDataSetChanged();
					    }
					});
				    }
				}
			    }
			}, query, "/muzik/", "ArtistContainer", String.valueOf(artistSkip), String.valueOf(artistTop));
		    }
		    else
		    {
			final MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity != null)
			{
			    mainActivity.runOnUiThread(new Runnable()
			    {

				public void run()
				{
				    // The Artist is built inside the posted Runnable, so the conversion also runs
				    // on the main thread.
				    Artist artist = Artist.fromGenericObject(object);
				    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
				    ArtistContentDetailFragment detailFragment = new ArtistContentDetailFragment();
				    detailFragment.setBaseSupportFragment(SearchResultFragment.this);
				    Bundle bundle = new Bundle();
				    bundle.putParcelable("bundle.key.artist.item", artist);
				    detailFragment.setArguments(bundle);
				    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
				    transaction.replace(R.id.containerFragment, detailFragment);
				    transaction.addToBackStack(null);
				    transaction.commitAllowingStateLoss();
				}
			    });
			}
		    }
		}
	    }
	}
    };

    /**
     * On the first start all three adapters are null, so the three searches are fired one after
     * another without waiting for each other. On later starts the view has been re-created, so the
     * kept adapters and listeners are bound to the new grids and the heights are recalculated.
     */
    public void onStart()
    {
	super.onStart();
	// If even one part had results, this test fails and the else branch runs. Parts whose adapter
	// stayed null then get a null adapter and a height of 0.
	if (musicAdapter == null && albumAdapter == null && artistAdapter == null)
	{
	    if (!StringUtility.isNullOrEmpty(query))
	    {
		requestMusicVideo(query);
		requestAlbum(query);
		requestArtist(query);
	    }
	}
	else
	{

	    GridView musicListView = getMusicListView();
	    if (musicListView != null)
	    {
		musicListView.setAdapter(musicAdapter);
		musicListView.setOnItemClickListener(musicListClickListener);
		int height = getGridViewHeight(musicListView);
		LayoutParams params = (LayoutParams) musicListView.getLayoutParams();
		params.height = height;
		musicListView.requestLayout();
	    }
	    GridView albumListView = getAlbumListView();
	    if (albumListView != null)
	    {
		albumListView.setAdapter(albumAdapter);
		albumListView.setOnItemClickListener(albumListClickListener);
		int height = getGridViewHeight(albumListView);
		LayoutParams params = (LayoutParams) albumListView.getLayoutParams();
		params.height = height;
		albumListView.requestLayout();
	    }
	    GridView artistListView = getArtistListView();
	    if (artistListView != null)
	    {
		artistListView.setAdapter(artistAdapter);
		artistListView.setOnItemClickListener(artistListClickListener);
		int height = getGridViewHeight(artistListView);
		LayoutParams params = (LayoutParams) artistListView.getLayoutParams();
		params.height = height;
		artistListView.requestLayout();
	    }
	    // The results are already in hand, so the spinner is hidden at once.
	    ProgressBar progressView = getProgressView();
	    if (progressView != null)
	    {
		progressView.setVisibility(View.GONE);
	    }
	}
	ScrollView scrollView = getScrollView();
	if (scrollView != null)
	{
	    scrollView.setBackgroundColor(Color.WHITE);
	}
	// The title shows the query and the action bar icon becomes a back arrow. Taps on that icon
	// reach onOptionsItemSelected.
	final MainActivity mainActivity = (MainActivity) getActivity();
	if (mainActivity != null)
	{
	    mainActivity.setNavigationTitle(query);
	    ActionBar supportActionBar = mainActivity.getSupportActionBar();
	    if (supportActionBar != null)
		supportActionBar.setIcon(R.drawable.simplified_back_ikon);
	}
    }

    /**
     * Shows the stored base fragment again with the reverse slide animation. It does nothing when
     * no base fragment was set or no activity is attached.
     */
    public void goBack()
    {
	BaseSupportFragment baseSupportFragment = getBaseSupportFragment();
	if (baseSupportFragment != null)
	{
	    MainActivity mainActivity = (MainActivity) getActivity();
	    if (mainActivity != null)
	    {
		FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
		transaction.addToBackStack(null);
		transaction.replace(R.id.containerFragment, baseSupportFragment);
		transaction.commitAllowingStateLoss();
	    }
	}
    }

    /**
     * Only the search item goes to the superclass. Every other item, the home icon included, acts
     * as back and is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	int itemId = item.getItemId();
	boolean result = true;
	switch (itemId)
	{
	case R.id.search:
	    result = super.onOptionsItemSelected(item);
	    break;
	default:
	    BaseSupportFragment baseSupportFragment = getBaseSupportFragment();
	    if (baseSupportFragment != null)
	    {
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null)
		{
		    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
		    transaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
		    transaction.addToBackStack(null);
		    transaction.replace(R.id.containerFragment, baseSupportFragment);
		    transaction.commitAllowingStateLoss();
		}
	    }
	    break;
	}
	return result;
    }

    /**
     * Fetches the first page of music videos at the current skip, which is 0 on the first start.
     * On a non-empty reply it builds and binds the music adapter.
     */
    private void requestMusicVideo(String query)
    {
	SearchUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>()
	{

	    public void onJobDone(int status, final List<GenericObject> dataSet)
	    {
		// A null reply, or one arriving after the fragment was detached, is dropped and leaves the
		// adapter null.
		if (dataSet != null && isAdded())
		{
		    if (dataSet.size() > 0)
		    {
			// Set before the post, so both the posted check and the artist reply's later check see
			// that this part had results.
			showNoResultText = false;
			noResultText.post(new Runnable()
			{
			    
			    public void run()
			    {
				if(showNoResultText)
				    noResultText.setVisibility(View.VISIBLE);
				else
				    noResultText.setVisibility(View.GONE);
			    }
			});
			musicVideoSkip += dataSet.size();
			// A full page of 12 items gets a "more" tile of type 1 appended; a shorter page gets
			// none. The drawable id is stored as text in the content type.
			if (dataSet.size() == artistTop)
			{
			    GenericObject object = new GenericObject();
			    object.setTypeValue(1);
			    object.setContentType(String.valueOf(R.drawable.blue_more));
			    dataSet.add(object);
			}
			// The header tile of type 3 goes to index 0, which is why the click listeners skip
			// position 0. A full page therefore ends as 14 items: header, 12 results and "more".
			GenericObject genericObject = new GenericObject();
			genericObject.setTypeValue(3);
			genericObject.setContentType(String.valueOf(R.drawable.blue_musics));
			dataSet.add(0, genericObject);
			// The adapter is built before the post and kept in the field, so onStart can rebind it
			// later.
			musicAdapter = new SearchDynamicAdapter(getActivity(), dataSet);
			final GridView listView = getMusicListView();
			if (listView != null)
			{
			    listView.post(new Runnable()
			    {

				public void run()
				{
				    listView.setAdapter(musicAdapter);
				    listView.setOnItemClickListener(musicListClickListener);
				    int height = getGridViewHeight(listView);
				    LayoutParams params = (LayoutParams) listView.getLayoutParams();
				    params.height = height;
				    listView.requestLayout();
				    // Whichever part binds first hides the spinner.
				    ProgressBar progressView = getProgressView();
				    if (progressView != null)
				    {
					progressView.setVisibility(View.GONE);
				    }
				}
			    });
			}
		    }
		}
	    }
	}, query, "/muzik/", "MusicVideo", String.valueOf(musicVideoSkip), String.valueOf(musicVideoTop));
    }

    /**
     * Album counterpart of requestMusicVideo, with its own header and "more" drawables and the
     * AlbumContainer type.
     */
    private void requestAlbum(String query)
    {
	SearchUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>()
	{

	    public void onJobDone(int status, final List<GenericObject> dataSet)
	    {
		if (dataSet != null && isAdded())
		{
		    if (dataSet.size() > 0)
		    {
			showNoResultText = false;
			noResultText.post(new Runnable()
			{
			    
			    public void run()
			    {
				if(showNoResultText)
				    noResultText.setVisibility(View.VISIBLE);
				else
				    noResultText.setVisibility(View.GONE);
			    }
			});
			albumSkip += dataSet.size();
			if (dataSet.size() == artistTop)
			{
			    GenericObject object = new GenericObject();
			    object.setTypeValue(1);
			    object.setContentType(String.valueOf(R.drawable.black_more));
			    dataSet.add(object);
			}
			GenericObject genericObject = new GenericObject();
			genericObject.setTypeValue(3);
			genericObject.setContentType(String.valueOf(R.drawable.black_albums));
			dataSet.add(0, genericObject);
			albumAdapter = new SearchDynamicAdapter(getActivity(), dataSet);
			final GridView albumListView = getAlbumListView();
			if (albumListView != null)
			{
			    albumListView.post(new Runnable()
			    {

				public void run()
				{
				    albumListView.setAdapter(albumAdapter);
				    albumListView.setOnItemClickListener(albumListClickListener);
				    int height = getGridViewHeight(albumListView);
				    LayoutParams params = (LayoutParams) albumListView.getLayoutParams();
				    params.height = height;
				    albumListView.requestLayout();
				    ProgressBar progressView = getProgressView();
				    if (progressView != null)
				    {
					progressView.setVisibility(View.GONE);
				    }
				}
			    });
			}
		    }
		}
	    }
	}, query, "/muzik/", "AlbumContainer", String.valueOf(albumSkip), String.valueOf(albumTop));
    }

    /**
     * Artist counterpart of requestMusicVideo. Unlike the other two, it posts a no-result check
     * after every reply.
     */
    private void requestArtist(String query)
    {
	SearchUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>()
	{

	    public void onJobDone(int status, final List<GenericObject> dataSet)
	    {
		if (dataSet != null && isAdded())
		{
		    if (dataSet.size() > 0)
		    {
			showNoResultText = false;
			artistSkip += dataSet.size();
			if (dataSet.size() == artistTop)
			{
			    GenericObject object = new GenericObject();
			    object.setTypeValue(1);
			    object.setContentType(String.valueOf(R.drawable.red_more));
			    dataSet.add(object);
			}
			GenericObject genericObject = new GenericObject();
			genericObject.setTypeValue(3);
			genericObject.setContentType(String.valueOf(R.drawable.red_artists));
			dataSet.add(0, genericObject);
			artistAdapter = new SearchDynamicAdapter(getActivity(), dataSet);
			final GridView artistListView = getArtistListView();
			if (artistListView != null)
			{
			    artistListView.post(new Runnable()
			    {

				public void run()
				{
				    artistListView.setAdapter(artistAdapter);
				    artistListView.setOnItemClickListener(artistListClickListener);
				    int height = getGridViewHeight(artistListView);
				    LayoutParams params = (LayoutParams) artistListView.getLayoutParams();
				    params.height = height;
				    artistListView.requestLayout();
				    ProgressBar progressView = getProgressView();
				    if (progressView != null)
				    {
					progressView.setVisibility(View.GONE);
				    }
				}
			    });
			}
		    }
		}
		// This post runs for every artist reply, empty or null included, and even when the
		// fragment is no longer added. The music and album replies only post when they have
		// results, so only this reply can make the no-result text visible, and it then hides
		// the progress bar as a result does.
		noResultText.post(new Runnable()
		{
		    
		    public void run()
		    {
			if(showNoResultText)
			    noResultText.setVisibility(View.VISIBLE);
			else
			    noResultText.setVisibility(View.GONE);
			// When there are results, the spinner is left to the bind step in each part's
			// Runnable.
			ProgressBar progressView = getProgressView();
			if (showNoResultText && progressView != null)
			    progressView.setVisibility(View.GONE);
		    }
		});
	    }
	}, query, "/muzik/", "ArtistContainer", String.valueOf(artistSkip), String.valueOf(artistTop));
    }
    
    // Height of a two-column grid: one row per pair of items plus 5dp spacing per row
    private int getGridViewHeight(GridView gridView){
	// Returns a height in pixels. On KitKat and later it measures the first count/2 item views and
	// sums their heights; older versions use 135dp per row. Pre-KitKat examples: 14 items give
	// 7×135 + 7×5 = 980dp, and 5 items give 2×135 + 135 + 5 + 2×5 = 420dp. A null adapter gives 0.
	int height = 0;
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	    ListAdapter adapter = gridView.getAdapter();

	    int totalHeight = 0;
	    int itemHeight = 0;
	    if(adapter != null){
		int rowCount = adapter.getCount() / 2;
		View itemView = null;
		for (int i = 0; i < rowCount; i++){
		    // A null recycled view makes the adapter build a fresh item view, and UNSPECIFIED lets
		    // it report its full natural height.
		    itemView = adapter.getView(i, null, gridView);
		    itemView.measure(
			MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
			MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		    totalHeight += itemView.getMeasuredHeight();
		    // The first measured height is reused for the extra row of an odd count.
		    if(itemHeight == 0)
			itemHeight = itemView.getMeasuredHeight();
		}
		
		if(adapter.getCount() % 2 == 1){
		    totalHeight += itemHeight;
		    totalHeight += getValue(5);
		}
		
		totalHeight += (adapter.getCount() / 2) * getValue(5);
		return totalHeight;
	    }
	}else{
	    ListAdapter adapter = gridView.getAdapter();
	    int totalHeight = 0;
	    // Before KitKat no view is measured; each row is taken as 135dp, converted to pixels once.
	    int itemHeight = getValue(135);
	    if(adapter != null){
		int rowCount = adapter.getCount() / 2;
		for (int i = 0; i < rowCount; i++){
		    totalHeight += itemHeight;
		}
		
		if(adapter.getCount() % 2 == 1){
		    totalHeight += itemHeight;
		    totalHeight += getValue(5);
		}
		
		totalHeight += (adapter.getCount() / 2) * getValue(5);
		return totalHeight;
	    }
	}
	return height;
    }
    
    /**
     * Converts dp to whole pixels for the current screen, e.g. 5dp becomes 10px at a density of
     * 2.0. It needs an attached fragment for getResources.
     */
    private int getValue(int value){
	return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	// The found views are stored through the weak-reference setters, which the rest of the code
	// reads back.
	View rootView = inflater.inflate(R.layout.fragment_search_result, null, false);
	ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressView);
	ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
	GridView musicListView = (GridView) rootView.findViewById(R.id.musicListView);
	GridView albumListView = (GridView) rootView.findViewById(R.id.albumListView);
	GridView artistListView = (GridView) rootView.findViewById(R.id.artistListView);
	// noResultText is kept in a plain field, unlike the views above, and the fetch callbacks use
	// it directly.
	noResultText = (TextView) rootView.findViewById(R.id.noResultText);
	setScrollView(scrollView);
	setProgressView(progressBar);
	setAlbumListView(albumListView);
	setArtistListView(artistListView);
	setMusicListView(musicListView);
	return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
	setHasOptionsMenu(true);
	Bundle bundle = getArguments();
	if (bundle != null)
	{
	    query = bundle.getString(KEY_QUERY);
	}
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
	inflater.inflate(R.menu.dummy, menu);
	super.onCreateOptionsMenu(menu, inflater);
    }

    protected boolean isLogEnabled()
    {
	return false;
    }

    @Override
    protected String getLogTag()
    {
	return null;
    }

    public void setScrollView(ScrollView view)
    {
	this.scrollView = view == null ? null : new WeakReference<ScrollView>(view);
    }

    public ScrollView getScrollView()
    {
	return scrollView == null ? null : scrollView.get();
    }

    public BaseSupportFragment getBaseSupportFragment()
    {
	return baseSupportFragment;
    }

    public void setBaseSupportFragment(BaseSupportFragment baseSupportFragment)
    {
	this.baseSupportFragment = baseSupportFragment;
    }

    public void setProgressView(ProgressBar view)
    {
	this.progressView = view == null ? null : new WeakReference<ProgressBar>(view);
    }

    public ProgressBar getProgressView()
    {
	return progressView == null ? null : progressView.get();
    }

    public void setMusicListView(GridView view)
    {
	this.musicListView = view == null ? null : new WeakReference<GridView>(view);
    }

    public GridView getMusicListView()
    {
	return musicListView == null ? null : musicListView.get();
    }

    public void setAlbumListView(GridView view)
    {
	this.albumListView = view == null ? null : new WeakReference<GridView>(view);
    }

    public GridView getAlbumListView()
    {
	return albumListView == null ? null : albumListView.get();
    }

    public void setArtistListView(GridView view)
    {
	this.artistListView = view == null ? null : new WeakReference<GridView>(view);
    }

    public GridView getArtistListView()
    {
	return artistListView == null ? null : artistListView.get();
    }
    
    private boolean isNetworkAvailable() {
	boolean hasConnect = false;
	// Requires an attached activity. Returns true only when an active network exists and reports
	// itself connected.
	ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	hasConnect = activeNetworkInfo != null && activeNetworkInfo.isConnected();
	return hasConnect;
    }
}
