/*
 * Tests that the app's Utility singletons fetch and parse each browse job (home template, paged
 * contents, search, explore, artists by initial, media links) from the ApiStandIn handlers and
 * hand the models to their listener on the main looper. Result is the common listener: a job is
 * started with it, then await idles the looper until onJobDone has set a status. Other tests check
 * that a request signed with another secret yields a null value and status 0, that adapters bind a
 * reused row from its own item, that GenericObject keeps its lists through a Parcel, and that an
 * album layout missing its regions never calls back.
 */
package com.telnotia.android.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.Screens;
import com.telnotia.android.adapter.AlbumDetailAdapter;
import com.telnotia.android.adapter.ArtistDetailMusicAdapter;
import com.telnotia.android.adapter.DynamicHomeAdapter;
import com.telnotia.android.adapter.ExploreDetailAdapter;
import com.telnotia.android.adapter.MusicVideoContentDetailAdapter;
import com.telnotia.android.adapter.PlayListAdapter;
import com.telnotia.android.adapter.PlayListContentDetailAdapter;
import com.telnotia.android.adapter.QueueAdapter;
import com.telnotia.android.adapter.SearchDynamicAdapter;
import com.telnotia.android.core.ObjectRequest;
import com.telnotia.android.model.Artist;
import com.telnotia.android.model.Control;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.MusicVideo;
import com.telnotia.android.model.Property;
import com.telnotia.android.model.Region;
import com.telnotia.android.request.SearchRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.fentavik.media.util.StringUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiStandIn;

