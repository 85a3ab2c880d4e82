/*
 * Drives the browse screens through MainActivity the way a user would, against the catalogue that
 * ApiStandIn serves. Each test starts the activity with the Screens helpers, opens a drawer
 * category or the home pager, and waits with until() for lists to get adapters before it reads
 * titles or taps rows. Helpers share the activity field, so open, homeOnPage or search must run
 * before any lookup by view id. A test that calls failing() leaves a restore action in putBack,
 * which the @After method runs before it lets playback settle and removes the window.
 */
package com.telnotia.android;

import static com.telnotia.android.Screens.idleFor;
import static com.telnotia.android.Screens.shown;
import static com.telnotia.android.Screens.startMain;
import static com.telnotia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotia.android.fragment.AlbumDetailFragment;
import com.telnotia.android.fragment.ArtistContentDetailFragment;
import com.telnotia.android.fragment.ArtistFragment;
import com.telnotia.android.fragment.ContentByUrlHomeFragment;
import com.telnotia.android.fragment.ExploreDetailFragment;
import com.telnotia.android.fragment.ExploreFragment;
import com.telnotia.android.fragment.HomeFragment;
import com.telnotia.android.fragment.MusicContentDetailFragment;
import com.telnotia.android.fragment.PlayListContentDetailFragment;
import com.telnotia.android.fragment.PlayListFragment;
import com.telnotia.android.fragment.SearchFragment;
import com.telnotia.android.fragment.SearchResultFragment;
import com.telnotia.android.model.Artist;
import com.telnotia.android.model.File;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.Search;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.fentavik.view.framework.widget.FancyCoverFlow;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStandIn;

