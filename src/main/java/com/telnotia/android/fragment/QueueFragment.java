/*
 * Runs a video queue screen: a list of queued items, a player, and previous, play and next
 * buttons. setList or setNewQueue supply the items. List taps, the forward and backward buttons
 * and setList all set currentIndex and then fire the player's completion callback, which runs
 * AsyncPlayer to play data[currentIndex], record it in historyQueue and redraw the list with that
 * row marked. playVideo resolves an item's first media file through MediaLinkUtility and hands the
 * resulting URL to the player on the UI thread. View references are held weakly behind getters
 * that may return null, and the played position survives recreation through saved state and a seek
 * in onStart.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.QueueAdapter;
import com.telnotia.android.core.NSImageView;
import com.telnotia.android.listener.OnVideoPlayListener;
import com.telnotia.android.model.Ancestor;
import com.telnotia.android.model.File;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.MediaFile;
import com.telnotia.android.model.MusicVideo;
import com.telnotia.android.utility.MediaLinkUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.listener.OnMainVideoEvent;
import org.fentavik.media.view.WoodoPlayer;
import org.fentavik.view.framework.widget.SlidingUpPanelLayout;
import org.fentavik.view.framework.widget.SwipeDismissList;

/**
 * The instance fields hold the queue state, but sharedInstance and IMAGE_URL are static, so every
 * instance shares them.
 */
public class QueueFragment extends BaseSupportFragment {

    /**
     * Used both as the position setNewQueue takes from the new queue and as the lower bound a
     * tapped row index must meet.
     */
    private static final int KEY_FIRST_INDEX = 0;

    /**
     * playVideo always uses the media file at this position, the first one.
     */
    private static final int KEY_INDEX = 0;

    /**
     * Bundle key under which onSaveInstanceState stores currentPositionInSeconds and onCreate
     * reads it back.
     */
    private static final String KEY_CURRENT_INT_STATE = "key.player.sec.played.state";

    /**
     * The play icon is shown while the player is paused (set by onPause and by a pause click); the
     * stop icon is shown while it plays.
     */
    private static final int IMAGE_PLAY = R.drawable.play;

    private static final int IMAGE_STOP = R.drawable.stop;

    /**
     * Ancestor content types are compared with these case-insensitively to pick out the album and
     * artist titles for the caption.
     */
    private static final String KEY_ALBUM_NAME = "AlbumContainer";

    private static final String KEY_ARTIST_NAME = "ArtistContainer";

    /**
     * Null until setList or a row tap creates it, and replaced by a new QueueAdapter whenever the
     * marked row changes instead of being updated in place.
     */
    QueueAdapter adapter;

    private SwipeDismissList swipeDismissList = null;

    /**
     * Each view is held through a WeakReference, so its getter returns null before onCreateView
     * has stored it or after the view is collected; callers must check for null.
     */
    private WeakReference<ListView> listView = null;

    private WeakReference<NSImageView> thumbView = null;

    private WeakReference<TextView> titleView = null;

    private WeakReference<TextView> nameView = null;

    private WeakReference<ImageButton> forwardView = null;

    private WeakReference<ImageButton> playView = null;

    private WeakReference<ImageButton> backwardView = null;

    private WeakReference<View> playListHeaderView = null;

    private WeakReference<View> videoControllerView = null;

    private WeakReference<WoodoPlayer> woodoPlayer = null;

    private OnVideoPlayListener videoPlayListener = null;

    private WeakReference<View> wrapperView = null;

    /**
     * setList stores the caller's list object itself, and dismissListener removes from and
     * re-inserts into it directly.
     */
    private List<GenericObject> data;

    /**
     * A format string with two %d placeholders for pixel width and height, followed by an appended
     * file id; it stays empty until setImageUrl runs.
     */
    private static String IMAGE_URL = "";

    private boolean isPlaying = false;

    /**
     * Receives every object AsyncPlayer starts, and the whole previous playQueue when setNewQueue
     * replaces it.
     */
    private List<GenericObject> historyQueue = new ArrayList<GenericObject>();
    private List<GenericObject> playQueue = new ArrayList<GenericObject>();

    /**
     * Index into data of the playing and marked row; it must be inside data's bounds whenever
     * onVideoCompleted fires, because AsyncPlayer reads data at this index.
     */
    private int currentIndex;

    /**
     * The last positive second reported by onPlayed; zero means nothing to restore, so onStart
     * skips the seek.
     */
    private int currentPositionInSeconds = 0;

