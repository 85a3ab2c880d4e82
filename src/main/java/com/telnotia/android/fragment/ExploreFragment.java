/*
 * Builds two tappable tag collections, one from a fixed genre list and one from a fixed mood list,
 * each made of styled TextViews handed to a TagCollectionView. onCreateView keeps weak references
 * to the two headers and both tag views, and onStart fills the tag views, sets their click
 * listeners and updates the title. A tag tap, when online, matches the tag's text back to its list
 * and opens an ExploreDetailFragment whose arguments carry the matched entry and a flag that is
 * false for genres and true for moods. goBack asks the host's navigation fragment to select
 * category 2.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.core.TagCollectionView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;

/**
 * Explore Genres And Moods
 * 
 * @see BaseSupportFragment
 * 
 * 
 */
public class ExploreFragment extends BaseSupportFragment {
	/**
	 * Horizontal tag padding in dp; vertical padding uses 10 dp, and getValue turns both into
	 * pixels.
	 */
	private static final int BASE_MARGIN = 20;

	/**
	 * TextView - TypeNameView & MoodNameView
	 */
	private WeakReference<TextView> typeNameView = null, moodNameView = null;

	/**
	 * TagCollectionView - TypeList & MoodList
	 */
	private WeakReference<TagCollectionView> typeListView = null,
			moodListView = null;

	/**
	 * TypeNameView
	 * 
	 * @param value
	 */
	public void setTypeNameView(TextView value) {
		// Each view is held weakly, so its getter returns null after a null was set or once the
		// view is collected.
		typeNameView = value == null ? null
				: new WeakReference<TextView>(value);
	}

	/**
	 * TypeNameView
	 */
	public TextView getTypeNameView() {
		return typeNameView == null ? null : typeNameView.get();
	}

	/**
	 * MoodNameView
	 * 
	 * @param value
	 */
	public void setMoodNameView(TextView value) {
		moodNameView = value == null ? null
				: new WeakReference<TextView>(value);
	}

	/**
	 * MoodNameView
	 * 
	 * 
	 */
	public TextView getMoodNameView() {
		return moodNameView == null ? null : moodNameView.get();
	}


	/**
	 * TypeListView
	 * 
	 * 
	 */
	public void setTypeListView(TagCollectionView value) {
		typeListView = value == null ? null
				: new WeakReference<TagCollectionView>(value);
	}
	
	/**
	 * TypeListView
	 * 
	 * 
	 */
	public TagCollectionView getTypeListView() {
		return typeListView == null ? null : typeListView.get();
	}

	/**
	 * MoodListView
	 * 
	 * 
	 */
	public void setMoodListView(TagCollectionView value) {
		moodListView = value == null ? null
				: new WeakReference<TagCollectionView>(value);
	}

	/**
	 * MoodListView
	 * 
	 * 
	 */
	public TagCollectionView getMoodListView() {
		return moodListView == null ? null : moodListView.get();
	}

