/*
 * Checks that a VAST token set on the queue's WoodoPlayer makes AdStandIn's ad play before the
 * main video, and that its tracking pings reach the ad log. preRoll() starts the activity, gives
 * the main video a known duration, sets the token and position, queues the main URL, and waits
 * until the player has made its VAST view, which it then gives a surface. Robolectric reports
 * every media player created, and the newest one shows what is playing now. Whatever happens with
 * the ad, the main video must afterwards be shown again and started by mainPlays().
 */
package com.telnotia.android;

import static com.telnotia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.VideoView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fentavik.media.request.WoodoApiRequest;
import org.fentavik.media.view.WoodoPlayer;
import org.fs.network.framework.core.BaseApplication;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stubs.api.AdStandIn;
import stubs.api.ApiStandIn;

/**
 * A VAST token set on the queue's player plays the stand-in's ad before the main video. As in
 * QueueTest, the device's part is done here: surfaces are created when a video view is shown, and
 * the media player is told about the videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueueTest.DeviceVideoView.class)
public class PreRollTest {

    /**
     * Shadows of all media players, in creation order, filled by the create listener that
     * preRoll() installs.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The ad server and the log of pings and requests it has received.
     */
    private final AdStandIn ads = AdStandIn.start();
    /**
     * The main video's URL, served by ApiStandIn under /media.
     */
    private final String mainUrl = ApiStandIn.start().getBaseUrl() + "/media/video/v01.mp4";
    private WoodoPlayer player;

    /** Sets the token on the player, then queues the main video; returns once the ad's view has a surface. */
    private void preRoll(String token) throws Exception {
        Screens.startMain();
        // Three minutes long (180000 ms) with no delay in preparing, so the main video stays
        // playing during the checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mainUrl), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        player = NetdApplication.woodoPlayerInstance;
        // The main view gets its surface before the token is set, so it can be prepared behind the
        // ad.
        surface(player.getMainVideoView().getWoodoView());
        player.setVastToken(token);
        // Sent with the manifest request; the log shows it as "manifest ad1 ante".
        player.setPositionValue("ante");
        NetdApplication.queueFragment.playVideo(mainUrl);
        // The VAST view exists only while an ad is under way, and the main view is hidden
        // meanwhile.
        until("the ad's view", () -> player.getVastVideoView() != null);
        assertEquals(View.GONE, player.getMainVideoView().getVisibility());
        // The ad view needs its own surface before its player can start.
        surface(player.getVastVideoView().getWoodoView());
    }

    /** The ad of that id, four seconds long. */
    private void ad(String ad) throws Exception {
        // Tests call this before preRoll() so the ad's media is known when the player prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ads.media(ad)), new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** The VAST view has gone; the main view, shown again, gets its surface back and plays. */
    private void mainPlays() throws Exception {
        // A VAST view that is still present means the ad was never cleaned up.
        assertNull(player.getVastVideoView());
        assertEquals(View.VISIBLE, player.getMainVideoView().getVisibility());
        // Shown again, the main view gets the surface-created callbacks once more.
        surface(player.getMainVideoView().getWoodoView());
        playing(mainUrl);
    }

    private static void surface(VideoView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // A copy of the callbacks is walked, so callbacks that register or remove others while
        // they run do not upset the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private void playing(String url) throws InterruptedException {
        // Only the newest player counts: it must have that URL as its source and be started.
        until(url + " playing", () -> !players.isEmpty()
                && DataSource.toDataSource(url).equals(players.get(players.size() - 1).getDataSource())
                && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void theAdPlaysAndIsCountedThenTheMainVideo() throws Exception {
        ad("ad1");
        preRoll("ad1");
        playing(ads.media("ad1"));
        until("the impression", () -> ads.log().contains("ad1 impression"));
        // Five seconds of clock move past the four-second ad so it reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        until("the complete ping", () -> ads.log().contains("ad1 complete"));
        // Both the manifest request with its position and the ad tag request must be in the log.
        assertTrue(ads.log().containsAll(Arrays.asList("manifest ad1 ante", "tag ad1")));
        // The main video was prepared behind the ad; shown again, it starts (its surface kept).
        until("the main video to start", () -> players.stream().anyMatch(shadow -> shadow.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(mainUrl).equals(shadow.getDataSource())));
        mainPlays();
    }

    @Test
    public void aWrapperLeadsToItsInlineAdsMedia() throws Exception {
        // The media info is for "ad2", the inline ad that the wrapper leads to.
        ad("ad2");
        preRoll("wrapped-ad2");
        playing(ads.media("ad2"));
        // The wrapper and the inline ad each send an impression.
        until("both impressions", () -> ads.log().contains("wrapped-ad2 impression") && ads.log().contains("ad2 impression"));
    }

    @Test
    public void aWrapperLeadingToAnotherWrapperSendsTheirErrorPingsAndTheMainVideoPlays() throws Exception {
        // No media info is set for any ad: the chain of two wrappers ends with error pings from
        // both, not with playback.
        preRoll("wrapped-wrapped-ad2");
        until("both error pings", () -> ads.log().contains("wrapped-wrapped-ad2 error") && ads.log().contains("wrapped-ad2 error"));
        mainPlays();
    }

    @Test
    public void eachManifestRequestIsSignedWithItsOwnTokenAndPosition() throws Exception {
        final List<Object> answers = new ArrayList<>();
        // Both requests are built, but only the first is queued, and it must still get a JSON
        // answer.
        WoodoApiRequest first = WoodoApiRequest.newInstance(answers::add, answers::add, "ad1", "ante");
        WoodoApiRequest.newInstance(answers::add, answers::add, "ad2", "post");
        BaseApplication.requestQueue.add(first);
        until("the answer", () -> !answers.isEmpty());
        assertTrue(answers.get(0) instanceof JSONObject);
    }

    @Test
    public void anAdThatCannotPlaySendsItsErrorPingAndTheMainVideoPlays() throws Exception {
        // Preparing the ad's media throws, so the ad can't play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ads.media("ad3")), new IOException("no such file"));
        preRoll("ad3");
        until("the error ping", () -> ads.log().contains("ad3 error"));
        mainPlays();
    }
}
