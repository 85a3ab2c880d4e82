/*
 * Runs a navigation drawer that shows a fixed list of eight categories in a ListView, tracks which
 * one is active and reports selections to a listener. The host calls setUp once the activity's
 * layout exists. setUp finds the container view, stores the DrawerLayout and builds the category
 * list, which updateCategoryList installs on the UI thread; only then does setUp wire an
 * ActionBarDrawerToggle. Views are held through weak references, so their getters can return null.
 * The active category survives recreation through the saved-instance Bundle, and whether the user
 * has opened the drawer is kept in shared preferences.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.NavigationAdapter;
import com.telnotia.android.listener.OnCategoriesLoadedListener;
import com.telnotia.android.listener.OnCategorySelectedListener;
import com.telnotia.android.model.Category;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;

public class NavigationFragment extends BaseSupportFragment {

	private static final String PREFERENCE_USERLEARNEDDRAWER_KEY = "navigationdrawer.preference.userlearned";
	private static final String INSTANCESTATE_ACTIVECATEGORY_KEY = "navigationdrawer.state.activecategory";
	private static final String PREFERENCE_NAME = "navigationdrawer.preference";
	/**
	 * Each constructor call overwrites this with the newest instance; it is read only through the
	 * private sharedInstance() accessor.
	 */
	private static NavigationFragment sharedInstance;
	
	private OnCategorySelectedListener onCategorySelectedListener = null;
	private OnCategoriesLoadedListener onCategoriesLoadedListener = null;
	private ActionBarDrawerToggle drawerToggle = null;
	private WeakReference<DrawerLayout> drawerLayout = null;
	private WeakReference<ListView> listView = null;
	private WeakReference<View> fragmentContainerView = null;
	private Category activeCategory = null;
	/**
	 * Set to true when onCreate receives a non-null Bundle; it stops updateCategoryList from
	 * opening the drawer automatically after a restore.
	 */
	private boolean fromSavedInstanceState = false;
	/**
	 * Null until the first list install; each run of updateCategoryList replaces it with a fresh
	 * adapter.
	 */
	private NavigationAdapter adapter = null;
	
	
	/**
	 * Assigned before updateCategoryList checks for a view and activity, so it holds the latest
	 * list even when that list could not be shown.
	 */
	public List<Category> categoryList = null;

	
	/* MARK: Initialization & Configuration */

	public NavigationFragment() {
		NavigationFragment.sharedInstance = this;
	}

	private static NavigationFragment sharedInstance() {
		return NavigationFragment.sharedInstance;
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	/**
	 * Does nothing before the first adapter is installed.
	 */
	public void notifyDataSet(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();

		}


	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// A null root with attachToRoot false means no layout params come from the container.
		View view = inflater.inflate(R.layout.fragment_navigation, null, false);
		
		ListView listView = (ListView) view.findViewById(R.id.listView);
		this.setListView(listView);
		
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Without connectivity the tap selects nothing and asks the host activity to
					// show its alert; a host that is not MainActivity is cast to
					// PutSongIntoPlayListActivity.
					if(!isNetworkAvailable()){

						Activity activity=getActivity();
						
						if(activity instanceof MainActivity) {
							MainActivity mainActivity  = (MainActivity) getActivity();
							mainActivity.showNetworkAlert();
						}else {
							PutSongIntoPlayListActivity putSongIntoPlayListActivity  = (PutSongIntoPlayListActivity) getActivity();
							putSongIntoPlayListActivity.showNetworkAlert();
						}
					}else	
						NavigationFragment.this.selectCategory(position);
				}
			});
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Needed so onOptionsItemSelected receives the home button press that the drawer toggle
		// consumes.
		this.setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			// The Category must be Parcelable; this stays null when the key is absent.
			this.activeCategory = savedInstanceState.getParcelable(INSTANCESTATE_ACTIVECATEGORY_KEY);
			this.fromSavedInstanceState = true;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Only the selection listener is dropped here; the loaded listener stays set.
		this.onCategorySelectedListener = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// May store null when no category has been chosen yet.
		outState.putParcelable(INSTANCESTATE_ACTIVECATEGORY_KEY, this.activeCategory);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (this.drawerToggle != null) {
			// Keeps the drawer indicator in step with the new configuration.
			this.drawerToggle.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DrawerLayout drawerLayout = this.getDrawerLayout();

		// Only let the drawer toggle consume the item while the drawer is usable
		if (drawerLayout != null && drawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED) {
			if (this.drawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
 		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void goBack() {
		
	}
	
	/* MARK: Public Methods */
	
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Requires an attached activity whose layout contains fragmentId, because getActivity() is
		// dereferenced directly.
		this.setFragmentContainerView(this.getActivity().findViewById(fragmentId));
		this.setDrawerLayout(drawerLayout);
		
		// When setUp runs on the UI thread, runOnUiThread executes the list install at once,
		// before drawerToggle exists and before it becomes the drawer listener. So the automatic
		// first opening does not reach onDrawerOpened and does not mark the drawer as learned.
		this.loadCategories();
 
		if (drawerLayout != null) {

			this.drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.drawable.dummy_drawable,  R.string.menu_open , R.string.menu_close) {
			
				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					
				}
				
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);

					// Saving the flag needs the activity, which a detached fragment no longer has.
					if (NavigationFragment.this.isAdded()) {
						NavigationFragment.this.setUserLearnedDrawer(true);
					}
				}
				
				@Override
				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);
					
					// Dragging and returning to idle rebuild the options menu; settling changes
					// nothing.
					switch (newState) {
					case DrawerLayout.STATE_DRAGGING:
						ActionBarActivity activityOnDrag = (ActionBarActivity) NavigationFragment.this.getActivity();
						if (activityOnDrag != null) {
							activityOnDrag.supportInvalidateOptionsMenu();
						}
						
						break;
					case DrawerLayout.STATE_IDLE:
						ActionBarActivity activityOnIdle = (ActionBarActivity) NavigationFragment.this.getActivity();
						if (activityOnIdle != null) {
							activityOnIdle.supportInvalidateOptionsMenu();
						}

						break;
					case DrawerLayout.STATE_SETTLING:
						break;
					}
				}

			};
			
			// Posting syncState defers it until the drawer's current open or closed state has been
			// applied, so the indicator matches it.
			drawerLayout.post(new Runnable() {
				
				@Override
				public void run() {
					
					NavigationFragment.this.drawerToggle.syncState();
				}
			});
			
			// Replaces any listener previously set on this DrawerLayout.
			drawerLayout.setDrawerListener(this.drawerToggle);
		}
	}
	
	private void updateCategoryList(final List<Category> categories) {
		ListView categoryListView = this.getListView();
		final Activity activity = this.getActivity();

		this.categoryList = categories;
		
		if (categoryListView == null || activity == null) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				NavigationFragment fragment = NavigationFragment.this;
				
				// The fragment may have been detached by the time this runs; its activity and
				// views are then gone.
				if (fragment == null || !fragment.isAdded()) {
					return;
				}
				
				ListView categoryListView = fragment.getListView();
				
				if (categoryListView != null) {
					adapter = new NavigationAdapter(fragment.getActivity(), categories);

					categoryListView.setAdapter(adapter);
				}
				
				if (fragment.activeCategory == null) {
					
					// With the list from loadCategories, index 2 is the third entry, the home
					// category: the slider is at 0 and explore at 1. This default applies only
					// when nothing was restored or set beforehand.
					fragment.activeCategory = categories.get(2);
				}
				DrawerLayout drawerLayout = getDrawerLayout();
				if (drawerLayout != null) {
					// Unlocking also makes onOptionsItemSelected pass home presses to the drawer
					// toggle.
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
				
				ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				
				// Because the active category is passed in, equals compares it with itself, so the
				// listener normally receives alreadySelected true on this first load.
				NavigationFragment.this.selectCategory(NavigationFragment.this.activeCategory, true);
				
				// The drawer opens by itself only until the user has opened it once, and never
				// after a state restore. It opens after the selection above, which closes it.
				if (drawerLayout != null && !isUserLearnedDrawer() && !fromSavedInstanceState) {

					drawerLayout.openDrawer(getFragmentContainerView());
				}
				
				// Notified only after the list, default selection and drawer state are all in
				// place.
				if (fragment.onCategoriesLoadedListener != null) {
					fragment.onCategoriesLoadedListener.onCategoriesLoaded();
				}
			}
		});
		
	}
	
	/**
	 * Position indexes the list's adapter. With no adapter the active category is unchanged, the
	 * row is still checked and the listener receives the previous category.
	 */
	public void selectCategory(int position) {
		ListView listView = this.getListView();
 
		boolean alreadySelected = false;
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			
			if (adapter != null) {
				Category category = (Category) adapter.getItem(position);
				
				// Compared before activeCategory is overwritten; a tap on the current row
				// therefore reports true.
				alreadySelected = category.equals(this.activeCategory);
				
				this.activeCategory = category;
			}
			
			listView.setItemChecked(position, true);
		}
		
		DrawerLayout drawerLayout = this.getDrawerLayout();
		if(drawerLayout != null) {
			drawerLayout.closeDrawer(this.getFragmentContainerView());
		}
		
		if (this.onCategorySelectedListener != null) {
			onCategorySelectedListener.onCategorySelected(this.activeCategory, alreadySelected);
		}
	}
	
	/**
	 * Category must be non-null, as equals is called on it. It becomes active even when no row
	 * matches, for example a restored category missing from the list; the list then checks nothing
	 * new. Passing false for performCallback updates the list and drawer without notifying the
	 * listener.
	 */
	public void selectCategory(Category category, boolean performCallback) {
		ListView listView = this.getListView();
		
		boolean alreadySelected =category.equals(this.activeCategory);

		this.activeCategory = category;

		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			
			if (adapter != null) {
				int position = -1;
				int quantity = adapter.getCount();
				
				// Linear search by equals, which stops at the first match.
				for (int i = 0; i < quantity; i++) {
					 if (category.equals(adapter.getItem(i))) {
						position = i;
						break;
					}
				}
				
				if (position >= 0) {
					listView.setItemChecked(position, true);
				}
			}
		}
		
		DrawerLayout drawerLayout = this.getDrawerLayout();
		if(drawerLayout != null) {
			drawerLayout.closeDrawer(this.getFragmentContainerView());
		}
		
		if (performCallback && this.onCategorySelectedListener != null) {
			onCategorySelectedListener.onCategorySelected(this.activeCategory, alreadySelected);
		}
	}
	
	/* MARK: Private Methods */

	private void setUserLearnedDrawer(boolean value) {
		Activity activity = this.getActivity();
		
		if (activity != null) {
			SharedPreferences sp = activity.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
			// apply() writes the change in the background and does not report failure.
			sp.edit().putBoolean(PREFERENCE_USERLEARNEDDRAWER_KEY, value).apply();
		}
	}
	
	/* MARK: Getters & Setters */

	public Category getActiveCategory() {
		return activeCategory;
	}

	/**
	 * Does not update the checked row. If called before the list is installed, it replaces the
	 * default index-2 choice.
	 */
	public void setActiveCategory(Category activeCategory) {
		this.activeCategory = activeCategory;
	}
	
	public OnCategorySelectedListener getOnCategorySelectedListener() {
		return onCategorySelectedListener;
	}
	
	public void setOnCategorySelectedListener(OnCategorySelectedListener onCategorySelectedListener) {
		this.onCategorySelectedListener = onCategorySelectedListener;
	}
	
	public OnCategoriesLoadedListener getOnCategoriesLoadedListener() {
		return this.onCategoriesLoadedListener;
	}
	
	public void setOnCategoriesLoadedListener(OnCategoriesLoadedListener listener) {
		this.onCategoriesLoadedListener = listener;
	}
	
	private boolean isUserLearnedDrawer() {
		boolean value = false;
		
		Activity activity = this.getActivity();
		
		if (activity != null) {
			SharedPreferences sp = activity.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
			// Returns false when the key is absent or the fragment is detached.
			value = sp.getBoolean(PREFERENCE_USERLEARNEDDRAWER_KEY, false);
		}
		
		return value;
	}
	
	/**
	 * Builds eight new categories on every call, and their order fixes the positions that
	 * selectCategory(int) and the index-2 default use. The first entry (type 1) carries only an
	 * asset URL. The others (type 2) carry a label and a drawable resource stored through setId.
	 */
	private void loadCategories() {
		List<Category> categories = new ArrayList<Category>();
	
		Category sliderCategory = new Category();
		sliderCategory.setCategoryType(1);
		sliderCategory.setUrl("file:///android_asset/slider/index.html");
		categories.add(sliderCategory);		

		Category exploreCategory = new Category();
		exploreCategory.setCategoryType(2);
		exploreCategory.setName("Keşfet");
		exploreCategory.setId(R.drawable.add);
		categories.add(exploreCategory);
		
		Category homeCategory = new Category();
		homeCategory.setCategoryType(2);
		homeCategory.setName("Anasayfa");
		homeCategory.setId(R.drawable.home);
		categories.add(homeCategory);
		
		Category searchCategory = new Category();
		searchCategory.setCategoryType(2);
		searchCategory.setName("Arama");
		searchCategory.setId(R.drawable.arama);
		categories.add(searchCategory);
		
		Category artistsCategory = new Category();
		artistsCategory.setCategoryType(2);
		artistsCategory.setName("Sanatçılar");
		artistsCategory.setId(R.drawable.favorite);
		categories.add(artistsCategory);
		
		Category playlistsCategory = new Category();
		playlistsCategory.setCategoryType(2);
		playlistsCategory.setName("Playlistler");
		playlistsCategory.setId(R.drawable.music);
		categories.add(playlistsCategory);
		
		Category myPlaylistsCategory = new Category();
		myPlaylistsCategory.setCategoryType(2);
		myPlaylistsCategory.setName("Playlistlerim");
		myPlaylistsCategory.setId(R.drawable.turn);
		categories.add(myPlaylistsCategory);
		
		Category loginCategory = new Category();
		loginCategory.setCategoryType(2);
		// The label reflects the login flag at the moment of the call, so it changes only when the
		// list is rebuilt.
		if (NetdApplication.flagLogin) {
			loginCategory.setName("Oturumu Kapat");
} else {
			loginCategory.setName("Üye Girişi");
		}
		loginCategory.setId(R.drawable.person);
		categories.add(loginCategory);
		
		updateCategoryList(categories);
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public void setListView(ListView view) {
		// A weak reference does not keep the view alive, so getListView returns null once the view
		// has been collected.
		this.listView = view == null ? null : new WeakReference<ListView>(view);
	}
	
	public ListView getListView() {
		return this.listView == null ? null : this.listView.get();
	}
	
	public void setDrawerLayout(DrawerLayout view) {
		this.drawerLayout = view == null ? null : new WeakReference<DrawerLayout>(view);
	}
	
	public DrawerLayout getDrawerLayout() {
		return this.drawerLayout == null ? null : this.drawerLayout.get();
	}
	
	public void setFragmentContainerView(View view) {
		this.fragmentContainerView = view == null ? null : new WeakReference<View>(view);
	}
	
	public View getFragmentContainerView() {
		return this.fragmentContainerView == null ? null : this.fragmentContainerView.get();
	}

	private boolean isNetworkAvailable() {
		// Needs an attached activity. A null active network means no connection, and a connected
		// network counts as available.
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	

}
