package com.telnotia.android;

import static com.telnotia.android.Screens.shown;
import static com.telnotia.android.Screens.startMain;
import static com.telnotia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotia.android.fragment.CreatePlayListFragment;
import com.telnotia.android.fragment.HomeFragment;
import com.telnotia.android.fragment.LogInFragment;
import com.telnotia.android.fragment.PlayListContentDetailFragment;
import com.telnotia.android.fragment.PlayListFragment;
import com.telnotia.android.fragment.QueueDialog;
import com.telnotia.android.fragment.RegisterFragment;
import com.telnotia.android.fragment.UserPlayListFragment;
import com.telnotia.android.model.GenericObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and my playlists, through the screens, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static final int ROW_HOME = 2, ROW_PLAYLISTS = 5, ROW_MY_PLAYLISTS = 6, ROW_LOG_IN = 7;
    private static int users;

    @Test
    public void aNewUserRegistersThenLogsIn() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        logIn(activity, name, "gizli1");
        shown(activity, HomeFragment.class);
        assertEquals("Kullanıcı girişi yapıldı.", ShadowToast.getTextOfLatestToast());
        assertEquals("Oturumu Kapat", rowTitle(activity, ROW_LOG_IN));
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndAnEmptyFieldItsWarning() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        LogInFragment login = logIn(activity, name, "yanlis");
        until("the refusal", () -> "Kullanıcı girişi yapılamadı, tekrar deneyin.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Üye Girişi", rowTitle(activity, ROW_LOG_IN));

        logIn(activity, name, "");
        TextView warning = view(login, R.id.warningView);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("\nŞifre giriniz.", warning.getText().toString());
    }

    @Test
    public void aTakenNameShowsTheServersError() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        RegisterFragment again = registerScreen(activity, name);
        until("the server's error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("alınmış: " + name));
        assertTrue(activity.getContainerFragment() == again);
    }

    @Test
    public void myPlaylistIsCreatedFilledFromTheQueueDialogSyncedAndDeleted() throws Exception {
        MainActivity activity = startMain();
        String name = register(activity);
        logIn(activity, name, "gizli1");
        shown(activity, HomeFragment.class);

        // create
        GridView grid = myPlaylists(activity, 1);
        grid.performItemClick(null, 0, 0);
        CreatePlayListFragment create = shown(activity, CreatePlayListFragment.class);
        type(create, R.id.playlistAddView, "Yolculuk");
        view(create, R.id.saveView).performClick();
        grid = myPlaylists(activity, 2);
        assertEquals("Yolculuk", ((GenericObject) grid.getAdapter().getItem(1)).getText());

        // add the first video of an editorial playlist through QueueDialog
        select(activity, ROW_PLAYLISTS);
        GridView editorial = view(shown(activity, PlayListFragment.class), R.id.gridView);
        until("the playlists", () -> editorial.getAdapter() != null && editorial.getAdapter().getCount() > 0);
        editorial.performItemClick(null, 0, 0);
        PlayListContentDetailFragment playlist = shown(activity, PlayListContentDetailFragment.class);
        until("its videos", () -> playlist.getDataSet() != null);
        String title = playlist.getDataSet().get(0).getTitle();
        ListView list = view(playlist, R.id.listView);
        list.findViewById(R.id.actionView).performClick();
        QueueDialog dialog = dialog(activity);
        ((ListView) view(dialog, R.id.listView)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PutSongIntoPlayListActivity picker = Robolectric.buildActivity(PutSongIntoPlayListActivity.class, intent).setup().get();
        UserPlayListFragment pick = (UserPlayListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.containerFragment);
        GridView pickGrid = view(pick, R.id.gridView);
        until("the picker's playlists", () -> pickGrid.getAdapter() != null && pickGrid.getAdapter().getCount() == 2);
        pickGrid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());

        // open it: a sync shows the video the server holds
        grid = myPlaylists(activity, 2);
        grid.performItemClick(null, 1, 1);
        PlayListContentDetailFragment mine = shown(activity, PlayListContentDetailFragment.class);
        Object cached = mine.getDataSet();
        shadowOf(activity).clickMenuItem(R.id.synch);
        until("the synced videos", () -> mine.getDataSet() != cached);
        assertEquals(1, mine.getDataSet().size());
        assertEquals(title, mine.getDataSet().get(0).getTitle());

        // delete it
        activity.onBackPressed();
        UserPlayListFragment back = shown(activity, UserPlayListFragment.class);
        GridView backGrid = view(back, R.id.gridView);
        until("my playlists", () -> backGrid.getAdapter() != null && backGrid.getAdapter().getCount() == 2);
        shadowOf(activity).clickMenuItem(R.id.edit);
        backGrid.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, backGrid.getAdapter().getCount());
        select(activity, ROW_HOME);
        shown(activity, HomeFragment.class);
        Screens.idleFor(300);
        myPlaylists(activity, 1);
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // Steps
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /** Registers a new user from the log-in screen; back on that screen, returns the name. */
    private static String register(MainActivity activity) throws Exception {
        String name = "uye" + (++users) + "_" + System.nanoTime();
        registerScreen(activity, name);
        shown(activity, LogInFragment.class);
        return name;
    }

    private static RegisterFragment registerScreen(MainActivity activity, String name) throws Exception {
        if (!(activity.getContainerFragment() instanceof LogInFragment)) {
            select(activity, ROW_LOG_IN);
        }
        view(shown(activity, LogInFragment.class), R.id.registerView).performClick();
        RegisterFragment register = shown(activity, RegisterFragment.class);
        type(register, R.id.userNameView, name);
        type(register, R.id.emailView, name + "@example.com");
        type(register, R.id.passwordView, "gizli1");
        type(register, R.id.passwordAgainView, "gizli1");
        view(register, R.id.registerView).performClick();
        return register;
    }

    private static LogInFragment logIn(MainActivity activity, String name, String password) throws Exception {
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
        until(tiles + " tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == tiles);
        return grid;
    }

    private static void select(MainActivity activity, int row) {
        activity.getNavigationFragment().getListView().performItemClick(null, row, row);
    }

    private static String rowTitle(MainActivity activity, int row) {
        ListView rows = activity.getNavigationFragment().getListView();
        View view = rows.getAdapter().getView(row, null, rows);
        return ((TextView) view.findViewById(R.id.titleView)).getText().toString();
    }

    private static QueueDialog dialog(MainActivity activity) throws Exception {
        QueueDialog[] found = new QueueDialog[1];
        until("the queue dialog", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof QueueDialog && fragment.getView() != null) {
                    found[0] = (QueueDialog) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }
}