    /**
     * Starts as the stop icon to match the image onCreateView sets on playView; the play button's
     * click handler branches on this value, not on the button's real image.
     */
    private int playViewCurrentImage = IMAGE_STOP;

    /**
     * Each constructor call overwrites this, so it refers to the most recently created instance.
     */
    private static QueueFragment sharedInstance;

    /**
     * Set through fromPlaylist and forwarded to QueueDialog under the "fromPlaylistSelf" argument.
     */
    private boolean fromPlaylistSelf = false;

    private static QueueFragment sharedInstance() {
        return sharedInstance;
    }

    public QueueFragment() {
        sharedInstance = this;
    }

    /**
     * Back navigation is deliberately a no-op for this fragment.
     */
    @Override
    public void goBack() {
        // ignore
    }

    /**
     * Moves the old play queue into history, adopts newQueue and plays its first element at once,
     * bypassing AsyncPlayer and the list. newQueue must be mutable and non-empty: remove(0)
     * shortens the caller's list and throws IndexOutOfBoundsException on an empty one.
     */
    public void setNewQueue(List<GenericObject> newQueue) {
        this.historyQueue.addAll(playQueue);
        this.playQueue = newQueue;

        playVideo(this.playQueue.remove(KEY_FIRST_INDEX));
    }

    public void setImageUrl() {
        // Must run before any thumbnail URL is built, and needs NetdApplication.requestModel to be
        // set; the two %d fields later receive the pixel size from getValue.
        IMAGE_URL = NetdApplication.requestModel.getMediaBaseUrl() + "/q/i/75/%dx%d/";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the playback position is saved; the queue itself is not part of the saved state.
        outState.putInt(KEY_CURRENT_INT_STATE, this.currentPositionInSeconds);
    }

    /**
     * controllerExtra gets clickListenerController only inside AsyncPlayer, so tapping it does
     * nothing until a video has been started through that path.
     */
    private ImageView controllerExtra;
    private View.OnClickListener clickListenerController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied at this point.
        View v = inflater.inflate(R.layout.fragment_queue, null);

        final NSImageView thumbView = (NSImageView)v.findViewById(R.id.thumbView);

        final TextView titleView = (TextView)v.findViewById(R.id.titleView);

        final TextView nameView = (TextView)v.findViewById(R.id.nameView);

        ImageButton forwardView = (ImageButton)v.findViewById(R.id.forwardView);

        ImageButton backwardView = (ImageButton)v.findViewById(R.id.backwardView);

        ImageButton playView = (ImageButton)v.findViewById(R.id.playView);

        controllerExtra = (ImageView) v.findViewById(R.id.controller_extra_add);