/**
 * The browse jobs through the utilities, as the fragments call them, against the API stand-in
 * (TestNetdApplication starts it and loads the config).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseDataTest {

    /** The outcome of one job, awaited on the main looper. */
    static class Result<T> extends OnJobDoneListener<T> {
        /**
         * An Integer, so null means "no answer yet" while any int, 0 included, counts as answered.
         */
        Integer status;
        T value;

        @Override
        public void onJobDone(int status, T value) {
            this.status = status;
            this.value = value;
        }

        /**
         * Idles up to 1000 rounds of 10 ms and fails with "no answer" if onJobDone never ran; the
         * value it returns may be null, and status stays readable for the caller.
         */
        T await() throws InterruptedException {
            for (int i = 0; i < 1000 && status == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no answer", status);
            return value;
        }
    }

    private static List<String> titles(List<GenericObject> items) {
        List<String> titles = new ArrayList<>();
        for (GenericObject item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Matches the property name case-insensitively, returns the first match, and returns null when
     * there is none.
     */
    private static String property(Control control, String name) {
        for (Property property : control.getPropertyList()) {
            if (property.getiXname().equalsIgnoreCase(name)) {
                return property.getValue();
            }
        }
        return null;
    }

    /**
     * org.json accepts the unquoted keys and single-quoted strings that these tests' literals use.
     */
    private static GenericObject item(String json) throws Exception {
        return GenericObject.fromJsonObject(new JSONObject(json));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row shows the title, the artist line and carries the position on its action view. */
    private static void assertRow(View row, String title, String artist, int position) {
        assertEquals(title, text(row, R.id.musicNameView));
        assertEquals(artist, text(row, R.id.artistNameView));
        // The int is boxed, so the tag must be an Integer equal to the position.
        assertEquals(position, row.findViewById(R.id.actionView).getTag());
    }

    @Test
    public void theConfigIsLoadedAtStart() {
        // The config loaded at app start must point both its API and media bases at that running
        // instance.
        String base = ApiStandIn.start().getBaseUrl();
        assertEquals(base, NetdApplication.requestModel.getApiBaseUrl());
        assertEquals(base, NetdApplication.requestModel.getMediaBaseUrl());
    }

    @Test
    public void theHomeTemplateGivesRegionsAndControls() throws Exception {
        Result<List<Region>> result = new Result<>();
        HomeUtility.sharedInstance().fetchJob(result);
        List<Region> regions = result.await();

        // Regions keep the template's order: Header at 0, Content at 1.
        assertEquals("Header", regions.get(0).getIxName());
        Control headline = regions.get(0).getControlList().get(0);
        assertEquals("Headline", headline.getiXName());
        assertEquals(Arrays.asList("Aşk Yeniden", "Yaz Hitleri", "Aşkın Rengi"), titles(headline.getGenericObjectList()));
        assertEquals("PlayList", headline.getGenericObjectList().get(1).getContent().getContentType());

        assertEquals("Content", regions.get(1).getIxName());
        List<Control> controls = regions.get(1).getControlList();
        // The first Content control's Take property is read as a string.
        assertEquals("5", property(controls.get(0), "Take"));
        assertEquals("ContentsByTypeAndUrl", controls.get(1).getiXName());
        assertEquals("/muzik/", property(controls.get(1), "Path"));
        // The fourth control holds its own control list; the Title is read from that list's first
        // control.
        assertEquals("Haftanın Top 5", property(controls.get(3).getControlList().get(0), "Title"));
    }

    @Test
    public void contentsByUrlArePagedBySkipAndTop() throws Exception {
        Result<List<GenericObject>> result = new Result<>();
        // "2" and "3" act as skip and top: after the first two items, the next three come back in
        // order.
        PopulerContentsUtility.sharedInstance().fetchJob(result, "/muzik/", "2", "3", "MusicVideo");
        assertEquals(Arrays.asList("Sahil Yolu", "Yıldızlar", "Son Mektup"), titles(result.await()));
    }

    @Test
    public void searchFindsTheWordInTitlesOfOneTypeFromSkip() throws Exception {
        Result<List<GenericObject>> videos = new Result<>();
        // Skip "1" drops the first matching video and leaves one; the album search from skip "0"
        // keeps its single match.
        SearchUtility.sharedInstance().fetchJob(videos, "gece", "/muzik/", "MusicVideo", "1", "12");
        assertEquals(Arrays.asList("İyi Geceler Şarkısı"), titles(videos.await()));

        Result<List<GenericObject>> albums = new Result<>();
        SearchUtility.sharedInstance().fetchJob(albums, "gece", "/muzik/", "AlbumContainer", "0", "12");
        assertEquals(Arrays.asList("Gece Yarısı"), titles(albums.await()));
    }

    @Test
    public void exploreListsTheVideosOfAGenreAndOfAMood() throws Exception {
        Result<List<GenericObject>> genre = new Result<>();
        ExploreByGenreUtility.sharedInstance().fetchJob(genre, "0", "12", "R&B");
        assertEquals(Arrays.asList("Gece Mavisi", "Aşkın Rengi", "Sessiz"), titles(genre.await()));

        Result<List<GenericObject>> mood = new Result<>();
        ExploreByMoodUtility.sharedInstance().fetchJob(mood, "0", "12", "İyi Geceler");
        assertEquals(Arrays.asList("Yıldızlar", "Gece Mavisi", "İyi Geceler Şarkısı"), titles(mood.await()));
    }

    @Test
    public void theSecondPageOfAnInitialHoldsTheArtistsAfterTheFirstFifty() throws Exception {
        Result<List<Artist>> result = new Result<>();
        // Skip 50 and take 50 give the second page for the initial; six names remain after the
        // first fifty.
        ArtistByInitialUtility.sharedInstance().fetchJobWithPagination(result, "Ş", "50", "50");
        List<String> names = new ArrayList<>();
        for (Artist artist : result.await()) {
            names.add(artist.getTitle());
        }
        assertEquals(Arrays.asList("Şule Demir", "Şule Güneş", "Şükrü Akın", "Şükrü Balcı", "Şükrü Demir",
                "Şükrü Güneş"), names);
    }

    @Test
    public void theMediaLinkOfAVideoLeadsToItsOwnVideo() throws Exception {
        Result<List<GenericObject>> mostViewed = new Result<>();
        MostViewUtility.sharedInstance().fetchJob(mostViewed, "1");
        GenericObject video = mostViewed.await().get(0);
        assertEquals("Aşk Yeniden", video.getTitle());

        Result<MusicVideo> link = new Result<>();
        // The path of the video's first media file is resolved; service URL and secure path joined
        // with "/" must rebuild that video's file under the base URL.
        MediaLinkUtility.sharedInstance().fetchJob(link, video.getMediaFiles().get(0).getPath());
        MusicVideo musicVideo = link.await();
        assertEquals(ApiStandIn.start().getBaseUrl() + "/media/video/v02.mp4",
                musicVideo.getServiceUrl() + "/" + musicVideo.getSecurePath());
    }

    @Test
    public void aRequestWithAWrongSignatureIsRefused() throws Exception {
        Result<String> date = new Result<>();
        // The server date is fetched first, because the Authorization value is computed over it.
        ServerUtility.sharedInstance().fetchJob(date);
        date.await();
        SearchUtility utility = SearchUtility.sharedInstance();
        // SearchRequest is built only for its URL; the signing is done by the anonymous
        // ObjectRequest below.
        String url = SearchRequest.newInstance(null, null, "gece", "/muzik/", "MusicVideo", "0", "12").getUrl();
        ObjectRequest request = new ObjectRequest(Request.Method.GET, url, null,
                utility.new ResponseListener<JSONObject>() {
                    @Override
                    public Object parse(JSONObject response) {
                        // Parsing matches the search list, so a null value can only come from the
                        // refused answer, not from parsing.
                        return GenericObject.fromJsonArray(response.optJSONArray("List"));
                    }
                }, utility.new ResponseErrorListener()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // The header is replaced with the HMAC-SHA1 of the server date under a different
                // key, so the signature can't match.
                headers.put("Authorization", "YOUR_APP_ID:" + StringUtility.sha1(getServerDate(), "WRONG_SECRET"));
                return headers;
            }

            @Override
            protected String getLogTag() {
                return null;
            }

            @Override
            protected boolean isLogEnabled() {
                return false;
            }
        };
        // The date must be set before the request is queued, since getHeaders reads it when Volley
        // sends.
        request.setServerDate(date.value);
        Result<List<GenericObject>> result = new Result<>();
        utility.fetchDataAsynch(request, NetdApplication.requestQueue, result);
        // A refused request still reaches the listener, with a null value and status 0.
        assertNull(result.await());
        assertEquals(Integer.valueOf(0), result.status);
    }

    @Test
    public void aRowShowsItsOwnItemWhenRecycledOrWithoutFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup parent = new FrameLayout(context);
        // Three items: one with a file and an ancestor, one with an empty Files array, and one
        // with no Files field.
        List<GenericObject> items = Arrays.asList(
                item("{Title:'Bir',ContentType:'ArtistContainer',Files:[{id:'f1'}],"
                        + "Ancestors:[{ContentType:'ArtistContainer',Title:'Ayşe'}]}"),
                item("{Title:'İki',ContentType:'ArtistContainer',Files:[]}"),
                item("{Title:'Üç',ContentType:'ArtistContainer'}"));

        AlbumDetailAdapter album = new AlbumDetailAdapter(context, items);
        // Each row is built for item 0, then reused for item 1; since item 1 has no ancestor, the
        // artist line must be empty rather than the leftover "Ayşe", and the action tag must be
        // the new position 1.
        assertRow(album.getItemView(0, 1, album.getItemView(0, 0, null, parent), parent), "İki", "", 1);
        MusicVideoContentDetailAdapter video = new MusicVideoContentDetailAdapter(context, items);
        assertRow(video.getItemView(0, 1, video.getItemView(0, 0, null, parent), parent), "İki", "", 1);
        PlayListContentDetailAdapter playlist = new PlayListContentDetailAdapter(context, items);
        assertRow(playlist.getItemView(0, 1, playlist.getItemView(0, 0, null, parent), parent), "İki", "", 1);
        // the artist's list holds its cover at 0
        ArtistDetailMusicAdapter artist = new ArtistDetailMusicAdapter(context,
                Arrays.asList(items.get(0), items.get(0), items.get(1)));
        // Position 0 is the cover, so item 0 is given twice; the row built for 1 is reused for 2.
        assertRow(artist.getView(2, artist.getView(1, null, parent), parent), "İki", "", 2);

        QueueAdapter queue = new QueueAdapter(context, items, 0);
        View row = queue.getView(1, queue.getView(0, null, parent), parent);
        assertEquals("İki", text(row, R.id.nameView));
        assertEquals("", text(row, R.id.detailView));
        // The row built for item 0 and reused for item 1 must have the playing marker hidden.
        assertEquals(View.GONE, row.findViewById(R.id.isPlayingButton).getVisibility());

        SearchDynamicAdapter search = new SearchDynamicAdapter(context, items);
        row = search.getView(0, null, parent);
        // One row is reused twice: for item 1 with empty Files, then for item 2 with no Files
        // field at all.
        assertEquals("İki", text(search.getView(1, row, parent), R.id.artistView));
        assertEquals("Üç", text(search.getView(2, row, parent), R.id.artistView));
        assertEquals("İki", text(new ExploreDetailAdapter(context, items).getView(1, null, parent), R.id.artistView));
        assertEquals("İki", text(new PlayListAdapter(context, items).getView(1, null, parent), R.id.titleView));
        assertEquals("İki", text(new DynamicHomeAdapter(context, items, false).getView(1, null, parent),
                R.id.artistView));
    }

    @Test
    public void aParcelledItemKeepsItsListsAndAControlWithoutOrderParses() throws Exception {
        Parcel parcel = Parcel.obtain();
        // An ancestor and an empty Files array are written, to check that both lists come back.
        item("{Title:'Bir',Ancestors:[{ContentType:'ArtistContainer',Title:'Ayşe'}],Files:[]}")
                .writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GenericObject copy = GenericObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Ayşe", copy.getAncestorList().get(0).getTitle());
        // The empty file list comes back empty rather than null, while getMediaFiles stays null
        // for such an item.
        assertEquals(0, copy.getFileList().size());
        assertNull(copy.getMediaFiles());

        // A control whose JSON has no order field parses with order 0.
        assertEquals(0, Control.fromJsonObject(new JSONObject("{IxName:'Headline'}")).getOrder());
    }

    @Test
    public void anAlbumLayoutWithoutASecondRegionOrItsFirstControlAnswersNothingAndThrowsNothing() throws Exception {
        // the layout's regions are the album's url itself, under a base of their own
        ApiStandIn api = ApiStandIn.start();
        // Without a url parameter the handler answers with a quoted date string, as the
        // server-date call expects; with one, it answers a Template whose Regions are parsed from
        // that parameter.
        api.handle("/few-regions/", false, call -> call.json(200, call.param("url") == null
                ? JSONObject.quote("Mon, 01 Jan 2024 00:00:00 GMT")
                : new JSONObject().put("Template", new JSONObject().put("Regions", new JSONArray(call.param("url"))))));
        // Only this test's app points at the handler; the next test's app loads its config afresh.
        NetdApplication.requestModel.setApiBaseUrl(api.getBaseUrl() + "/few-regions");
        for (String regions : new String[] {"[{IxName:'Header'}]",
                "[{IxName:'Header'},{IxName:'Content',Controls:[]}]"}) {
            Result<List<GenericObject>> result = new Result<>();
            GenericObject album = new GenericObject();
            // The album's URL carries the regions JSON that the handler sends back: first a layout
            // with no second region, then one whose Content has no controls.
            album.setUrl(regions);
            MusicVideoByAlbumUtility.sharedInstance().fetchJob(result, album);
            // No callback is expected, so the looper is idled for a second instead of awaited; a
            // status still null shows that the listener never ran and that nothing threw on the
            // looper.
            Screens.idleFor(1000);
            assertNull(result.status);
        }
    }
}
