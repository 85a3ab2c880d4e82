/*
 * Robolectric tests of how the app opens: the home pager filling with the server's pages and the
 * drawer open on a first run, a drawer row switching the container fragment, and a home tile
 * opening its detail with Back returning home. Each test starts a fresh MainActivity through
 * startMain and waits with until on views that the server fills.
 */
package com.telnotia.android;

import static com.telnotia.android.Screens.shown;
import static com.telnotia.android.Screens.startMain;
import static com.telnotia.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.telnotia.android.fragment.HomeFragment;
import com.telnotia.android.fragment.MusicContentDetailFragment;
import com.telnotia.android.fragment.SearchFragment;
import com.telnotia.android.model.GenericObject;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppStartsOnTheHomePagerWithTheServersPages() throws Exception {
        MainActivity activity = startMain();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The pager's adapter may still be null at first, so the test waits until it exists and
        // holds exactly five pages.
        until("home pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // a first run: the drawer shows, open over the home screen
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.navigationFragment)));
    }

    @Test
    public void aDrawerRowSwitchesTheScreen() throws Exception {
        MainActivity activity = startMain();
        ListView rows = activity.getNavigationFragment().getListView();
        // Drawer row 3 must show the search screen; the position and the id are both 3.
        rows.performItemClick(null, 3, 3);
        shown(activity, SearchFragment.class);
    }

    @Test
    public void aHomeTileOpensTheVideoDetailAndBackReturnsThroughGoBack() throws Exception {
        MainActivity activity = startMain();
        final HomeFragment home = shown(activity, HomeFragment.class);
        final GridView[] tiles = new GridView[1];
        until("a page of tiles", () -> {
            // The list of child fragments may be null and a page may still have no view, so each
            // page is checked and the last one with a filled grid is used.
            for (Fragment page : home.getChildFragmentManager().getFragments() == null
                    ? Collections.<Fragment>emptyList() : home.getChildFragmentManager().getFragments()) {
                GridView grid = page.getView() == null ? null : (GridView) page.getView().findViewById(R.id.gridView);
                if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                    tiles[0] = grid;
                }
            }
            return tiles[0] != null;
        });
        // The first tile is read before the click so its title can be compared with the one the
        // detail shows.
        GenericObject tile = (GenericObject) tiles[0].getAdapter().getItem(0);
        tiles[0].performItemClick(null, 0, 0);
        MusicContentDetailFragment detail = shown(activity, MusicContentDetailFragment.class);
        assertEquals(tile.getTitle(), detail.getGenericObject().getTitle());

        // Back is pressed on the activity, and the home screen must then be shown again.
        activity.onBackPressed();
        shown(activity, HomeFragment.class);
    }
}