        // Attached to controllerExtra only inside AsyncPlayer.playNext, after data is known to be
        // non-empty, so data.get(currentIndex) has a list to read.
        clickListenerController = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the row at currentIndex when clicked, not when the listener was created,
                // so the dialog always opens for the currently marked item.
                GenericObject genericObject = data.get(currentIndex);
                MainActivity activity = (MainActivity) getActivity();
                if(activity != null) {
                    QueueDialog dlg = new QueueDialog();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundle.key.generic.object",genericObject);
                    bundle.putBoolean("fromPlaylistSelf",fromPlaylistSelf);
                    dlg.setArguments(bundle);
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

                    dlg.show(ft,null);
                }
            }
        };

        linePlayView = (TextView) v.findViewById(R.id.line_play_text);

        // The same font is loaded again in AsyncPlayer and dismissListener for the caption and the
        // undo popup.
        Typeface font = NetdApplication.getFontByName("rleud.otf");

        linePlayView.setTypeface(font);

        thumbView.setDefaultImageResId(R.drawable.placeholder_small);

        View videoControllerView = v.findViewById(R.id.videoControllerView);

        View wrapperView = v.findViewById(R.id.wrapperView);

        View playListHeaderView = v.findViewById(R.id.playListHeader);

        // Starts with the stop icon, matching the initial playViewCurrentImage, so the first click
        // takes the pause branch.
        playView.setImageResource(R.drawable.stop);

        // All three buttons share one listener that switches on the view id.
        forwardView.setOnClickListener(this.clickListener);

        backwardView.setOnClickListener(this.clickListener);

        playView.setOnClickListener(this.clickListener);

        // The buttons stay disabled until the player reports onVideoPrepared, which enables them.
        forwardView.setEnabled(false);

        backwardView.setEnabled(false);

        playView.setEnabled(false);

        // The player reports pause, play, progress and completion through mainVideoEvent; its
        // completion callback is also fired from here to start playback.
        final WoodoPlayer woodoPlayer = (WoodoPlayer)v.findViewById(R.id.woodoPlayer);

        woodoPlayer.setMainVideoEvent(this.mainVideoEvent);

        woodoPlayer.setActivity(getActivity());

        // Also publishes the player globally, so code outside this fragment can reach it.
        NetdApplication.woodoPlayerInstance = woodoPlayer;

        final ListView listView = (ListView)v.findViewById(R.id.listView);

        // SINGLE_UNDO keeps one undo per dismissal; the undo popup's text and image are filled in
        // by dismissListener.
        this.swipeDismissList = new SwipeDismissList(listView,this.dismissListener, SwipeDismissList.UndoMode.SINGLE_UNDO);

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MainActivity activity = (MainActivity)getActivity();

                // The list handles the event first. Its result tells the sliding panel whether to
                // keep its hands off, so a scroll inside the list does not drag the panel. The
                // swipe helper then sees the same event.
                boolean handled = listView.onTouchEvent(event);

                if(activity != null) {
                    activity.slidingLayoutView.requestDisallowInterceptTouchEvent(handled);
                }

                QueueFragment.this.swipeDismissList.onTouch(v, event);

                return handled;
            }
        });

        woodoPlayer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainActivity activity = (MainActivity)getActivity();
                // The player always consumes its touches and always blocks the panel from
                // intercepting, so a drag that starts on the player never moves the sliding panel.
                woodoPlayer.onTouchEvent(event);
                if(activity != null) {
                    activity.slidingLayoutView.requestDisallowInterceptTouchEvent(true);
                }

                return true;
            }
        });

        // Single choice mode lets the list show one selected row at a time.
        listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

                // Block playback while offline.
                if (isNetworkAvailable() == false) {

                    // Any host that is not MainActivity is cast to PutSongIntoPlayListActivity;
                    // another host type would throw ClassCastException here.
                    Activity activity = getActivity();
                    if(activity instanceof MainActivity) {
                        ((MainActivity) activity).showNetworkAlert();
                    } else {
                        ((PutSongIntoPlayListActivity)activity).showNetworkAlert();
                    }
                    return;
                }

                // The tapped row becomes currentIndex and is highlighted by a fresh adapter. The
                // completion callback then starts AsyncPlayer, which plays data[currentIndex].
                if(index >= KEY_FIRST_INDEX) {
                    QueueFragment.this.currentIndex = index;

                    QueueFragment.this.adapter = new QueueAdapter(getActivity(), data, index);

                    ListView listView = getListView();

                    if(listView != null) {
                        listView.setAdapter(QueueFragment.this.adapter);

                        WoodoPlayer woodoPlayer = getWoodoPlayer();
                        if(woodoPlayer != null) {
                            woodoPlayer.getmMainVideoEvent().onVideoCompleted();
                        }
                    }

                }
            }

        });


        // The views are stored only now. A setList call before onCreateView finds no list view, so
        // it neither attaches the adapter nor starts playback.
        setPlayListHeaderView(playListHeaderView);

        setVideoControllerView(videoControllerView);

        setWrapperView(wrapperView);

        setListView(listView);

        setThumbView(thumbView);

        setTitleView(titleView);

        setNameView(nameView);

        setForwardView(forwardView);

        setBackwardView(backwardView);

        setPlayView(playView);

        setWoodoPlayer(woodoPlayer);

        return v;

    }

    /**
     * Puts the video right after the playing row, so it plays next. Does nothing before setList
     * has created an adapter.
     */
    public void putFirstIndex(GenericObject object){

        if(this.adapter != null){
            // Example: with currentIndex 2 the object is inserted at 3, pushing the old row 3 down
            // one, while the playing row keeps its index.
            this.adapter.addAt(object,currentIndex + 1);
            this.adapter.notifyDataSetChanged();
        }

    }

    public void addQueue(GenericObject object){

        if(this.adapter != null){
            // Appends at the end of the queue; like putFirstIndex, it does nothing before an
            // adapter exists.
            this.adapter.add(object);
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Installs a new queue and starts playing data[index]. The caller's list is filtered in place
     * and kept, and index must still be valid after the filtering.
     */
    public void setList(List<GenericObject> data, int index) {


        int size = data.size();

        // Drops the first entry whose media list is null or empty and then stops, so every entry
        // after it shifts down by one. An index given for a row after the dropped entry then
        // points one row further on.
        for(int i = 0; i<size; i++){
            if(data.get(i).getMediaFiles() == null || data.get(i).getMediaFiles().isEmpty()){
                data.remove(i);
                break;
            }
        }


        MainActivity activity = (MainActivity)getActivity();

        this.currentIndex = index;

        if(activity != null) {
            // Makes the player panel visible and fully expanded before the queue is shown.
            activity.setPanelLayoutVisibility(View.VISIBLE);

            if(activity != null) {
                activity.slidingLayoutView.expandPane();
            }
        }

        this.data = data;

        // The adapter marks currentIndex as the highlighted row.
        this.adapter = new QueueAdapter(getActivity(), data, this.currentIndex);

        ListView listView = getListView();

        if(listView != null) {
            listView.setAdapter(this.adapter);

            // Reuses the completion callback to start playing data[currentIndex].
            WoodoPlayer woodoPlayer = getWoodoPlayer();
            if(woodoPlayer != null) {
                woodoPlayer.getmMainVideoEvent().onVideoCompleted();
            }
        }
    }

    /**
     * Runs playNext off the UI thread, but every view change inside it is posted to a view's
     * queue, so the widgets are only touched on the UI thread.
     */
    protected class AsyncPlayer extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {


            playNext(params[0]);

            return null;
        }

        private void playNext(Integer position) {
            // releaseMain is posted before the runnable that starts the new video. Both go to the
            // same view's queue, so the old video is always released first.
            final WoodoPlayer woodoPlayer = getWoodoPlayer();

            if(woodoPlayer != null){
                woodoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        woodoPlayer.releaseMain();
                    }
                });
            }

            // An empty or missing queue, or a collected player, skips everything except the
            // release posted above.
            if(data != null && data.size() > 0 && woodoPlayer != null) {

                // position must be below data.size(); otherwise get throws here, on the background
                // thread.
                final GenericObject object = data.get(position);

                final int selectedIndex = position;

                woodoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The extra button gets its click handler only once a video has been
                        // started this way.
                        controllerExtra.setOnClickListener(clickListenerController);

                        // The previous video is already released, so playVideo starts a new fetch
                        // for this object, and history records it at the same moment.
                        QueueFragment.this.playVideo(object);

                        historyQueue.add(object);

                        // 큐어댑터의 현재 들어있는 index도 바꿔준다. 안하면 현재인덱스 의미없음.

                        adapter = new QueueAdapter(getActivity(), data, selectedIndex);

                        getListView().setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    }
                });

                // The thumbnail, caption and title are set only while the thumbnail view is still
                // alive.
                NSImageView thumbView = getThumbView();

                if(thumbView != null) {

                    String imageUrl = "";

                    List<File> files = object.getFileList();

                    if (files != null && files.size() > 0) {

                        // The first file's id is appended to the sized prefix. With getValue(50)
                        // giving 100 on a 2.0 density screen, the placeholders become "100x100"
                        // and the id follows the trailing slash. With no files the URL stays
                        // empty.
                        imageUrl = String.format(Locale.ENGLISH, IMAGE_URL, QueueFragment.this.getValue(50), QueueFragment.this.getValue(50)) + files.get(0).getId();
                    }

                    final String uri = imageUrl;

                    thumbView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is reset before the new URL, so it shows while the
                            // image loads.
                            thumbView.setDefaultImageResId(R.drawable.placeholder_small);
                            thumbView.setImageUrl(uri, NetdApplication.imageLoader);
                        }
                    });

                    // Caption and title update only when the object has an ancestor list;
                    // otherwise the previous item's text stays on screen.
                    List<Ancestor> ancestors = object.getAncestorList();
                    if (ancestors != null) {
                        String albumNameString = "";
                        String artistNameString = "";
                        // A later matching ancestor overwrites an earlier one, so the last album
                        // and the last artist in the list win.
                        for (Ancestor a : ancestors) {
                            if (a.getContentType().equalsIgnoreCase(KEY_ALBUM_NAME)) {
                                albumNameString = a.getTitle();
                            } else if (a.getContentType().equalsIgnoreCase(KEY_ARTIST_NAME)) {
                                artistNameString = a.getTitle();
                            }
                        }

                        // Example: artist "A" and album "B" give "A - B"; with neither found the
                        // caption is just " - ".
                        final String name = new StringBuilder(artistNameString).append(" - ").append(albumNameString).toString();

                        final Typeface font = NetdApplication.getFontByName("rleud.otf");

                        TextView nameView = getNameView();

                        if(nameView != null) {
                            nameView.post(new Runnable() {
                                @Override
                                public void run() {
                                    nameView.setText(name);
                                    nameView.setTypeface(font);
                                    nameView.setTextColor(Color.WHITE);
                                }
                            });
                        }
                        TextView titleView = getTitleView();

                        if(titleView != null) {
                            titleView.post(new Runnable() {
                                @Override
                                public void run() {
                                    titleView.setText(object.getTitle());
                                    titleView.setTypeface(font);
                                    titleView.setTextColor(Color.WHITE);
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    /**
     * Player callbacks, which may arrive off the UI thread, so icon changes are posted to the
     * button.
     */
    private OnMainVideoEvent mainVideoEvent = new OnMainVideoEvent() {

        @Override
        public void onPause() {

            final ImageButton playView = getPlayView();

            if(playView != null) {
                playView.post(new Runnable() {
                    @Override
                    public void run() {
                        playView.setImageResource(IMAGE_PLAY);
                        // The icon and playViewCurrentImage are changed together so the play
                        // button's click handler stays in step with what the player reports.
                        playViewCurrentImage = IMAGE_PLAY;
                    }
                });
            }

        }

        @Override
        public void onPlay() {

            final ImageButton playView = getPlayView();
            if(playView != null) {
                playView.post(new Runnable() {
                    @Override
                    public void run() {
                        playView.setImageResource(IMAGE_STOP);
                        playViewCurrentImage = IMAGE_STOP;
                    }
                });
            }

        }

        @Override
        public void onPercentage(int percentage) {

        }

        @Override
        public void onPlayed(int played) {
            // Zero or negative reports are ignored, so the saved position keeps the last real
            // progress.
            if(played > 0) {
                QueueFragment.this.currentPositionInSeconds = played;
            }
        }

        @Override
        public void onVideoPrepared() {

            ImageButton playView = getPlayView();
            if(playView != null) {
                // Each newly prepared video enables play and backward, and enables forward only
                // when the queue has items.
                playView.setEnabled(true);
            }

            ImageButton forwardView = getForwardView();
            if(forwardView != null) {
                if(data != null && data.size() > 0) {
                    forwardView.setEnabled(true);
                } else {
                    forwardView.setEnabled(false);
                }
            }

            ImageButton backwardView = getBackwardView();
            if(backwardView != null) {
                backwardView.setEnabled(true);
            }

        }

        @Override
        public void onVideoCompleted() {

            // Fired by the player at the end of a video and called directly by setList, row taps
            // and the forward and backward buttons to start data[currentIndex].
            AsyncPlayer asyncHelper = new AsyncPlayer();

            // THREAD_POOL_EXECUTOR keeps this from waiting behind other AsyncTasks on the default
            // serial executor. It plays data[currentIndex], so callers set currentIndex first. When a
            // video really finishes, currentIndex is unchanged and the same entry is started again.
            asyncHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentIndex);

        }

        @Override
        public void onVideoInfo(int what, int extra) {

        }

        @Override
        public void onVideoError(int what, int extra) {

        }

        @Override
        public void onVideoBuffer(int percentage) {

        }

        @Override
        public void onVideoSeek() {

        }

    };

    @Override
    public void onStart() {
        super.onStart();
        // Resumes at the saved second after recreation. Only a positive value triggers the seek,
        // and only if the player view exists.
        if(this.currentPositionInSeconds > 0) {
            WoodoPlayer woodoPlayer = getWoodoPlayer();
            if(woodoPlayer != null) {
                woodoPlayer.seekMainVideoViewTo(this.currentPositionInSeconds);
            }
        }
    }

    /**
     * Handles the forward, play and backward buttons. All three read data and currentIndex, and
     * are enabled only after onVideoPrepared.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {


                case R.id.forwardView :

                    final ImageButton forwardView = getForwardView();

                    forwardView.setClickable(false);

                    forwardView.setClickable(true);

                    // Example: with 3 items and currentIndex 2 nothing changes; with currentIndex
                    // 1 the index becomes 2 and that row plays.
                    if(currentIndex + 1 < data.size()) {

                        currentIndex++;

                        // The index advances even when the new row has no media list, but then no
                        // playback starts and the adapter is not replaced.
                        if (data.get(currentIndex).getMediaFiles() != null) {
                            // Playback starts before the adapter is replaced. AsyncPlayer also
                            // builds its own adapter for the same index once its runnable runs.
                            mainVideoEvent.onVideoCompleted();
                            adapter = new QueueAdapter(getActivity(), data, currentIndex);
                            adapter.notifyDataSetChanged();

                            getListView().setAdapter(adapter);
                        }
                    }

                    break;

                case R.id.playView :

                    final ImageButton playView = getPlayView();

                    // The button is made unclickable while the branch below runs and clickable
                    // again after it.
                    playView.setClickable(false);

                    // playViewCurrentImage records the icon last set, here or on the player's pause
                    // and play reports. The stop icon means playing, so a click pauses; the play
                    // icon means paused, so a click resumes.
                    switch (QueueFragment.this.playViewCurrentImage) {

                        case IMAGE_STOP :

                            playView.setImageResource(IMAGE_PLAY);

                            playViewCurrentImage = IMAGE_PLAY;

                            final WoodoPlayer woodoPlayer = getWoodoPlayer();

                            if(woodoPlayer != null) {
                                // The icon is switched before pausing, so the pause report from
                                // onPause only sets the same value again.
                                woodoPlayer.pause();
                            }

                            break;

                        case IMAGE_PLAY :

                            final WoodoPlayer pausedPlayer = getWoodoPlayer();

                            if(pausedPlayer != null) {
                                // Unlike the pause branch, resume is called before the icon is
                                // switched back to stop.
                                pausedPlayer.resume();
                            }

                            playView.setImageResource(IMAGE_STOP);

                            playViewCurrentImage = IMAGE_STOP;

                            break;

                    }

                    playView.setClickable(true);
                    break;

                case R.id.backwardView :


                    final ImageButton backwardView = getBackwardView();

                    backwardView.setClickable(false);

                    backwardView.setClickable(true);

                    // The mirror of forwardView: the previous row plays; on the first row nothing
                    // changes.
                    if(currentIndex > 0) {

                        currentIndex--;

                        // As with forward, the index moves back even when that row has no media
                        // list, and then nothing is played.
                        if (data.get(currentIndex).getMediaFiles() != null) {
                            mainVideoEvent.onVideoCompleted();
                            adapter = new QueueAdapter(getActivity(), data, currentIndex);
                            adapter.notifyDataSetChanged();

                            getListView().setAdapter(adapter);
                        }
                    }

                    break;

            }

        }

    };

    /**
     * Removes a swiped row from data, fills the undo popup with its title, caption and thumbnail,
     * and returns an Undoable that restores it.
     */
    private SwipeDismissList.OnDismissCallback dismissListener = new SwipeDismissList.OnDismissCallback() {

        @Override
        public SwipeDismissList.Undoable onDismiss(AbsListView listView, final int position) {

            // Read before removal so the popup and the undo action keep the object.
            final GenericObject object = data.get(position);

            // Cancels a pending auto-hide from an earlier dismissal, so the popup for this row
            // gets its own full five seconds.
            listView.removeCallbacks(popUpThread);

            Typeface font = NetdApplication.getFontByName("rleud.otf");

            QueueFragment.this.swipeDismissList.setTypeface(font);

            List<Ancestor> ancestors= object.getAncestorList();
            if(ancestors != null) {

                int ancestorCount = ancestors.size();
                String albumNameString = "";
                String artistNameString = "";

                for(int i = 0; i<ancestorCount; i++){
                    Ancestor a = ancestors.get(i);
                    if (a.getContentType().equalsIgnoreCase(KEY_ALBUM_NAME)) {
                        albumNameString = a.getTitle();
                    } else if (a.getContentType().equalsIgnoreCase( KEY_ARTIST_NAME)) {
                        artistNameString = a.getTitle();
                    }
                }


                String artistAndAlbum = new StringBuilder(artistNameString).append(" - ").append(albumNameString).toString();

                QueueFragment.this.swipeDismissList.setText(object.getTitle(), artistAndAlbum);

            }

            String urlString = "";

            List<File> files = object.getFileList();

            if(files != null && files.size() > 0) {

                urlString = String.format(Locale.ENGLISH, IMAGE_URL, getValue(50), getValue(50)) + files.get(0).getId();
            } else {
                // Without files the object's own id is appended instead of a file id.
                urlString = String.format(Locale.ENGLISH, IMAGE_URL, getValue(50), getValue(50)) + object.getId();
            }

            QueueFragment.this.swipeDismissList.setImageUrl(urlString, NetdApplication.imageLoader);

            data.remove(position);

            // A row above the playing one moves it up by one, and so does taking away the playing
            // last row, which leaves the new last row marked; currentIndex and the mark follow it.
            final boolean above = position < currentIndex || currentIndex == data.size();

            if(above) {
                currentIndex--;
            }

            adapter = new QueueAdapter(getActivity(), data, currentIndex);

            adapter.notifyDataSetChanged();

            listView.setAdapter(adapter);

            // Hides the undo popup five seconds after the dismissal if it is still showing.
            listView.postDelayed(popUpThread,5000);

            return new SwipeDismissList.Undoable() {

                @Override
                public void undo() {
                    // Undo puts the object back at its old position; the mark stays on the playing
                    // row.
                    data.add(position, object);

                    if(above) {
                        currentIndex++;
                    }

                    adapter = new QueueAdapter(getActivity(), data, currentIndex);

                    adapter.notifyDataSetChanged();

                    listView.setAdapter(adapter);
                }

            };
        }

    };


    /**
     * Closes the swipe helper's undo popup only when it exists and is showing.
     */
    private Runnable popUpThread = new Runnable() {
        @Override
        public void run() {
            PopupWindow undoPopup = QueueFragment.this.swipeDismissList.getmUndoPopup();
            if (undoPopup != null) {
                if (undoPopup.isShowing()) {
                    undoPopup.dismiss();
                }
            }
        }
    };

    public ListView getListView() {
        // Returns null before setListView has run or once the list view has been collected.
        return this.listView == null ? null : this.listView.get();
    }

    public void setListView(ListView lv) {
        this.listView = (lv == null ? null : new WeakReference<ListView>(lv));
    }

    private TextView linePlayView;

    // Converts dp to pixels.
    private int getValue(int dp) {

        // Needs an attached activity. Example: 50 dp at density 1.5 gives 75.0 px, which rounds to
        // 75.
        Resources r = getActivity().getResources();

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

        return Math.round(px);

    }

    public NSImageView getThumbView() {
        return this.thumbView == null ? null : this.thumbView.get();
    }

    public void setThumbView(NSImageView thumbView) {
        this.thumbView = (thumbView == null ? null : new WeakReference<NSImageView>(thumbView));
    }

    public TextView getTitleView() {
        return titleView == null ? null : titleView.get();
    }

    public void setTitleView(TextView titleView) {
        this.titleView = (titleView == null ? null : new WeakReference<TextView>(titleView));
    }

    public TextView getNameView() {
        return nameView == null ? null : nameView.get();
    }

    public void setNameView(TextView nameView) {
        this.nameView = (nameView == null ? null : new WeakReference<TextView>(nameView));
    }

    public ImageButton getForwardView() {
        return forwardView == null ? null : forwardView.get();
    }

    public void setForwardView(ImageButton forwardView) {
        this.forwardView = (forwardView == null ? null : new WeakReference<ImageButton>(forwardView));
    }

    public ImageButton getBackwardView() {
        return backwardView == null ? null : backwardView.get();
    }

    public void setBackwardView(ImageButton backwardView) {
        this.backwardView = (backwardView == null ? null : new WeakReference<ImageButton>(backwardView));
    }

    public ImageButton getPlayView() {
        return playView == null ? null : playView.get();
    }

    public void setPlayView(ImageButton playView) {
        this.playView = (playView == null ? null : new WeakReference<ImageButton>(playView));
    }

    public WoodoPlayer getWoodoPlayer() {
        return woodoPlayer == null ? null : woodoPlayer.get();
    }

    public void setWoodoPlayer(WoodoPlayer player) {
        this.woodoPlayer = (player == null ? null : new WeakReference<WoodoPlayer>(player));
    }

    public View getVideoControllerView() {
        return videoControllerView == null ? null : videoControllerView.get();
    }

    public void setVideoControllerView(View videoControllerView) {
        this.videoControllerView =  (videoControllerView == null ? null : new WeakReference<View>(videoControllerView));
    }

    public View getWrapperView() {
        return wrapperView == null ? null : wrapperView.get();
    }

    public void setWrapperView(View v) {
        this.wrapperView = (v == null ? null : new WeakReference<View>(v));
    }

    public View getPlayListHeaderView() {
        return playListHeaderView == null ? null : playListHeaderView.get();
    }

    public void setPlayListHeaderView(View playListHeaderView) {
        this.playListHeaderView = (playListHeaderView == null ? null : new WeakReference<View>(playListHeaderView));
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    public OnVideoPlayListener getVideoPlayListener() {
        return videoPlayListener;
    }

    public void setVideoPlayListener(OnVideoPlayListener videoEvent) {
        this.videoPlayListener = videoEvent;
    }

    /**
     * Assumes the player view exists; a null player throws NullPointerException here.
     */
    public void videoViewOrientationSetting(boolean isLock){
        getWoodoPlayer().getMainVideoView().orientationKill(isLock);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Restores only the played seconds; onStart uses them to seek.
        if(savedInstanceState != null) {
            this.currentPositionInSeconds = savedInstanceState.getInt(KEY_CURRENT_INT_STATE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape hides the ad, controls, list and header and stretches the video wrapper to
        // fill the screen in black; any other orientation reverses each step.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View videoControllerView = getVideoControllerView();
            // adPlace is a static field of MainActivity and must be set before any rotation.
            MainActivity.adPlace.setVisibility(View.GONE);
            if(videoControllerView != null) {
                videoControllerView.setVisibility(View.GONE);
            }
            ListView listView = getListView();
            if(listView != null) {
                listView.setVisibility(View.GONE);
            }

            View playListHeaderView = getPlayListHeaderView();
            if(playListHeaderView != null) {
                playListHeaderView.setVisibility(View.GONE);
            }

            View wrapperView = getWrapperView();
            if(wrapperView != null) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    MainActivity activity = (MainActivity) getActivity();
                    if(activity != null) {
                        // Full-screen mode is toggled only on Jelly Bean and newer; older versions
                        // just get the layout changes.
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }

                wrapperView.setBackgroundColor(getResources().getColor(android.R.color.black));
                ((RelativeLayout.LayoutParams)wrapperView.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
                wrapperView.requestLayout();

            }

        } else {
            View videoControllerView = getVideoControllerView();
            MainActivity.adPlace.setVisibility(View.VISIBLE);
            if(videoControllerView != null) {
                videoControllerView.setVisibility(View.VISIBLE);
            }

            ListView listView = getListView();
            if(listView != null) {
                listView.setVisibility(View.VISIBLE);
            }

            View playListHeaderView = getPlayListHeaderView();
            if(playListHeaderView != null) {
                playListHeaderView.setVisibility(View.VISIBLE);
            }

            View wrapperView = getWrapperView();
            if(wrapperView != null) {
                wrapperView.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    MainActivity activity = (MainActivity) getActivity();
                    if(activity != null) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
                ((RelativeLayout.LayoutParams)wrapperView.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wrapperView.requestLayout();
            }
        }

        WoodoPlayer woodoPlayer = getWoodoPlayer();
        // The player hears about the new configuration last, after the surrounding layout has been
        // changed.
        if(woodoPlayer != null) {
            woodoPlayer.onConfigurationChanged(config);
        }



    }

    /**
     * Resolves the object's first media file to a playable URL asynchronously. The result is
     * dropped when the lookup returns null or the fragment has no activity by then.
     */
    public void playVideo(GenericObject object) {

        if (object != null && object.getMediaFiles() != null) {
            // Only null is filtered out above; an empty media list throws
            // IndexOutOfBoundsException here.
            MediaFile mediaFile = object.getMediaFiles().get(KEY_INDEX);
            if(mediaFile != null) {
                // The media file's path is sent to MediaLinkUtility, and its callback supplies a
                // MusicVideo holding the service URL and secure path.
                MediaLinkUtility.sharedInstance().fetchJob(
                        new OnJobDoneListener<MusicVideo>() {
                            @Override
                            public void onJobDone(int status, final MusicVideo object) {
                                if (object != null) {

                                    Activity activity = getActivity();

                                    if(activity != null) {

                                        activity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Example: service URL "S" and secure path "P" give
                                                // "S/P"; the status argument is not checked.
                                                String url = object.getServiceUrl() + "/" + object.getSecurePath();
                                                final WoodoPlayer woodoPlayer = getWoodoPlayer();
                                                if(woodoPlayer != null) {
                                                    woodoPlayer.setMainVideoUrl(url);
                                                }
                                            }

                                        });
                                    }
                                }
                            }
                        }, mediaFile.getPath());

            }
        }
    }

    /**
     * Plays a ready URL directly, skipping the MediaLinkUtility lookup; nothing happens while the
     * fragment has no activity.
     */
    public void playVideo(String url) {

        Activity activity = getActivity();

        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final WoodoPlayer woodoPlayer = getWoodoPlayer();
                    if(woodoPlayer != null) {
                        woodoPlayer.setMainVideoUrl(url);
                    }
                }
            });
        }

    }

    private boolean isNetworkAvailable() {

        // Needs an attached activity; the result is true only when an active network exists and
        // reports connected.
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * The flag is read when the extra controller button opens QueueDialog.
     */
    public void fromPlaylist(boolean fromPlaylist){
        fromPlaylistSelf = fromPlaylist;
    }

    public boolean isActive() {
        // True only when an adapter exists and holds at least one row.
        if (adapter != null) {
            if (adapter.getCount() > 0)
                return true;
        }
        return false;
    }
}
