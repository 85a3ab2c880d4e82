/*
 * Plays the catalogue's videos through QueueFragment, the queue in MainActivity's panel, with
 * Robolectric standing in for the device. play() fetches five videos as the home page does, gives
 * each one's file a three-minute duration, records every media player created, queues the list
 * from an index and creates the main view's surface. The newest player shadow is taken as the one
 * playing; rows() renders the queue's rows to check order and which row is marked. The tests then
 * work the controls, swipes, the queue dialog and the progress listener, and check what plays
 * next.
 */
package com.telnotia.android;

import static com.telnotia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnotia.android.fragment.QueueDialog;
import com.telnotia.android.fragment.QueueFragment;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.MediaFile;
import com.telnotia.android.utility.PopulerContentsUtility;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.fentavik.media.listener.OnMainVideoEvent;
import org.fentavik.media.view.MainVideoView;
import org.fentavik.media.view.WoodoPlayer;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stubs.api.ApiStandIn;

/**
 * The queue in MainActivity's panel plays the catalogue's videos from the API stand-in. The
 * device's part is done here: the player's surface is created, and the media player is told about
 * the stand-in's video files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueueTest.DeviceVideoView.class)
public class QueueTest {

    /** Robolectric's own VideoView shadow only records calls; this lets VideoView open its player. */
    @Implements(VideoView.class)
    public static class DeviceVideoView extends ShadowSurfaceView {
    }

    /**
     * Shadows of every media player created, oldest first; player() returns the newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;
    private QueueFragment queue;
    /**
     * The fetched list, which the queue keeps and changes itself.
     */
    private List<GenericObject> videos;

    /** Five videos of the catalogue, fetched as the home page lists them, queued from index. */
    private void play(int index) throws Exception {
        activity = Screens.startMain();
        final List<List<GenericObject>> fetched = new ArrayList<>();
        // The result is collected by the callback, which may run on another thread, so the test
        // waits until it is there.
        PopulerContentsUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<GenericObject>>() {
            @Override
            public void onJobDone(int status, List<GenericObject> result) {
                fetched.add(result);
            }
        }, "/muzik/", "0", "5", "MusicVideo");
        until("the videos", () -> !fetched.isEmpty());
        videos = fetched.get(0);
        for (GenericObject video : videos) {
            // Each file lasts 180000 ms, which the time view shows as "00:00 / 03:00".
            ShadowMediaPlayer.addMediaInfo(source(video), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // Installed after the fetch and before setList, so the first entry is the queue's first
        // player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        queue = NetdApplication.queueFragment;
        queue.setList(videos, index);
        // The player only starts once its surface exists, so playing() would time out without this
        // step.
        surface();
        playing(videos.get(index));
    }

    /** The main view's surface is created, as the device does when the view is shown. */
    private void surface() {
        // Always the main video view of the shared player, whichever video is queued.
        VideoView view = NetdApplication.woodoPlayerInstance.getMainVideoView().getWoodoView();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The stand-in's file of the video, which the media link sends the player to. */
    private static DataSource source(GenericObject video) {
        return DataSource.toDataSource(ApiStandIn.start().getBaseUrl() + "/media" + video.getMediaFiles().get(0).getPath());
    }

    private ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    private void playing(GenericObject video) throws InterruptedException {
        // The newest player must have this video's file as its source and be started.
        until(video.getId() + " playing", () -> !players.isEmpty() && player().getDataSource().equals(source(video))
                && player().getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The queue's rows by id, the one marked as playing with a star. */
    private String rows() {
        ListView list = queue.getListView();
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh, so its marker reflects the adapter's current state.
            View row = adapter.getView(i, null, list);
            // Rows are joined with spaces and the marked one gets a star, for example "v01 v02
            // v03* v04 v05" when index 2 plays.
            rows.append(i == 0 ? "" : " ").append(((GenericObject) adapter.getItem(i)).getId())
                    .append(row.findViewById(R.id.isPlayingButton).getVisibility() == View.VISIBLE ? "*" : "");
        }
        return rows.toString();
    }

    /** Swipes the row at that position off the list to the right. */
    private void swipe(int position) {
        ListView list = queue.getListView();
        // Selecting the row first brings it on screen so it has a child view.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are counted from the first visible position, so position 4 with first visible 2
        // is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch follows the middle of the row.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 16% of the width each, 10 ms apart, carry the finger from x 5 to 5
            // plus 80% of the width.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 5 + list.getWidth() * 0.16f * i, y, 0));
        }
        // The finger lifts at 60 ms at 80% of the width, far and fast enough to count as a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 5 + list.getWidth() * 0.8f, y, 0));
        // Half a second lets the removal animation and its posts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int icon(ImageButton button) {
        // The resource id the button's drawable was created from, compared with R.drawable values.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** The header's add button opens QueueDialog on the playing video; taps its action. */
    private void action(String label) throws InterruptedException {
        activity.findViewById(R.id.controller_extra_add).performClick();
        final QueueDialog dialog = Screens.queueDialog(activity);
        ListView actions = dialog.getListView();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            // Rows are matched on their label text, so the result does not depend on the order of
            // actions in the dialog.
            if (label.equals(actions.getAdapter().getItem(i))) {
                actions.performItemClick(null, i, i);
            }
        }
        // The dialog closing shows the action has been done.
        until("the dialog to close", () -> !dialog.isAdded());
    }

    @Test
    public void aListPlaysFromTheGivenIndexAndItsRowIsMarked() throws Exception {
        play(2);
        // Setting a list shows the queue panel.
        assertEquals(View.VISIBLE, queue.getView().getVisibility());
        assertEquals("v01 v02 v03* v04 v05", rows());
        assertEquals(videos.get(2).getTitle(), queue.getTitleView().getText().toString());
        final TextView time = (TextView) NetdApplication.woodoPlayerInstance.getMainVideoView().getTimeView();
        // The time text appears once the player has reported its first progress.
        until("the time", () -> "00:00 / 03:00".equals(time.getText().toString()));
    }

    @Test
    public void playViewPausesAndResumes() throws Exception {
        play(0);
        // The player's first report (the icon, then the time) has come, so it can't undo the tap.
        final TextView time = (TextView) NetdApplication.woodoPlayerInstance.getMainVideoView().getTimeView();
        until("the first report", () -> "00:00 / 03:00".equals(time.getText().toString()));
        ImageButton playView = queue.getPlayView();
        // While playing, the button shows the stop icon.
        assertEquals(R.drawable.stop, icon(playView));
        playView.performClick();
        // The tap pauses the player, which is waited on before the icon is checked.
        until("paused", () -> player().getState() == ShadowMediaPlayer.State.PAUSED);
        assertEquals(R.drawable.play, icon(playView));
        playView.performClick();
        playing(videos.get(0));
        assertEquals(R.drawable.stop, icon(playView));
    }

    @Test
    public void forwardPlaysTheNextRowAndStaysOnTheLast() throws Exception {
        play(3);
        queue.getForwardView().performClick();
        // Forward from index 3 plays the last video.
        playing(videos.get(4));
        assertEquals("v01 v02 v03 v04 v05*", rows());
        queue.getForwardView().performClick();
        // A forward tap on the last row changes nothing, which can only be seen after some idling.
        Screens.idleFor(200);
        assertEquals("v01 v02 v03 v04 v05*", rows());
        // The dialog still acts on the playing video.
        action("Sıraya ekle");
        // The dialog acts on v05, so v05 is added once more at the end.
        assertEquals("v01 v02 v03 v04 v05* v05", rows());
    }

    @Test
    public void aSwipedRowLeavesTheQueueAndUndoBringsItBack() throws Exception {
        play(2);
        // The queue holds the videos list itself, so the rows to come are taken before the swipe.
        GenericObject v04 = videos.get(3), v05 = videos.get(4);
        // Swiping position 1 removes v02 and leaves v03 marked.
        swipe(1);
        assertEquals("v01 v03* v04 v05", rows());
        queue.getForwardView().performClick();
        playing(v04);
        assertEquals("v01 v03 v04* v05", rows());

        // The swipe showed an undo popup, which is still open after the forward tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(org.fentavik.view.framework.R.id.undo).performClick();
        // Undo puts v02 back at its place, and the mark stays on v04.
        assertEquals("v01 v02 v03 v04* v05", rows());
        queue.getForwardView().performClick();
        playing(v05);
    }

    @Test
    public void aSwipedPlayingLastRowLeavesTheMarkOnTheNewLastRowWhichPlaysNext() throws Exception {
        play(4);
        GenericObject v04 = videos.get(3);
        // The playing last row is swiped off; the mark moves to v04, the new last row.
        swipe(4);
        assertEquals("v01 v02 v03 v04*", rows());
        // The swiped video plays on to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        playing(v04);
    }

    @Test
    public void aRowWithoutMediaFilesIsLeftOutOfTheQueue() throws Exception {
        play(0);
        List<GenericObject> list = new ArrayList<>(videos);
        GenericObject bare = new GenericObject();
        bare.setId("v00");
        // An empty media file list is the case under test; source() could not be built for this
        // row.
        bare.setMediaFiles(new ArrayList<MediaFile>());
        list.add(1, bare);
        // Index 0 is still v01, since the bare row comes after it.
        queue.setList(list, 0);
        assertEquals("v01* v02 v03 v04 v05", rows());
        queue.getForwardView().performClick();
        // Forward skips the bare row and plays v02.
        playing(videos.get(1));
    }

    @Test
    public void backwardPlaysThePreviousRowAndStaysOnTheFirst() throws Exception {
        play(1);
        queue.getBackwardView().performClick();
        playing(videos.get(0));
        assertEquals("v01* v02 v03 v04 v05", rows());
        // Backward on the first row changes nothing; the idle lets any wrong change show.
        queue.getBackwardView().performClick();
        Screens.idleFor(200);
        assertEquals("v01* v02 v03 v04 v05", rows());
        playing(videos.get(0));
    }

    @Test
    public void queueDialogAddsToTheQueueAndPlaysNext() throws Exception {
        play(2);
        action("Sıraya ekle");
        assertEquals("v01 v02 v03* v04 v05 v03", rows());
        action("Bundan sonra çal");
        // "Bundan sonra çal" inserts v03 right after the playing row.
        assertEquals("v01 v02 v03* v03 v04 v05 v03", rows());
        // The next row holds the same file as the current one, so playing() alone could match the
        // old player; a new player has to exist first.
        int started = players.size();
        queue.getForwardView().performClick();
        until("the chosen video", () -> players.size() > started);
        playing(videos.get(2));
        // The mark moves to the inserted row, not back to the first v03.
        assertEquals("v01 v02 v03 v03* v04 v05 v03", rows());
    }

    /** The player's progress reports (one a tracker tick) over that many seconds of playing. */
    private int ticks(int seconds) throws InterruptedException {
        final WoodoPlayer player = NetdApplication.woodoPlayerInstance;
        final OnMainVideoEvent app = player.getmMainVideoEvent();
        final AtomicInteger ticks = new AtomicInteger();
        // A proxy stands in for the app's listener: it counts onPlayed calls and passes every call
        // on, so the app still gets its events.
        player.setMainVideoEvent((OnMainVideoEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OnMainVideoEvent.class}, (proxy, method, args) -> {
                    ticks.addAndGet("onPlayed".equals(method.getName()) ? 1 : 0);
                    return method.invoke(app, args);
                }));
        // Each step moves the main clock 100 ms and sleeps 20 ms so that work on other threads can
        // run; seconds times ten steps make up the span.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The app's own listener is put back so the proxy counts nothing after this.
        player.setMainVideoEvent(app);
        return ticks.get();
    }

    @Test
    public void aVideoPreparedAgainKeepsOneProgressTickAndReleaseStopsIt() throws Exception {
        play(0);
        // The surface comes back, as when the app returns to the front: the video is prepared again.
        surface();
        playing(videos.get(0));
        // Five seconds allow at most six ticks, about one a second, not two sets.
        assertTrue(ticks(5) <= 6);
        NetdApplication.woodoPlayerInstance.releaseMain();
        Screens.idleFor(200);
        // After releaseMain the player reports no progress at all.
        assertEquals(0, ticks(3));
    }

    @Test
    public void aNewVideoShowsTheSpinnerWhileItLoads() throws Exception {
        Screens.startMain();
        MainVideoView main = NetdApplication.woodoPlayerInstance.getMainVideoView();
        main.setVideoUrl(Uri.parse(ApiStandIn.start().getBaseUrl() + "/media/video/v01.mp4"));
        // The progress view shows as soon as a URL is set, before any player has prepared.
        assertEquals(View.VISIBLE, main.getProgressView().getVisibility());
    }

    @Test
    public void theScreenButtonInLandscapeAsksForPortrait() throws Exception {
        activity = Screens.startMain();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape configuration goes straight to the player, not through the activity.
        NetdApplication.woodoPlayerInstance.onConfigurationChanged(landscape);
        // The control under test has the id volumeView in the controller view.
        NetdApplication.woodoPlayerInstance.getMainVideoView().getControllerView().findViewById(R.id.volumeView).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
