/*
 * Displays the items of one playlist in a pinned-header list and hands the chosen items to the
 * shared play queue. It has two modes. In remote mode, a GenericObject from the arguments supplies
 * the URL that PlayListDetailUtility fetches. In cache mode, set through setFlagCacheSystem and
 * setKeyCache, a JSON list is read from the "user.playlist.cache.folder" preferences, and
 * synchPlayList can refresh that list from the server first. Both modes build a
 * PlayListContentDetailAdapter whose cover object is the playlist (or its first cached item), and
 * both show it on the UI thread; a Handler switches the progress bar on and off.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.PlayListContentDetailAdapter;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.model.Content;
import com.telnotia.android.model.File;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.utility.GetUserPlaylistWithDetailsUtility;
import com.telnotia.android.utility.PlayListDetailUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;
import org.fentavik.view.framework.widget.PinnedHeaderListView;

/** 
 * Shows the contents of a playlist, either fetched remotely or loaded from the
 * user playlist cache.
 */
public class PlayListContentDetailFragment extends BaseSupportFragment
{

    /**
     * Argument key under which onCreate first looks for the playlist object.
     */
    public static final String KEY_OBJECT = "bundle.generic.object";

    /**
     * Built once when the class is initialised, so NetdApplication.requestModel must already hold
     * the media base URL; the two %d slots take the cover width and height in pixels.
     */
    private final static String IMAGE_URL = new StringBuilder(String.valueOf(NetdApplication.requestModel.getMediaBaseUrl()))
            .append("/q/i/75/%dx%d/").toString();

    /**
     * Kept from onAttach so getSharedPreferences can reach the preferences even when getActivity()
     * is not used.
     */
    private Activity activityRef;

    /**
     * Views are held weakly so the fragment does not keep a destroyed view hierarchy alive; the
     * getters return null once a view is collected.
     */
    private WeakReference<PinnedHeaderListView> listView = null;

    private PlayListContentDetailAdapter listAdapter = null;

    private WeakReference<ProgressBar> progressView = null;

    /**
     * Private copy of the loaded items; itemClickListener copies it again before building the play
     * queue.
     */
    private List<GenericObject> dataSet = null;

    private BaseSupportFragment baseSupportFragment = null;

    private GenericObject genericObject = null;

    /**
     * True selects cache mode. It must be set before onCreateView, because it decides whether a
     * cover header is added there.
     */
    private boolean flagCacheSystem = false;

    /**
     * Preferences key of the cached JSON list; the same key with "_id" appended holds the server
     * playlist id.
     */
    private String keyCache = null;

    private String playlistName = "";

    /**
     * Sent inverted as the "from playlist" flag to the queue and to QueueDialog.
     */
    private boolean userOrDefault = false;