	/**
	 * Genre & Mood Data Sets
	 */
	private List<String> dataSetType = Arrays.asList("Pop", "R&B", "Arabesk-Fantazi" , "Türk Sanat Müziği",
			  "Türk Halk Müziği", "Dans", "Oyun Havaları", "Etnik-World", "Enstrümental", "Diğer"),
			  dataSetMood = Arrays.asList("Mutlu", "Aşık", "Kalbi Kırık", "Nostaljik", "İyi Geceler", "Enerjik", "Sakin", "Karma");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the options menu so onCreateOptionsMenu runs and adds the shared menus resource.
		setHasOptionsMenu(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		super.onStart();
		// Type
		final TagCollectionView typeListView = getTypeListView();
		// The tags are rebuilt from the fixed list on every onStart, and initialize receives a new
		// list of views each time.
		if(typeListView != null){
			// Colored
			typeListView.initializeColors(1);
			final int size = dataSetType.size();
			ArrayList<TextView> tagViews = new ArrayList<TextView>(size);
			for (int i = 0; i < size; i++) {
				TextView tagView = new TextView(getActivity());
				tagView.setText(dataSetType.get(i));
				tagView.setTextColor(Color.WHITE);
				// 7 sp is turned into pixels and applied as COMPLEX_UNIT_PX, so the size still
				// follows the user's font scale.
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSpValue(7));
				// For example, at a density of 2.0 this gives 40 px horizontal and 20 px vertical
				// padding.
				int marginH = getValue(BASE_MARGIN), marginV = getValue(10);
				tagView.setPadding(marginH, marginV, marginH, marginV);
				// The font is looked up for each tag; when the lookup gives null the tag keeps the
				// default typeface.
				Typeface typeface = NetdApplication
						.getFontByName("rleud.otf");
				if (typeface != null) {
					tagView.setTypeface(typeface);
				}
				tagViews.add(tagView);
			}
			typeListView.initialize(tagViews);
			// Listener
			typeListView.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Check Network Enabled
					if (!isNetworkAvailable()) {
						// No Connection
						Activity activity = getActivity();
						if (activity instanceof MainActivity) {
							((MainActivity) activity).showNetworkAlert();
						} else {
							((PutSongIntoPlayListActivity) activity)
									.showNetworkAlert();
						}
					} else {
						// Which One
						final MainActivity mainActivity = (MainActivity) getActivity();
						// The detail screen is opened only while this fragment is attached and the
						// host is MainActivity.
						if (mainActivity != null && isAdded()) {
							final String label = ((TextView) v).getText()
									.toString();
							// The tag's text is compared case-insensitively with each list entry
							// to recover its index, and the first match wins.
							int index = -1;
							for (int i = 0; i < dataSetType.size(); i++) {
								if (label.equalsIgnoreCase(dataSetType.get(i))) {
									index = i;
									break;
								}
							}
							final int position = index;
							// Implement New Framgent
							mainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Explore Detail Fragment
									ExploreDetailFragment exploreDetailFragment = new ExploreDetailFragment();
									// This fragment becomes the return target for the detail
									// screen's goBack and its menu items.
									exploreDetailFragment.setBaseSupportFragment(ExploreFragment.this);
									Bundle args = new Bundle();
									// false marks a genre, so the detail screen reads isMood as
									// false and uses the genre utility.
									args.putBoolean(ExploreDetailFragment.KEY_TYPE, false);
									// The keyword is taken from the list at the matched index
									// rather than from the view text.
									args.putString(ExploreDetailFragment.KEY_WORD, dataSetType.get(position));
									exploreDetailFragment.setArguments(args);
									FragmentTransaction ft = mainActivity
											.getSupportFragmentManager()
											.beginTransaction();
									ft.setCustomAnimations(R.anim.push_left_in,
											R.anim.push_right_out);
									ft.replace(R.id.containerFragment,
											exploreDetailFragment);
									// The replace is added to the back stack and committed with
									// commitAllowingStateLoss, so a commit after the host saved
									// its state does not throw.
									ft.addToBackStack(null);
									ft.commitAllowingStateLoss();
								}
							});
						}
					}
				}
			});
		}
		// Mood
		TagCollectionView moodListView = getMoodListView();
		// Mood tags mirror the genre block; only the list, the color argument 0 and the true flag
		// in the arguments differ.
		if(moodListView != null){
			// Colored
			moodListView.initializeColors(0);
			final int size = dataSetMood.size();
			ArrayList<TextView> tagViews = new ArrayList<TextView>(size);
			for (int i = 0; i < size; i++) {
				TextView tagView = new TextView(getActivity());
				tagView.setText(dataSetMood.get(i));
				tagView.setTextColor(Color.WHITE);
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSpValue(7));
				int marginH = getValue(BASE_MARGIN), marginV = getValue(10);
				tagView.setPadding(marginH, marginV, marginH, marginV);
				Typeface typeface = NetdApplication
						.getFontByName("rleud.otf");
				if (typeface != null) {
					tagView.setTypeface(typeface);
				}
				tagViews.add(tagView);
			}
			moodListView.initialize(tagViews);
			// Listener
			moodListView.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Check Network Enabled
					if (!isNetworkAvailable()) {
						// No Connection
						Activity activity = getActivity();
						if (activity instanceof MainActivity) {
							((MainActivity) activity).showNetworkAlert();
						} else {
							((PutSongIntoPlayListActivity) activity)
									.showNetworkAlert();
						}
					} else {
						// Which One
						final MainActivity mainActivity = (MainActivity) getActivity();
						if (mainActivity != null && isAdded()) {
							final String label = ((TextView) v).getText()
									.toString();
							int index = -1;
							for (int i = 0; i < dataSetMood.size(); i++) {
								if (label.equalsIgnoreCase(dataSetMood.get(i))) {
									index = i;
									break;
								}
							}
							final int position = index;
							// Implement New Framgent
							mainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Explore Detail Fragment
									ExploreDetailFragment exploreDetailFragment = new ExploreDetailFragment();
									exploreDetailFragment.setBaseSupportFragment(ExploreFragment.this);
									Bundle args = new Bundle();
									// true marks a mood, read as isMood by the detail screen in
									// its onCreate.
									args.putBoolean(ExploreDetailFragment.KEY_TYPE, true);
									args.putString(ExploreDetailFragment.KEY_WORD, dataSetMood.get(position));
									exploreDetailFragment.setArguments(args);
									FragmentTransaction ft = mainActivity
											.getSupportFragmentManager()
											.beginTransaction();
									ft.setCustomAnimations(R.anim.push_left_in,
											R.anim.push_right_out);
									ft.replace(R.id.containerFragment,
											exploreDetailFragment);
									ft.addToBackStack(null);
									ft.commitAllowingStateLoss();
								}
							});
						}
					}
				}
			});
		}
		// Update Title
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			// Sets a fixed title and the menu icon, where the detail screen shows the back icon.
			mainActivity.setNavigationTitle("Keşfet");
			ActionBar actionBar = mainActivity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setIcon(R.drawable.simplified_menu_ikon);
			}
		}
	}
	
	/**
	 * Get Dp
	 * 
	 * @param dp
	 * @return
	 */
	private int getValue(int dp){
		// Converts dp to whole pixels with rounding; for example 10 dp at a density of 1.5 gives
		// 15 px.
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics()));
	}
	
	/**
	 * Get Sp
	 * 
	 * @param sp
	 * @return
	 */
	private int getSpValue(int sp){
		// Converts sp to whole pixels using the display's scaled density; for example 7 sp at a
		// scaled density of 2.0 gives 14 px.
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, sp, getResources()
						.getDisplayMetrics()));
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menus, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

	@SuppressWarnings("deprecation")
	@Override
	public void goBack() {
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			// Back does not pop the fragment stack here; it asks the navigation fragment to select
			// category 2 instead.
			mainActivity.getNavigationFragment().selectCategory(2);
		}
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the header font is applied only when its lookup returns
		// non-null, and the views are stored weakly for onStart to fill.
		View v = inflater.inflate(R.layout.fragment_explore, null);
		TextView typeNameView = (TextView) v.findViewById(R.id.typeNameView);
		TextView moodNameView = (TextView) v.findViewById(R.id.moodNameView);
		TagCollectionView typeListView = (TagCollectionView) v
				.findViewById(R.id.typeListView);
		TagCollectionView moodListView = (TagCollectionView) v
				.findViewById(R.id.moodListView);
		Typeface typeface = NetdApplication.getFontByName("novecento.otf");
		if (typeface != null) {
			typeNameView.setTypeface(typeface);
			moodNameView.setTypeface(typeface);
		}
		// Set Data
		setTypeNameView(typeNameView);
		setMoodNameView(moodNameView);
		setTypeListView(typeListView);
		setMoodListView(moodListView);
		return v;
	}

	/**
	 * Check Internet Connection
	 * 
	 * @return boolean
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Counts as online only when an active network exists and reports connected, the same
		// check the detail screen uses.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