/**
 * The browse screens as a user runs them from the drawer, against the API stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
    /**
     * Row indexes of the drawer list, passed to NavigationFragment.selectCategory by open().
     */
    private static final int EXPLORE = 1, SEARCH = 3, ARTISTS = 4, PLAYLISTS = 5;

    /**
     * Set by open(), search() or homeOnPage(); stays null in a test that never starts the
     * activity, and then teardown skips closing the window.
     */
    private MainActivity activity;
    /**
     * Restores the ApiStandIn handler that failing() replaced; null when the test changed no
     * handler.
     */
    private Runnable putBack;

    /**
     * Playback that a test starts goes on from other threads: it is let settle, and then, with the
     * window gone, later posts to the player's views stay with them instead of running in the next
     * test's app.
     */
    @After
    public void closeTheWindow() throws Exception {
        // The handler goes back first, so nothing that runs while the window closes still gets the
        // error answers.
        if (putBack != null) {
            putBack.run();
        }
        if (activity != null) {
            // One second of idling lets playback begin by the test finish its posts while the
            // window still exists; removing the decor view afterwards keeps later posts from
            // reaching the next test's app.
            idleFor(1000);
            activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        }
    }

    private <T extends Fragment> T open(int row, Class<T> type) throws Exception {
        // Each call starts a new MainActivity, so a test calls open() only once.
        activity = startMain();
        activity.getNavigationFragment().selectCategory(row);
        // Blocks until a fragment of that class is shown and returns it, so callers can look up
        // its views at once.
        return shown(activity, type);
    }

    /** The API stand-in answers path with an error (only its calls of that type, if one is given) until the test ends. */
    private void failing(final String path, final String type) {
        // The handler installed for the path is kept before it is replaced, so calls that should
        // not fail still get the usual answer and teardown can put it back.
        final ApiStandIn api = ApiStandIn.start();
        final ApiStandIn.Handler handler = api.handler(path);
        api.handle(path, true, call -> {
            // With a null type every call to the path fails; otherwise only calls whose "type"
            // parameter equals it do, and the rest go to the kept handler.
            if (type == null || type.equals(call.param("type"))) {
                call.error(500, "Hata");
            } else {
                handler.handle(call);
            }
        });
        // Runs in closeTheWindow(); without it the failing handler would stay on for the rest of
        // the run.
        putBack = () -> api.handle(path, true, handler);
    }

    /** Picks the initial at that carousel position (which starts over after "0-9"); its list loads a second later. */
    private void initial(int position) throws Exception {
        ((FancyCoverFlow) activity.findViewById(R.id.carouselView)).setSelection(position);
        // The Screens wait lets the carousel act on the selection; the main looper then moves 1100
        // ms of clock, past the one-second delay before the list loads.
        idleFor(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Opens the artists and picks the initial at that carousel position. */
    private void artists(int position) throws Exception {
        open(ARTISTS, ArtistFragment.class);
        // A short idle so the artists screen has built its carousel before initial() looks it up.
        idleFor(100);
        initial(position);
    }

    /** A fling: the list scrolls on before the next page has come. */
    private static void fling(ListView list) {
        // Rows 5, 10, up to 40 are selected one after another, eight steps, and the main looper
        // only runs its due tasks between them; no network wait happens, so the next page is still
        // on its way while the list keeps scrolling.
        for (int row = 5; row <= 40; row += 5) {
            list.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Searches start from a new activity; the word is typed and the editor's done action is sent,
     * as the keyboard would send it.
     */
    private SearchResultFragment search(String word) throws Exception {
        open(SEARCH, SearchFragment.class);
        EditText box = (EditText) activity.findViewById(R.id.searchView);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return shown(activity, SearchResultFragment.class);
    }

    /**
     * The cast to T is unchecked, so the caller must name the widget type that the layout really
     * has at that id or get a ClassCastException on use.
     */
    private <T extends AbsListView> T loaded(int id) throws Exception {
        @SuppressWarnings("unchecked")
        final T list = (T) activity.getContainerFragment().getView().findViewById(id);
        // Waits for the adapter rather than the view, because the view exists before its data has
        // come; the resource entry name only makes a timeout message readable.
        until("a list in " + activity.getResources().getResourceEntryName(id), () -> list.getAdapter() != null);
        return list;
    }

    /** The titles of the items (no header, "more" or cover tiles), in order. */
    private static List<String> titles(Adapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are neither GenericObject nor Artist give null and are skipped, as are
            // real items with a null title, so indexes into this list need not match adapter
            // positions.
            String title = item instanceof GenericObject ? ((GenericObject) item).getTitle()
                    : item instanceof Artist ? ((Artist) item).getTitle() : null;
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    private static List<String> titles(List<GenericObject> items) {
        List<String> titles = new ArrayList<>();
        for (GenericObject item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Taps the grid's last tile, the "more" one, and waits until the grid has grown. */
    private static void more(final GridView grid) throws Exception {
        final int count = grid.getAdapter().getCount();
        // The grid's last item must have type value 1, the "more" tile, or the test fails here
        // before it taps.
        assertEquals(1, ((GenericObject) grid.getAdapter().getItem(count - 1)).getTypeValue());
        grid.performItemClick(null, count - 1, 0);
        // Growth of the count is the only sign of success, so a page that comes back empty makes
        // this wait time out.
        until("the next page", () -> grid.getAdapter().getCount() > count);
    }

    /** The title of the queue row marked as playing. */
    private static String playing() {
        // Reads the queue of the shared application; needs a started activity so that the queue
        // fragment has a view.
        ListView queue = (ListView) NetdApplication.queueFragment.getView().findViewById(R.id.listView);
        for (int i = 0; queue.getAdapter() != null && i < queue.getAdapter().getCount(); i++) {
            // Each row view is built afresh with no view to reuse, so the marker's visibility
            // shows the adapter's state for that row and not a recycled one.
            if (queue.getAdapter().getView(i, null, queue).findViewById(R.id.isPlayingButton).getVisibility() == View.VISIBLE) {
                return ((GenericObject) queue.getAdapter().getItem(i)).getTitle();
            }
        }
        // Null when the queue has no adapter yet or no row is marked, which lets until() keep
        // polling.
        return null;
    }

    /** Starts the app and turns the home pager to that page; page 3 is the headline, between two lists. */
    private HomeFragment homeOnPage(int page) throws Exception {
        activity = startMain();
        HomeFragment home = shown(activity, HomeFragment.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Turning the page is only reliable once all five pages exist in the adapter.
        until("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        pager.setCurrentItem(page);
        return home;
    }

    private String title() {
        // Reads the activity's title text view, which detail screens set to their object's title.
        return activity.getTextView().getText().toString();
    }

    private static TextView tag(View view, String text) {
        // Depth-first search in child order: the first TextView whose whole text equals the given
        // text wins, and null comes back when none matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = tag(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSearchListsVideosAlbumsAndArtistsAndMoreBringsTheNextPages() throws Exception {
        // The single letter "a" matches enough of the catalogue to fill a first page in each of
        // the three grids.
        search("a");
        GridView videos = loaded(R.id.musicListView);
        GridView albums = loaded(R.id.albumListView);
        GridView artists = loaded(R.id.artistListView);
        // Twelve titled videos on the first page; the count leaves out the "more" tile, which
        // titles() skips.
        assertEquals(12, titles(videos.getAdapter()).size());
        more(videos);
        more(albums);
        more(artists);

        // After one "more" tap in each grid, the titles past the first page are checked: two
        // videos from index 12 and two albums from index 11.
        List<String> videoTitles = titles(videos.getAdapter());
        assertEquals(Arrays.asList("Bahar", "İyi Geceler Şarkısı"), videoTitles.subList(12, videoTitles.size()));
        List<String> albumTitles = titles(albums.getAdapter());
        assertEquals(Arrays.asList("Yağmur", "Kara Tren"), albumTitles.subList(11, albumTitles.size()));
        List<String> artistTitles = titles(artists.getAdapter());
        // Twenty-four distinct artist names show the second page added new artists instead of
        // repeating the first page.
        assertEquals(24, new HashSet<>(artistTitles).size());
        assertEquals(Arrays.asList("Şule Akın", "Şule Balcı"), artistTitles.subList(11, 13));
    }

    @Test
    public void aWordWithNoMatchShowsNoResultTextAndTheHistoryRowClearsTheHistory() throws Exception {
        // A word that matches nothing; the no-result text has to appear and the spinner has to be
        // gone.
        SearchResultFragment result = search("zzqx");
        final TextView noResult = (TextView) activity.findViewById(R.id.noResultText);
        until("no result", () -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.getView().findViewById(R.id.progressView).getVisibility());

        // Back from the result screen shows the search screen with its history list.
        activity.onBackPressed();
        shown(activity, SearchFragment.class);
        ListView history = loaded(R.id.listView);
        // The searched word is listed, followed by the row that clears the history.
        assertEquals(Arrays.asList("zzqx", "Geçmişi temizle"), titlesOf(history));
        // Position 1 is that clearing row, the one after the single word.
        history.performItemClick(null, 1, 1);
        assertEquals(View.GONE, history.getVisibility());
        ((EditText) activity.findViewById(R.id.searchView)).setText("z");
        assertEquals(View.GONE, history.getVisibility());
    }

    private static List<String> titlesOf(ListView history) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            // History rows are Search items, which titles() would skip, so the word is read here.
            words.add(((Search) history.getAdapter().getItem(i)).getWord());
        }
        return words;
    }

    @Test
    public void aGenreAndAMoodListTheirVideos() throws Exception {
        open(EXPLORE, ExploreFragment.class);
        // Lets the explore screen fill its genre and mood lists before tag() searches their views.
        idleFor(100);
        // The genre is found by its shown text, so the test does not depend on its row position.
        tag(activity.findViewById(R.id.typeListView), "R&B").performClick();
        shown(activity, ExploreDetailFragment.class);
        assertEquals(Arrays.asList("Gece Mavisi", "Aşkın Rengi", "Sessiz"), titles(loaded(R.id.gridView).getAdapter()));

        // Back must return to the explore screen so the mood list can be used next.
        activity.onBackPressed();
        shown(activity, ExploreFragment.class);
        idleFor(100);
        tag(activity.findViewById(R.id.moodListView), "İyi Geceler").performClick();
        shown(activity, ExploreDetailFragment.class);
        assertEquals(Arrays.asList("Yıldızlar", "Gece Mavisi", "İyi Geceler Şarkısı"),
                titles(loaded(R.id.gridView).getAdapter()));
    }

    @Test
    public void anInitialListsItsArtistsAndScrollingLoadsTheNext50() throws Exception {
        // Carousel position 29 + 21, which the later test calls the initial "Ş"; its first page is
        // exactly 50 artists.
        artists(29 + 21);
        final ListView list = loaded(R.id.listView);
        String first = titles(list.getAdapter()).get(0);
        assertEquals(50, list.getAdapter().getCount());
        fling(list);
        until("the next page", () -> list.getAdapter().getCount() > 50);
        // After the next page arrives the extra idle lets any late posts land before the names are
        // counted.
        idleFor(500);
        List<String> names = titles(list.getAdapter());
        // 56 names and 56 distinct names: the second page added six artists and none came twice.
        assertEquals(56, new HashSet<>(names).size());
        assertEquals(56, names.size());

        // Back from the first artist of the list shows the list again.
        list.performItemClick(null, 0, 0);
        shown(activity, ArtistContentDetailFragment.class);
        activity.onBackPressed();
        shown(activity, ArtistFragment.class);
        ListView again = loaded(R.id.listView);
        assertEquals(first, titles(again.getAdapter()).get(0));
    }

    @Test
    public void anArtistPageShowsItsVideosAlbumsPlaylistsAndTheFourthVideo() throws Exception {
        // "deniz" finds an artist whose page has videos, albums and playlists.
        search("deniz");
        GridView artists = loaded(R.id.artistListView);
        // Position 1 in the artists grid is the artist that the title check names.
        artists.performItemClick(null, 1, 1);
        shown(activity, ArtistContentDetailFragment.class);
        assertEquals("Deniz Yıldız", title());
        final ListView videos = loaded(R.id.musicListView);
        // The artist page first lists three videos and two albums.
        assertEquals(Arrays.asList("Gel Bana", "Aşk Yeniden", "Sahil Yolu"), titles(videos.getAdapter()));
        assertEquals(Arrays.asList("Mavi Sokak", "Gece Yarısı"), titles(loaded(R.id.albumListView).getAdapter()));

        // Tapping position 4 loads the rest of the artist's videos.
        videos.performItemClick(null, 4, 4);
        // The adapter reaches 7 entries while titles() finds six, so one entry has no title.
        until("the other videos", () -> videos.getAdapter().getCount() == 7);
        assertEquals(Arrays.asList("Gel Bana", "Aşk Yeniden", "Sahil Yolu", "Yıldızlar", "Son Mektup", "Deniz Kızı"),
                titles(videos.getAdapter()));

        GridView playlists = loaded(R.id.playListView);
        assertEquals(Arrays.asList("Yaz Hitleri", "Hüzünlü Akşamlar", "Sakin Sabahlar"), titles(playlists.getAdapter()));
        // A positive height shows the playlist grid was given room on the page.
        assertTrue(playlists.getLayoutParams().height > 0);
        playlists.performItemClick(null, 1, 1);
        final PlayListContentDetailFragment playlist = shown(activity, PlayListContentDetailFragment.class);
        until("the videos", () -> playlist.getDataSet() != null);
        assertEquals("Hüzünlü Akşamlar", title());
        activity.onBackPressed();
        shown(activity, ArtistContentDetailFragment.class);
        // Coming back from the playlist, the artist page still lists its three playlists.
        assertEquals(3, titles(loaded(R.id.playListView).getAdapter()).size());
    }

    @Test
    public void theCoverButtonOfAVideoOpenedFromTheHeadlineActsOnThatVideo() throws Exception {
        // Page 3 is the headline page, which also holds grids of other pages.
        final HomeFragment home = homeOnPage(3);
        // Polls every child fragment's grid until a tile with content titled "Aşkın Rengi"
        // appears, then taps it inside the same poll, so the tap happens as soon as it can.
        until("the headline's video", () -> {
            List<Fragment> pages = home.getChildFragmentManager().getFragments();
            // getFragments() can give null before any child exists, and entries can be null.
            for (Fragment page : pages == null ? new ArrayList<Fragment>() : pages) {
                GridView grid = page == null || page.getView() == null ? null : (GridView) page.getView().findViewById(R.id.gridView);
                for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    GenericObject tile = (GenericObject) grid.getAdapter().getItem(i);
                    if (tile.getContent() != null && "Aşkın Rengi".equals(tile.getTitle())) {
                        grid.performItemClick(null, i, i);
                        return true;
                    }
                }
            }
            return false;
        });
        MusicContentDetailFragment detail = shown(activity, MusicContentDetailFragment.class);
        // The detail screen starts playback, seen as the queue's marked row.
        until("the video plays", () -> "Aşkın Rengi".equals(playing()));
        ListView list = (ListView) detail.getView().findViewById(R.id.listView);
        // Row 0 of the detail list carries the action button that opens the queue dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.actionView).performClick();
        // The dialog's arguments must hold the opened video, with its URL, and not some other
        // object.
        GenericObject object = Screens.queueDialog(activity).getArguments().getParcelable("bundle.key.generic.object");
        assertEquals("Aşkın Rengi", object.getTitle());
        assertNotNull(object.getUrl());
    }

    @Test
    public void anAlbumsTrackTapPlaysThatTrack() throws Exception {
        // "gece" finds albums; position 1 in the album grid is the one whose tracks are checked.
        search("gece");
        GridView albums = loaded(R.id.albumListView);
        albums.performItemClick(null, 1, 1);
        final AlbumDetailFragment album = shown(activity, AlbumDetailFragment.class);
        // The album's data set arrives separately from its view, so the wait is on the data set.
        until("the tracks", () -> album.getDataSet() != null);
        assertEquals(Arrays.asList("Yıldızlar", "Son Mektup", "Deniz Kızı"), titles(album.getDataSet()));
        ListView tracks = loaded(R.id.listView);
        // Below the cover and the shuffle row: the second track.
        tracks.performItemClick(null, 3, 3);
        // The track tap plays at once, so no wait is needed before reading the queue.
        assertEquals("Son Mektup", playing());
    }

    @Test
    public void aVideoDetailListsSimilarVideosAndPlaysTheVideo() throws Exception {
        // Position 1 in the videos grid of the "deniz" search opens "Deniz Kızı".
        search("deniz");
        GridView videos = loaded(R.id.musicListView);
        videos.performItemClick(null, 1, 1);
        final MusicContentDetailFragment detail = shown(activity, MusicContentDetailFragment.class);
        until("similar videos", () -> detail.getDataSet() != null);
        // The similar list begins with the opened video itself, followed by six others.
        assertEquals(Arrays.asList("Deniz Kızı", "Gel Bana", "Aşk Yeniden", "Sahil Yolu", "Yıldızlar", "Son Mektup", "Bahar"),
                titles(detail.getDataSet()));
        until("the video plays", () -> "Deniz Kızı".equals(playing()));
    }

    @Test
    public void aPlaylistOpensWithItsTitleAndPlays() throws Exception {
        // The playlists screen lists the three playlists of the catalogue.
        open(PLAYLISTS, PlayListFragment.class);
        GridView playlists = loaded(R.id.gridView);
        assertEquals(Arrays.asList("Yaz Hitleri", "Hüzünlü Akşamlar", "Sakin Sabahlar"), titles(playlists.getAdapter()));
        playlists.performItemClick(null, 1, 1);
        final PlayListContentDetailFragment playlist = shown(activity, PlayListContentDetailFragment.class);
        until("the videos", () -> playlist.getDataSet() != null);
        assertEquals("Hüzünlü Akşamlar", title());
        assertEquals(Arrays.asList("Son Mektup", "Ayrılık Türküsü", "Kalbim Kırık", "Neden"), titles(playlist.getDataSet()));
        // Position 3 of the playlist's list plays its second video, "Ayrılık Türküsü".
        loaded(R.id.listView).performItemClick(null, 3, 3);
        assertEquals("Ayrılık Türküsü", playing());
    }

    @Test
    public void twoContentByUrlHomePagesEachShowTheirOwnListAndOpenAPlaylistWithItsTitle() throws Exception {
        // The page between them brings both, the playlists' and the new videos', at once.
        final HomeFragment home = homeOnPage(3);
        final List<GridView> grids = new ArrayList<>();
        // The list is rebuilt on each poll because pages can be created or dropped between polls;
        // the wait ends when exactly two content-by-URL pages have loaded grids.
        until("both pages' lists", () -> {
            grids.clear();
            for (Fragment page : home.getChildFragmentManager().getFragments()) {
                GridView grid = page instanceof ContentByUrlHomeFragment && page.getView() != null
                        ? (GridView) page.getView().findViewById(R.id.gridView) : null;
                if (grid != null && grid.getAdapter() != null) {
                    grids.add(grid);
                }
            }
            return grids.size() == 2;
        });
        // The page order among child fragments is not fixed, so the grids are told apart by their
        // content.
        GridView playlists = titles(grids.get(0).getAdapter()).contains("Yaz Hitleri") ? grids.get(0) : grids.get(1);
        GridView videos = playlists == grids.get(0) ? grids.get(1) : grids.get(0);
        assertEquals(Arrays.asList("Yaz Hitleri", "Hüzünlü Akşamlar", "Sakin Sabahlar"), titles(playlists.getAdapter()));
        // The videos page shows twelve titled videos, starting with "Gel Bana".
        assertEquals(12, titles(videos.getAdapter()).size());
        assertEquals("Gel Bana", titles(videos.getAdapter()).get(0));

        // Position 0 of the playlists grid is "Yaz Hitleri", whose title the detail screen must
        // show.
        playlists.performItemClick(null, 0, 0);
        final PlayListContentDetailFragment playlist = shown(activity, PlayListContentDetailFragment.class);
        until("the videos", () -> playlist.getDataSet() != null);
        assertEquals("Yaz Hitleri", title());
    }

    @Test
    public void aFailedArtistsPageHidesTheSpinnerAndSaysSo() throws Exception {
        // Every artists call fails, whatever its type parameter.
        failing("/api/artists", null);
        // Position 29 + 4 is the initial "D".
        artists(29 + 4);
        final View spinner = activity.getContainerFragment().getView().findViewById(R.id.progressView);
        // The spinner has to be hidden even though no list came, and the error toast has to be
        // shown.
        until("the spinner goes", () -> spinner.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNextPageThatComesAfterAnotherInitialIsPickedIsLeftOut() throws Exception {
        // Starts on "Ş", whose list has a next page to fetch.
        artists(29 + 21);
        final ListView list = loaded(R.id.listView);
        // The fling starts the request for the next page of "Ş".
        fling(list);
        // "D" is picked while the next page of "Ş" is on its way.
        initial(29 + 4);
        until("the artists of D", () -> list.getAdapter() != null);
        // Only the single artist of "D" is listed; the late page of "Ş" was not added to it.
        assertEquals(Arrays.asList("Deniz Yıldız"), titles(list.getAdapter()));
    }

    @Test
    public void backOnAnArtistPageWhoseAlbumsFailedShowsItsVideosAgain() throws Exception {
        // Only calls to /api/contents with type AlbumContainer fail, so videos and playlists still
        // load.
        failing("/api/contents", "AlbumContainer");
        search("deniz");
        loaded(R.id.artistListView).performItemClick(null, 1, 1);
        shown(activity, ArtistContentDetailFragment.class);
        loaded(R.id.musicListView);
        // Opening a playlist and going back rebuilds the artist page after its album call has
        // failed.
        loaded(R.id.playListView).performItemClick(null, 0, 0);
        shown(activity, PlayListContentDetailFragment.class);
        activity.onBackPressed();
        shown(activity, ArtistContentDetailFragment.class);
        // The three videos must be listed again even though the albums never came.
        assertEquals(Arrays.asList("Gel Bana", "Aşk Yeniden", "Sahil Yolu"), titles(loaded(R.id.musicListView).getAdapter()));
    }

    @Test
    public void aVideoDetailShownAgainListsItsSimilarVideos() throws Exception {
        search("deniz");
        loaded(R.id.musicListView).performItemClick(null, 1, 1);
        final MusicContentDetailFragment detail = shown(activity, MusicContentDetailFragment.class);
        // The row count before the rebuild is the value the rebuilt list must match.
        final int rows = loaded(R.id.listView).getAdapter().getCount();
        // Its view is built again, as when the screen comes back after another one.
        activity.getSupportFragmentManager().beginTransaction().detach(detail).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().beginTransaction().attach(detail).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(rows, loaded(R.id.listView).getAdapter().getCount());
        // The spinner must be hidden, since no new request is made.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void anAlbumWithNoFilesSaysSoAndGoesBack() throws Exception {
        SearchResultFragment result = search("gece");
        // Position 1 of the album grid is a real album; its title and URL are copied.
        GenericObject album = (GenericObject) loaded(R.id.albumListView).getAdapter().getItem(1);
        GenericObject noFiles = new GenericObject();
        noFiles.setTitle(album.getTitle());
        noFiles.setUrl(album.getUrl());
        // An empty file list is the case under test.
        noFiles.setFileList(new ArrayList<File>());
        // opened as the album tile opens it
        AlbumDetailFragment detail = new AlbumDetailFragment();
        detail.setGenericObject(noFiles);
        detail.setBaseSupportFragment(result);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containerFragment, detail).addToBackStack(null).commit();
        // The error toast must appear, and then the result screen must be shown again.
        until("the message", () -> activity.getString(R.string.toast_unexpected_error).equals(ShadowToast.getTextOfLatestToast()));
        shown(activity, SearchResultFragment.class);
    }

    @Test
    public void shortPageTitlesShowWholeBesideTheCurrentPage() throws Exception {
        HomeFragment home = homeOnPage(3);
        // With a short title, the span text equals the whole title for both 0 and 4.
        assertEquals("Pop", home.relativeSizeSpan("Pop", 0).toString());
        assertEquals("Pop", home.relativeSizeSpan("Pop", 4).toString());
    }
}
