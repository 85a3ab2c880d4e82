/*
 * Waits for the config from RequestUtility before inflating anything, then sends every drawer row
 * selection to showCategory, which swaps the fragment in the content container. setUpScreen
 * publishes the queue fragment and the ad view through static fields. setPanelLayoutVisibility
 * reaches the player panel through that same static, so it works only once setUpScreen has run.
 * Logging out clears the stored user and renames the drawer's last row, and the back key is handed
 * to whatever fragment fills the container.
 */
package com.telnotia.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.telnotia.android.core.BaseActivity;
import com.telnotia.android.fragment.ArtistFragment;
import com.telnotia.android.fragment.ExploreFragment;
import com.telnotia.android.fragment.HomeFragment;
import com.telnotia.android.fragment.LogInFragment;
import com.telnotia.android.fragment.NavigationFragment;
import com.telnotia.android.fragment.PlayListFragment;
import com.telnotia.android.fragment.QueueFragment;
import com.telnotia.android.fragment.SearchFragment;
import com.telnotia.android.fragment.UserPlayListFragment;
import com.telnotia.android.listener.OnCategorySelectedListener;
import com.telnotia.android.model.Category;
import com.telnotia.android.model.RequestModel;
import com.telnotia.android.utility.RequestUtility;

import java.util.List;

import org.fentavik.view.framework.widget.SlidingUpPanelLayout;
import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;

/**
 * The app's screen: the navigation drawer, the content container and the sliding player panel.
 * Nothing is built before the config has arrived, because adapters read it when they load.
 */
public class MainActivity extends BaseActivity {
    /**
     * Drawer row names. showCategory compares a row's name with these by exact string equality, so
     * any other name, including both login rows, opens LogInFragment.
     */
    private static final String CATEGORY_EXPLORE = "Keşfet";
    private static final String CATEGORY_HOME = "Anasayfa";
    private static final String CATEGORY_SEARCH = "Arama";
    private static final String CATEGORY_ARTISTS = "Sanatçılar";
    private static final String CATEGORY_PLAYLISTS = "Playlistler";
    private static final String CATEGORY_USER_PLAYLISTS = "Playlistlerim";
    private static final String CATEGORY_LOG_IN = "Üye Girişi";
    private static final String CATEGORY_LOG_OUT = "Oturumu Kapat";

    /**
     * Set by setUpScreen and null until the config has arrived; being static, it outlives this
     * activity instance.
     */
    public static View adPlace = null;
    public SlidingUpPanelLayout slidingLayoutView = null;
    private NavigationFragment navigationFragment = null;

    @Override
    protected String getLogTag() {
        return MainActivity.class.getSimpleName();
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result means the job failed; no layout is set then, so nothing sits behind the
        // alert.
        RequestUtility.sharedInstance().fetchJob(new OnJobDoneListener<RequestModel>() {
            @Override
            public void onJobDone(int status, RequestModel result) {
                if (result == null) {
                    showNetworkAlert();
                } else if (!isFinishing()) {
                    NetdApplication.requestModel = result;
                    setUpScreen();
                }
            }
        });
    }

    private void setUpScreen() {
        setContentView(R.layout.activity_main);
        slidingLayoutView = (SlidingUpPanelLayout) findViewById(R.id.slidingLayoutView);
        adPlace = findViewById(R.id.adPlace);

        // Stored in the static before the setPanelLayoutVisibility call below, which reads the
        // fragment from there rather than from this activity.
        NetdApplication.queueFragment = (QueueFragment) getSupportFragmentManager().findFragmentById(R.id.queueFragment);
        NetdApplication.queueFragment.setImageUrl();
        // The player panel shows once something is queued.
        setPanelLayoutVisibility(View.GONE);

        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigationFragment);
        navigationFragment.setOnCategorySelectedListener(new OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(Category category, boolean alreadySelected) {
                showCategory(category, alreadySelected);
            }
        });
        navigationFragment.setUp(R.id.navigationFragment, (DrawerLayout) findViewById(R.id.drawerLayout));
    }

    private void showCategory(Category category, boolean alreadySelected) {
        String name = category.getName();
        if (name == null) {
            return;
        }
        Class<? extends Fragment> type;
        switch (name) {
            case CATEGORY_EXPLORE: type = ExploreFragment.class; break;
            case CATEGORY_HOME: type = HomeFragment.class; break;
            case CATEGORY_SEARCH: type = SearchFragment.class; break;
            case CATEGORY_ARTISTS: type = ArtistFragment.class; break;
            case CATEGORY_PLAYLISTS: type = PlayListFragment.class; break;
            case CATEGORY_USER_PLAYLISTS: type = UserPlayListFragment.class; break;
            default: type = LogInFragment.class; break;
        }
        // A re-tap on the selected row is ignored only while the container already holds that
        // fragment type. For example, tapping Arama again over SearchFragment does nothing, but
        // over any other fragment it reopens SearchFragment.
        if (alreadySelected && type.isInstance(getContainerFragment())) {
            return;
        }
        // Logging out runs before the switch to LogInFragment, which the default branch picked for
        // this name, so the login screen opens with the user already cleared.
        if (CATEGORY_LOG_OUT.equals(name)) {
            logOut();
        }
        // A fresh instance replaces whatever the container holds. commitAllowingStateLoss lets
        // this run even after the activity state was saved, though the change is then lost if the
        // activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerFragment, Fragment.instantiate(this, type.getName()))
                .commitAllowingStateLoss();
    }

    /**
     * Forgets the stored user; the drawer's last row offers to log in again.
     */
    private void logOut() {
        NetdApplication.flagLogin = false;
        getSharedPreferences("user.playlist.cache.folder", Context.MODE_PRIVATE).edit()
                .remove("USER_NAME").remove("USER_ID").commit();
        // The last drawer row is taken to be the logout row. Renaming it makes the next tap on it
        // map to LogInFragment without logging out again.
        List<Category> categoryList = navigationFragment.getCategoryList();
        categoryList.get(categoryList.size() - 1).setName(CATEGORY_LOG_IN);
        navigationFragment.notifyDataSet();
    }

    @Override
    public void onBackPressed() {
        BaseSupportFragment fragment = getContainerFragment();
        if (fragment != null) {
            fragment.goBack();
        }
    }

    public NavigationFragment getNavigationFragment() {
        return navigationFragment;
    }

    public BaseSupportFragment getContainerFragment() {
        // Null while the container is empty; whatever the container holds must extend
        // BaseSupportFragment for this cast.
        return (BaseSupportFragment) getSupportFragmentManager().findFragmentById(R.id.containerFragment);
    }

    public void setPanelLayoutVisibility(int visibility) {
        // The view is null until the queue fragment has created it, and then the call changes
        // nothing.
        View panel = NetdApplication.queueFragment.getView();
        if (panel != null) {
            panel.setVisibility(visibility);
        }
    }
}