    private String playlistId = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Without arguments, the playlist object, name and flag keep their defaults, which leaves
        // remote mode with nothing to fetch.
        if (null != args)
        {
            genericObject = args.getParcelable(KEY_OBJECT);
            playlistName = args.getString("playlistHeader");
            userOrDefault = args.getBoolean("userOrDefault", false);
            genericObject = args.getParcelable("genericObject");
        }
    }

    public void setFlagCacheSystem(boolean bool)
    {
        flagCacheSystem = bool;
    }

    public void setKeyCache(String key)
    {
        keyCache = key;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        activityRef = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_content_detail, null);
        PinnedHeaderListView listView;

        // FIndView by Id
        listView = (PinnedHeaderListView) rootView.findViewById(R.id.listView);

        // The cover header is added here only in remote mode; in cache mode playlistUI adds it
        // once the cached items are known.
        if (!flagCacheSystem)
        {
            View coverView = inflater.inflate(R.layout.view_music_video_cover_item, null);
            NSImageView imageView = (NSImageView) coverView.findViewById(R.id.coverView);

            ImageView actionView = (ImageView) coverView.findViewById(R.id.actionView);

            actionView.setTag(0);
            actionView.setOnClickListener(clickListener);

            // In remote mode genericObject must be non-null and have at least one file, since the
            // cover image uses the first file's id.
            final File file = genericObject.getFileList().get(0);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Worked example at density 2.0 with widthPixels 720: getValue(720)=1440,
            // getValue(1)=2, so the width is 720; getValue(200)=400. That gives
            // ".../q/i/75/720x400/" followed by the file id.
            String url = String
                    .format(Locale.ENGLISH, IMAGE_URL, getValue(displayMetrics.widthPixels) / getValue(1), getValue(200))
                    + file.getId();
            imageView.setDefaultImageResId(R.drawable.placeholder_large);
            imageView.setImageUrl(url, NetdApplication.imageLoader);

            // add the listview with a small cover header
            listView.addHeaderView(coverView);
        }

        ProgressBar progressView = (ProgressBar) rootView.findViewById(R.id.progressView);
        // All views were initializated, assign to class scope
        setProgressView(progressView);

        setListView(listView);
        return (rootView);
    }

    /**
     * Converts an integer value in density-independent pixels (DIP) to
     * pixel-value (int).
     * 
     * @param dp value in density-independent pixels
     * @return value in pixels
     */
    private int getValue(final int dp)
    {
        // applyDimension multiplies by the display density and the result is rounded; for example,
        // 200 dp at density 1.5 gives 300 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics()));
    }

    public void onStart()
    {
        super.onStart();
        if (null != genericObject)
        {
            // An adapter surviving from an earlier start means the data is already loaded, so a
            // restart does not fetch again.
            if (null == listAdapter)
            {
                String path;
                Content content = genericObject.getContent();
                // A Content URL, when present, takes precedence over the object's own URL.
                if (null != content)
                    path = content.getUrl();
                else
                    path = genericObject.getUrl();

                PlayListDetailUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>()
                {
                    @Override
                    public void onJobDone(int status, final List<GenericObject> dataSet)
                    {
                        // isAdded() drops results that arrive after the fragment has been removed;
                        // a null list leaves the progress bar showing.
                        if (null != dataSet && isAdded())
                        {
                            setDataSet(dataSet);
                            listAdapter = new PlayListContentDetailAdapter(getActivity(), dataSet);
                            listAdapter.setCoverObject(genericObject);
                            listAdapter.setOnClickListener(clickListener);

                            Activity activity = getActivity();
                            if (null != activity)
                            {
                                // The adapter and visibility changes are posted to the UI thread
                                // because the job callback may run elsewhere.
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        PinnedHeaderListView listView = getListView();
                                        if (null != listView)
                                        {
                                            listView.setAdapter(listAdapter);
                                            listView.setOnItemClickListener(itemClickListener);

                                            ProgressBar progressView = getProgressView();
                                            if (null != progressView)
                                            {
                                                progressView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, path);

            }
        }
        else if (flagCacheSystem)// no generic object given, load the playlist from the cache
        {
            SharedPreferences preferences = getActivity().getSharedPreferences("user.playlist.cache.folder", Context.MODE_PRIVATE);

            // The server refresh is started before the cached copy is shown, so the progress bar
            // is first shown by synchPlayList and then hidden by the message below.
            synchPlayList();

            if (null != preferences)
            {
                Message msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);

                // Shows whatever is cached now; if the cache holds items, this also sets
                // genericObject to the first one.
                playlistUI(false);
            }
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        if (null != mainActivity)
        {
            mainActivity.setNavigationTitle(playlistName);

            ActionBar actionBar = mainActivity.getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setIcon(R.drawable.simplified_back_ikon);
            }
        }
        // Because playlistUI sets genericObject from the cache, both views are hidden here only
        // when neither the arguments nor the cache supplied an object.
        if (null == genericObject)
        {
            ProgressBar pbar = getProgressView();
            if (pbar != null)
            {
                pbar.setVisibility(View.GONE);
            }
            ListView listView = getListView();
            if (listView != null)
            {
                listView.setVisibility(View.GONE);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id)
        {
            // With no connection, the alert is shown on whichever of the two activity types hosts
            // this fragment; any other host would fail the cast.
            if (!isNetworkAvailable())
            {
                Activity activity = getActivity();
                if (activity instanceof MainActivity)
                {
                    ((MainActivity) activity).showNetworkAlert();
                }
                else
                {
                    ((PutSongIntoPlayListActivity) activity).showNetworkAlert();
                }
            }
            else
            {
                // Copied so that shuffling reorders only the queue, not the fragment's list or the
                // adapter's order.
                List<GenericObject> dataSet = new ArrayList<GenericObject>();
                for (int i = 0; i < PlayListContentDetailFragment.this.dataSet.size(); i++)
                {
                    dataSet.add(PlayListContentDetailFragment.this.dataSet.get(i));
                }

                // Position 0 starts the queue in stored order at index 0, and position 1 plays a
                // shuffled copy. Higher positions are shifted down by two to index the items; for
                // example, row 5 starts at item 3.
                if (pos == 0)
                {

                }
                else if (pos == 1)
                {
                    long seed = System.nanoTime();
                    Collections.shuffle(dataSet, new Random(seed));
                }
                else
                {
                    pos -= 2;
                }

                if (dataSet != null)
                {
                    // The shared queue fragment takes the source flag before the list, then starts
                    // at pos.
                    NetdApplication.queueFragment.fromPlaylist(!userOrDefault);
                    NetdApplication.queueFragment.setList(dataSet, pos);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final List<GenericObject> dataSet = listAdapter.getDataSet();
            // Each clickable view carries its item index as an Integer tag; the cover's action
            // view uses tag 0, which is the first item.
            Integer pos = (Integer) v.getTag();
            GenericObject object = dataSet.get(pos.intValue());

            MainActivity mainActivity = (MainActivity) getActivity();
            if (null != mainActivity)
            {
                QueueDialog queueDialog = new QueueDialog();

                FragmentTransaction transaction;
                Bundle args = new Bundle();

                args.putParcelable("bundle.key.generic.object", object);
                // Tells the dialog whether the item belongs to the user's own playlist, using the
                // inverse of userOrDefault.
                args.putBoolean("fromPlaylistSelf", !userOrDefault);

                queueDialog.setArguments(args);

                transaction = mainActivity.getSupportFragmentManager().beginTransaction();

                queueDialog.show(transaction, null);
            }

        }
    };

    /**
     * Does nothing unless a return fragment was given through setBaseSupportFragment.
     */
    public void goBack()
    {
        BaseSupportFragment fragment = getBaseSupportFragment();

        if (null != fragment)
        {
            final MainActivity mainActivity = (MainActivity) getActivity();
            if (null != mainActivity)
            {
                mainActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager()
                                .beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
                        fragmentTransaction.replace(R.id.containerFragment, fragment);
                        fragmentTransaction.addToBackStack(null);
                        // Allowing state loss keeps the commit from throwing if the activity has
                        // already saved its state; the replaced fragment stays on the back stack.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Messages carry the state in arg1, where 0 shows the progress bar and any other value hides
     * it; code in job callbacks signals through here instead of touching the view directly.
     */
    final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.arg1 == 0)
            {
                getProgressView().setVisibility(View.VISIBLE);
            }
            else
            {
                getProgressView().setVisibility(View.GONE);
            }
        }
    };

    public void synchPlayList()
    {
        // An id already known is reused; otherwise it is read from key keyCache + "_id". For
        // example, keyCache "road" reads "road_id", and a null keyCache reads "null_id".
        if (StringUtility.isNullOrEmpty(playlistId))
            playlistId = getSharedPreferences().getString(new StringBuilder(String.valueOf(keyCache)).append("_id").toString(),
                    null);

        Message msg = new Message();
        msg.arg1 = 0;
        handler.sendMessage(msg);

        GetUserPlaylistWithDetailsUtility.sharedInstance().fetchJob(new OnJobDoneListener<Object>()
        {
            @Override
            public void onJobDone(int status, Object data)
            {
                // The job result must be a JSON string with "Name" and "Items". A null or
                // non-string result lands in the general catch, which hides the progress bar.
                String jsonString = ((String) data);

                try
                {
                    JSONObject jObj = new JSONObject(jsonString);
                    String playlistName = jObj.getString("Name");
                    JSONArray jArray = jObj.getJSONArray("Items");

                    List<GenericObject> dataSetObtained = GenericObject.fromJsonArray(jArray);

                    int sizeObtained = dataSetObtained.size();

                    JSONArray jNewArray = new JSONArray();
                    Gson gson = new GsonBuilder().create();

                    // Each parsed item is written back with Gson, so the cached form matches what
                    // GenericObject.fromJsonArray later reads in playlistUI.
                    for (int y = 0; y < sizeObtained; y++)
                    {
                        JSONObject json = new JSONObject(gson.toJson(dataSetObtained.get(y)));
                        jNewArray.put(json);
                    }

                    String serialization = jNewArray.toString();

                    if (null != getSharedPreferences())
                        getSharedPreferences().edit().putString(playlistName, serialization).commit();

                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);

                    playlistUI(true);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // obtainMessage(0, 1, 0) sets arg1 to 1, which hides the progress bar just as
                    // a successful sync does.
                    handler.sendMessage(handler.obtainMessage(0, 1, 0));
                }
                catch (Exception e)
                {
                    // A failed or empty sync leaves the cached list; the progress bar goes.
                    handler.sendMessage(handler.obtainMessage(0, 1, 0));
                }
            }
        }, playlistId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The sync action is offered only to a logged-in user in cache mode; every other case gets
        // the standard menu.
        if (NetdApplication.flagLogin)
        {
            if (flagCacheSystem)
            {
                inflater.inflate(R.menu.menu_synch, menu);
            }
            else
                inflater.inflate(R.menu.menus, menu);
        }
        else
            inflater.inflate(R.menu.menus, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case R.id.synch:
                synchPlayList();
                break;
            case R.id.search:
                result = super.onOptionsItemSelected(item);
                break;
            default:
                // Any item other than sync or search, including the home icon set in onStart, goes
                // back to the stored base fragment the same way goBack does; the method still
                // returns true.
                BaseSupportFragment fragment = getBaseSupportFragment();

                if (null != fragment)
                {
                    final MainActivity mainActivity = (MainActivity) getActivity();
                    if (null != mainActivity)
                    {
                        mainActivity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager()
                                        .beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
                                fragmentTransaction.replace(R.id.containerFragment, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        });
                    }
                }
                break;
        }
        return (result);
    }

    @Override
    protected boolean isLogEnabled()
    {
        return (false);
    }

    @Override
    protected String getLogTag()
    {
        return (null);
    }

    public void setBaseSupportFragment(BaseSupportFragment baseSupportFragment)
    {
        this.baseSupportFragment = baseSupportFragment;
    }

    public BaseSupportFragment getBaseSupportFragment()
    {
        return baseSupportFragment;
    }

    public void setProgressView(ProgressBar view)
    {
        // A null view clears the reference instead of wrapping null.
        progressView = (null == view) ? null : new WeakReference<ProgressBar>(view);
    }

    public ProgressBar getProgressView()
    {
        return ((null == progressView) ? null : progressView.get());
    }

    public void setListView(PinnedHeaderListView view)
    {
        listView = (null == view) ? null : new WeakReference<PinnedHeaderListView>(view);
    }

    public PinnedHeaderListView getListView()
    {
        return ((null == listView) ? null : listView.get());
    }

    public void setDataSet(List<GenericObject> dataSet)
    {
        int size, i;
        size = dataSet.size();
        // Copies the caller's list into a new list of the same size, so later changes to the
        // caller's list do not reach this fragment.
        this.dataSet = new ArrayList<GenericObject>(size);
        for (i = 0; i < size; i++)
        {
            this.dataSet.add(dataSet.get(i));
        }
    }

    public List<GenericObject> getDataSet()
    {
        return (dataSet);
    }

    public GenericObject getGenericObject()
    {
        return (genericObject);
    }

    public void setGenericObject(GenericObject genericObject)
    {
        this.genericObject = genericObject;
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected only when there is an active network and it reports being connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Uses the activity from onAttach, so this works only after attach.
     */
    public SharedPreferences getSharedPreferences()
    {
        return activityRef.getSharedPreferences("user.playlist.cache.folder", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds the list from the cache under keyCache and does nothing when that entry is missing
     * or empty.
     */
    public void playlistUI(boolean synchOrStart)
    {
        String serialization = getSharedPreferences().getString(keyCache, null);
        boolean isEmpty = StringUtility.isNullOrEmpty(serialization);

        try
        {
            if (isEmpty)
                return;

            JSONArray jsonArray = new JSONArray(serialization);
            List<GenericObject> dataSet = GenericObject.fromJsonArray(jsonArray);

            // The first cached item doubles as the cover object. An empty JSON array throws here
            // and is caught below, leaving the current list unchanged.
            genericObject = dataSet.get(0);

            setDataSet(dataSet);

            int size = dataSet.size();
            ArrayList<String> ids = new ArrayList<String>();

            for (int i = 0; i < size; i++)
            {
                ids.add(dataSet.get(i).getId().toString());
            }

            // A logged-in user gets playlistId refreshed from the keyCache + "_id" entry, for use
            // by the next sync.
            if (NetdApplication.flagLogin)
                playlistId = getSharedPreferences().getString(new StringBuilder(String.valueOf(keyCache)).append("_id").toString(),
                        null);

            // A new adapter is made on each call, so a sync replaces the displayed list instead of
            // merging into it.
            listAdapter = null;

            listAdapter = new PlayListContentDetailAdapter(getActivity(), dataSet);

            listAdapter.setCoverObject(genericObject);

            listAdapter.setOnClickListener(clickListener);

            Activity activity = getActivity();
            if (null != activity)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PinnedHeaderListView listView = getListView();
                        if (null != listView)
                        {
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View coverView = inflater.inflate(R.layout.view_music_video_cover_item, null);

                            NSImageView imageView = (NSImageView) coverView.findViewById(R.id.coverView);
                            ImageView actionView = (ImageView) coverView.findViewById(R.id.actionView);

                            actionView.setTag(0);
                            actionView.setOnClickListener(clickListener);

                            // The cover uses the first file of the first cached item, with the
                            // same size arithmetic as onCreateView.
                            final File file = genericObject.getFileList().get(0);

                            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                            String url = String.format(Locale.ENGLISH, IMAGE_URL,
                                    getValue(displayMetrics.widthPixels) / getValue(1), getValue(200))
                                    + file.getId();
                            imageView.setDefaultImageResId(R.drawable.placeholder_large);
                            imageView.setImageUrl(url, NetdApplication.imageLoader);

                            int headerCount = listView.getHeaderViewsCount();
                            // The cover is added only when the list has no header yet, so repeated
                            // syncs do not stack covers.
                            if (headerCount <= 0)
                                // add the listview with a small cover header
                                listView.addHeaderView(coverView);

                            listView.setAdapter(listAdapter);
                            // Makes the list visible again in case onStart hid it while no
                            // playlist object was known.
                            listView.setVisibility(View.VISIBLE);
                            listView.setOnItemClickListener(itemClickListener);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            // A malformed cache or a missing file on the first item ends here, and the previous UI
            // stays as it was.
            e.printStackTrace();
        }
    }
}
