/*
 * Robolectric end-to-end tests of accounts and user playlists, driven only through the screens.
 * They cover registering, logging in and out, creating, filling, syncing and deleting playlists as
 * a guest and as a user, and the playlists cached in SharedPreferences. The tests select drawer
 * rows, type into fields and click buttons, then wait with until for replies that come later
 * instead of asserting at once. The step helpers at the bottom chain together: register goes
 * through registerScreen, the add helpers share addFromQueueDialog, and picker feeds pickerGrid.
 * Each test registers its own user, so no two tests share an account.
 */
package com.telnotia.android;

import static com.telnotia.android.Screens.idleFor;
import static com.telnotia.android.Screens.shown;
import static com.telnotia.android.Screens.startMain;
import static com.telnotia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotia.android.fragment.CreatePlayListFragment;
import com.telnotia.android.fragment.HomeFragment;
import com.telnotia.android.fragment.LogInFragment;
import com.telnotia.android.fragment.PlayListContentDetailFragment;
import com.telnotia.android.fragment.PlayListFragment;
import com.telnotia.android.fragment.RegisterFragment;
import com.telnotia.android.fragment.UserPlayListFragment;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.utility.CreateUserPlaylistUtility;

import java.util.Arrays;

import org.fs.network.framework.listener.OnJobDoneListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and my playlists, through the screens, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Positions in MainActivity's navigation list. select and rowTitle index by these, so if the
     * drawer is reordered every test here breaks.
     */
    private static final int ROW_HOME = 2, ROW_PLAYLISTS = 5, ROW_MY_PLAYLISTS = 6, ROW_LOG_IN = 7;
    /**
     * Shared by all tests in the JVM. Together with System.nanoTime it keeps every registered name
     * unique.
     */
    private static int users;

    @Test
    public void aNewUserRegistersLogsInByTheChosenNameAndLogsOut() throws Exception {
        MainActivity activity = startMain();
        // register returns on the log-in screen, so logIn can fill it without navigating.
        logIn(activity, register(activity), "gizli1");
        shown(activity, HomeFragment.class);
        assertEquals("Kullanıcı girişi yapıldı.", ShadowToast.getTextOfLatestToast());
        // Once a user is logged in, the log-in row's title changes and selecting that row logs out
        // instead.
        assertEquals("Oturumu Kapat", rowTitle(activity, ROW_LOG_IN));

        select(activity, ROW_LOG_IN);
        shown(activity, LogInFragment.class);
        assertEquals("Üye Girişi", rowTitle(activity, ROW_LOG_IN));
        // Logging out must clear the application-wide flagLogin.
        assertTrue(!NetdApplication.flagLogin);
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndAnEmptyFieldItsWarning() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        LogInFragment login = logIn(activity, name, "yanlis");
        // The refusal only arrives later as a toast, so the test waits for it.
        until("the refusal", () -> "Kullanıcı girişi yapılamadı, tekrar deneyin.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Üye Girişi", rowTitle(activity, ROW_LOG_IN));

        // The same log-in screen is reused. An empty password must be caught on the screen itself:
        // the warning view shows, and its text starts with a newline.
        logIn(activity, name, "");
        TextView warning = view(login, R.id.warningView);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("\nŞifre giriniz.", warning.getText().toString());
    }

    @Test
    public void aTakenNameShowsTheServersError() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        // Registers the same name again on a fresh register screen; the server's error toast must
        // contain that name.
        RegisterFragment again = registerScreen(activity, name);
        until("the server's error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("alınmış: " + name));
        // On failure the very register fragment returned by registerScreen stays in the container.
        assertTrue(activity.getContainerFragment() == again);
    }

    @Test
    public void myPlaylistsAreCreatedFilledFromTheQueueDialogSyncedAndDeleted() throws Exception {
        MainActivity activity = startMain();
        logIn(activity, register(activity), "gizli1");
        shown(activity, HomeFragment.class);
        // A new user's grid has only the create tile at index 0, so after two creates it has 3
        // tiles.
        create(activity, create(activity, myPlaylists(activity, 1), "Yolculuk"), "Akşam");

        // "Playliste ekle" on a video of an editorial playlist opens PutSongIntoPlayListActivity
        String title = addThroughPicker(activity, "Yolculuk");

        // open it: a sync brings the video from the server
        PlayListContentDetailFragment mine = synced(activity, myPlaylists(activity, 3), "Yolculuk");
        assertEquals(title, titles(mine));

        // "Playliste ekle" in my playlist: my playlists in place, then the chosen one's page
        addInPlace(activity, mine, "Akşam");
        assertEquals(title, titles(shown(activity, PlayListContentDetailFragment.class)));

        // delete one: gone from the grid, and from the server's list on the next visit
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        // After the delete, 2 tiles are left: the create tile and Akşam.
        GridView before = myPlaylists(activity, 3);
        delete(activity, before, "Yolculuk");
        // Gives the delete request time to reach the server before the grid is loaded again from
        // Home.
        idleFor(300);
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        // The reloaded grid must not list Yolculuk; tile returns -1 when a name is absent.
        assertEquals(-1, tile(myPlaylists(activity, 2), "Yolculuk"));
    }

    @Test
    public void playlistsKeptOnTheDeviceAreEachCreatedOnTheServer() throws Exception {
        MainActivity activity = startMain();
        logIn(activity, register(activity), "gizli1");
        shown(activity, HomeFragment.class);
        // Device cache of playlists; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences cache = activity.getSharedPreferences(UserPlayListFragment.KEY_USER_PLAYLIST_CACHE, 0);
        // Seeds two playlist names as if they were kept on the device; opening my playlists must
        // then create each one on the server.
        cache.edit().putString(CreatePlayListFragment.KEY_COLLECTION, "[\"Sabah\",\"Gece\"]").commit();
        select(activity, ROW_MY_PLAYLISTS);
        // A created playlist's id is stored under its name plus "_id", which is the key this wait
        // checks.
        until("both created", () -> cache.contains("Sabah_id") && cache.contains("Gece_id"));
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        GridView grid = myPlaylists(activity, 3);
        // tile must be above 0, because index 0 is the create tile.
        assertTrue(tile(grid, "Sabah") > 0 && tile(grid, "Gece") > 0);
    }

    @Test
    public void aGuestsPlaylistsStayOnTheDeviceAndReachTheServerAtTheFirstLogIn() throws Exception {
        MainActivity activity = startMain();
        // As a guest, three playlists are created and Sabah is deleted, all on the device only.
        GridView grid = create(activity, create(activity, myPlaylists(activity, 1), "Sabah"), "Öğle");
        delete(activity, create(activity, grid, "Gece"), "Sabah");
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        grid = myPlaylists(activity, 3);
        assertTrue(tile(grid, "Sabah") < 0 && tile(grid, "Öğle") > 0 && tile(grid, "Gece") > 0);

        logIn(activity, register(activity), "gizli1");
        shown(activity, HomeFragment.class);
        // At the first log in, opening my playlists uploads the guest's playlists; idleFor gives
        // the uploads time before the grid is reloaded from Home.
        myPlaylists(activity, 3);
        idleFor(300);
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        grid = myPlaylists(activity, 3);
        assertTrue(tile(grid, "Öğle") > 0 && tile(grid, "Gece") > 0);
    }

    @Test
    public void aGuestsPlaylistUploadedAtTheFirstLogInIsDeletedAndFilledAtOnce() throws Exception {
        MainActivity activity = startMain();
        create(activity, create(activity, myPlaylists(activity, 1), "Eski Plaklar"), "Gece");
        String title = addThroughPicker(activity, "Eski Plaklar");
        logIn(activity, register(activity), "gizli1");
        shown(activity, HomeFragment.class);
        // After the upload, Gece is deleted, leaving the create tile and Eski Plaklar (2 tiles).
        // The second add through the picker must append, so the synced page lists the title twice.
        delete(activity, myPlaylists(activity, 3), "Gece");
        addThroughPicker(activity, "Eski Plaklar");
        assertEquals(title + ", " + title, titles(synced(activity, myPlaylists(activity, 2), "Eski Plaklar")));
    }

    @Test
    public void anAddToAPlaylistMadeOnTheWebKeepsItsVideosAndItsPageShowsTheAdd() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        logIn(activity, name, "gizli1");
        shown(activity, HomeFragment.class);
        // Two playlists are made on the server for this user from outside the app: one with three
        // videos and one with one.
        onTheWeb(name, "Webde Yaptığım", "v02", "v03", "v04");
        onTheWeb(name, "Yolculuk", "v05");
        String title = addInPlace(activity, synced(activity, myPlaylists(activity, 3), "Yolculuk"), "Webde Yaptığım");
        PlayListContentDetailFragment page = shown(activity, PlayListContentDetailFragment.class);
        // The page must show the playlist's three earlier titles followed by the added one, in
        // that order.
        String all = "Aşk Yeniden, Sahil Yolu, Yıldızlar, " + title;
        until(all, () -> page.getDataSet() != null && all.equals(titles(page)));
    }

    @Test
    public void playlistsCreatedFromThePickerKeepTheirIdsWhenTheServerAnswersAfterItHasClosed() throws Exception {
        MainActivity activity = startMain();
        logIn(activity, register(activity), "gizli1");
        shown(activity, HomeFragment.class);
        SharedPreferences cache = activity.getSharedPreferences(UserPlayListFragment.KEY_USER_PLAYLIST_CACHE, 0);
        // Kept on the device with a video, not yet on the server: picking it creates it there.
        cache.edit().putString(CreatePlayListFragment.KEY_COLLECTION, "[\"Sabah\"]").putString("Sabah", "[{\"_Id\":\"v01\"}]").commit();
        ActivityController<PutSongIntoPlayListActivity> picker = picker(activity);
        GridView pick = pickerGrid(picker.get(), "Sabah");
        // Picking Sabah starts its creation on the server, and the picker is destroyed at once, so
        // the id must still reach the cache after the picker has gone.
        pick.performItemClick(null, tile(pick, "Sabah"), 0);
        picker.pause().stop().destroy();
        until("Sabah's id", () -> cache.contains("Sabah_id"));

        // A new one, named in the picker's create screen.
        picker = picker(activity);
        // Item 0 of the picker's grid opens its create screen. The wait for Sabah only ensures the
        // grid has been filled.
        pickerGrid(picker.get(), "Sabah").performItemClick(null, 0, 0);
        // Lets the create fragment become the container fragment before it is looked up.
        idleFor(100);
        CreatePlayListFragment create = (CreatePlayListFragment) picker.get().getSupportFragmentManager().findFragmentById(R.id.containerFragment);
        type(create, R.id.playlistAddView, "Akşam");
        view(create, R.id.saveView).performClick();
        picker.pause().stop().destroy();
        until("Akşam's id", () -> cache.contains("Akşam_id"));
    }

    @Test
    public void playlistsCreatedAsMyPlaylistsOpensKeepTheirIdsWhenItIsLeftBeforeTheServerAnswers() throws Exception {
        MainActivity activity = startMain();
        create(activity, myPlaylists(activity, 1), "Öğle");
        logIn(activity, register(activity), "gizli1");
        shown(activity, HomeFragment.class);
        SharedPreferences cache = activity.getSharedPreferences(UserPlayListFragment.KEY_USER_PLAYLIST_CACHE, 0);
        // Sabah is seeded after log in, while Öğle was created as a guest before it.
        cache.edit().putString(CreatePlayListFragment.KEY_COLLECTION, "[\"Sabah\"]").commit();
        // Left at once: the one kept on the device.
        select(activity, ROW_MY_PLAYLISTS);
        shown(activity, UserPlayListFragment.class);
        // Leaves right after the screen shows, before any server reply; Sabah's id must still be
        // stored.
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        until("Sabah's id", () -> cache.contains("Sabah_id"));
        // Left once the list has come: the guest's.
        select(activity, ROW_MY_PLAYLISTS);
        GridView grid = view(shown(activity, UserPlayListFragment.class), R.id.gridView);
        // A non-null adapter means the list has arrived before the screen is left.
        until("the list", () -> grid.getAdapter() != null);
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        until("Öğle's id", () -> cache.contains("Öğle_id"));
    }

    @Test
    public void editBeforeMyPlaylistsHaveComeDoesNothing() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        logIn(activity, name, "gizli1");
        shown(activity, HomeFragment.class);
        onTheWeb(name, "Yolculuk", "v05");
        select(activity, ROW_MY_PLAYLISTS);
        GridView grid = view(shown(activity, UserPlayListFragment.class), R.id.gridView);
        // Edit is tapped before the list has arrived. Because that tap must do nothing, the tap of
        // edit inside delete is the one that puts the grid into edit mode.
        shadowOf(activity).clickMenuItem(R.id.edit);
        until("2 tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        delete(activity, grid, "Yolculuk");
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // Steps
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /** Registers a new user from the log-in screen; back on that screen, returns the name. */
    private static String register(MainActivity activity) throws Exception {
        // For example, the third call gives "uye3_" followed by the current nanosecond clock.
        String name = "uye" + (++users) + "_" + System.nanoTime();
        registerScreen(activity, name);
        shown(activity, LogInFragment.class);
        return name;
    }

    private static RegisterFragment registerScreen(MainActivity activity, String name) throws Exception {
        // Registering starts from the log-in screen. Per the first test, the log-in row reaches
        // that screen even when a user is logged in, because it logs out first.
        if (!(activity.getContainerFragment() instanceof LogInFragment)) {
            select(activity, ROW_LOG_IN);
        }
        view(shown(activity, LogInFragment.class), R.id.registerView).performClick();
        RegisterFragment register = shown(activity, RegisterFragment.class);
        type(register, R.id.userNameView, name);
        type(register, R.id.emailView, name + "@example.com");
        type(register, R.id.passwordView, "gizli1");
        type(register, R.id.passwordAgainView, "gizli1");
        // Returns without waiting, so each caller chooses which outcome to wait for.
        view(register, R.id.registerView).performClick();
        return register;
    }

    private static LogInFragment logIn(MainActivity activity, String name, String password) throws Exception {
        // Requires the log-in screen to be shown already, and does not wait for the result of the
        // tap.
        LogInFragment login = shown(activity, LogInFragment.class);
        type(login, R.id.userNameView, name);
        type(login, R.id.passwordView, password);
        view(login, R.id.loginView).performClick();
        return login;
    }

    /** Opens "Playlistlerim" and waits for that many tiles (the first one creates). */
    private static GridView myPlaylists(MainActivity activity, int tiles) throws Exception {
        select(activity, ROW_MY_PLAYLISTS);
        GridView grid = view(shown(activity, UserPlayListFragment.class), R.id.gridView);
        // tiles includes the create tile at index 0: two playlists mean 3. The count must match
        // exactly.
        until(tiles + " tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == tiles);
        return grid;
    }

    /** Names a new playlist from the grid's first tile; returns the grid that then lists it. */
    private static GridView create(MainActivity activity, GridView grid, String name) throws Exception {
        // Index 0 is the create tile.
        grid.performItemClick(null, 0, 0);
        CreatePlayListFragment create = shown(activity, CreatePlayListFragment.class);
        type(create, R.id.playlistAddView, name);
        view(create, R.id.saveView).performClick();
        // Saving returns to a new playlists grid, and that grid is the one returned; callers must
        // use it instead of the one they passed in.
        GridView list = view(shown(activity, UserPlayListFragment.class), R.id.gridView);
        until(name + " listed", () -> tile(list, name) > 0);
        return list;
    }

    private static void delete(MainActivity activity, GridView grid, String name) throws Exception {
        // Edit mode makes a tap on a tile ask to delete it in an alert; the positive button
        // confirms.
        shadowOf(activity).clickMenuItem(R.id.edit);
        grid.performItemClick(null, tile(grid, name), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits on the same grid until its adapter no longer lists the name.
        until(name + " gone", () -> tile(grid, name) < 0);
    }

    /** Taps the cover's action of a playlist page, then "Playliste ekle"; returns the video's title. */
    private static String addFromQueueDialog(MainActivity activity, PlayListContentDetailFragment page) throws Exception {
        ListView list = view(page, R.id.listView);
        // Waits for both the page's data and a row's action view before tapping.
        until("the videos", () -> page.getDataSet() != null && list.findViewById(R.id.actionView) != null);
        String title = page.getDataSet().get(0).getTitle();
        // The title comes from item 0, and the first action view found is tapped. Position 1 in
        // the queue dialog's list is the add-to-playlist choice.
        list.findViewById(R.id.actionView).performClick();
        ((ListView) view(Screens.queueDialog(activity), R.id.listView)).performItemClick(null, 1, 1);
        return title;
    }

    /** "Playliste ekle" on an editorial video; returns the picker of my playlists that it opens. */
    private static ActivityController<PutSongIntoPlayListActivity> picker(MainActivity activity) throws Exception {
        select(activity, ROW_PLAYLISTS);
        GridView editorial = view(shown(activity, PlayListFragment.class), R.id.gridView);
        until("the playlists", () -> editorial.getAdapter() != null && editorial.getAdapter().getCount() > 0);
        // Opens the first editorial playlist.
        editorial.performItemClick(null, 0, 0);
        addFromQueueDialog(activity, shown(activity, PlayListContentDetailFragment.class));
        // Robolectric only records the started intent, so the picker activity is built from that
        // intent and brought up with setup.
        return Robolectric.buildActivity(PutSongIntoPlayListActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** The picker's grid once it lists that playlist. */
    private static GridView pickerGrid(PutSongIntoPlayListActivity picker, String name) throws Exception {
        GridView pick = view(picker.getSupportFragmentManager().findFragmentById(R.id.containerFragment), R.id.gridView);
        // tile returns -1 while the adapter is null, so this also waits for the picker's list to
        // arrive.
        until("the picker's playlists", () -> tile(pick, name) > 0);
        return pick;
    }

    /** "Playliste ekle" on an editorial video, then the named playlist in the picker; returns the video's title. */
    private static String addThroughPicker(MainActivity activity, String name) throws Exception {
        PutSongIntoPlayListActivity picker = picker(activity).get();
        // The video's title is read from the application-wide selectedObject before a playlist is
        // picked.
        String title = NetdApplication.selectedObject.getTitle();
        GridView pick = pickerGrid(picker, name);
        pick.performItemClick(null, tile(pick, name), 0);
        // Picking a playlist must finish the picker activity.
        assertTrue(picker.isFinishing());
        return title;
    }

    /** "Playliste ekle" on my playlist's page, then the named playlist in place; returns the video's title. */
    private static String addInPlace(MainActivity activity, PlayListContentDetailFragment page, String name) throws Exception {
        String title = addFromQueueDialog(activity, page);
        // On my own playlist's page, adding shows my playlists in the main container instead of
        // opening the picker.
        GridView inPlace = view(shown(activity, UserPlayListFragment.class), R.id.gridView);
        until("my playlists in place", () -> tile(inPlace, name) > 0);
        inPlace.performItemClick(null, tile(inPlace, name), 0);
        return title;
    }

    /** Opens the named playlist from the grid and syncs it with the server; returns its page. */
    private static PlayListContentDetailFragment synced(MainActivity activity, GridView grid, String name) throws Exception {
        grid.performItemClick(null, tile(grid, name), 0);
        PlayListContentDetailFragment page = shown(activity, PlayListContentDetailFragment.class);
        // The data set from before the sync is kept so the wait can tell, by identity rather than
        // content, when the sync has replaced it.
        Object cached = page.getDataSet();
        shadowOf(activity).clickMenuItem(R.id.synch);
        until("the synced videos", () -> page.getDataSet() != cached);
        return page;
    }

    /** Makes a playlist of those videos for the user on the server, as the web site does. */
    private static void onTheWeb(String user, String name, String... videos) throws Exception {
        // A one-element array lets the anonymous listener set a flag that the until lambda reads,
        // since captured locals must be effectively final.
        boolean[] made = new boolean[1];
        new CreateUserPlaylistUtility().fetchJob(new OnJobDoneListener<Object>() {
            @Override
            public void onJobDone(int status, Object playlist) {
                // Only status 1, the success value, sets the flag; any other status leaves it
                // false and the wait fails.
                made[0] = status == 1;
            }
        }, user, name, false, Arrays.asList(videos), 1);
        until(name + " on the web", () -> made[0]);
    }

    private static int tile(GridView grid, String name) {
        // Starts at 1 to skip the create tile, so a match is always positive and -1 means absent
        // or no adapter yet.
        for (int i = 1; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((GenericObject) grid.getAdapter().getItem(i)).getText())) {
                return i;
            }
        }
        return -1;
    }

    private static String titles(PlayListContentDetailFragment page) {
        StringBuilder titles = new StringBuilder();
        for (GenericObject video : page.getDataSet()) {
            // Joins the titles with ", ": two videos give "A, B", and an empty set gives "". The
            // data set must not be null.
            titles.append(titles.length() == 0 ? "" : ", ").append(video.getTitle());
        }
        return titles.toString();
    }

    private static void select(MainActivity activity, int row) {
        // Both the position and the id are the row index.
        activity.getNavigationFragment().getListView().performItemClick(null, row, row);
    }

    private static String rowTitle(MainActivity activity, int row) {
        ListView rows = activity.getNavigationFragment().getListView();
        // Builds a fresh row view from the adapter to read its title instead of looking for the
        // row on screen.
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.titleView)).getText().toString();
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment fragment, int id) {
        // Unchecked cast: the caller's declared type picks the view type, so a wrong type fails
        // with ClassCastException at the call site. The fragment's view must exist.
        return (T) fragment.getView().findViewById(id);
    }
}
