/*
 * Builds the home screen as a swipeable set of titled pages from region data fetched through
 * HomeUtility. onCreateView stores the pager, arrow image and progress bar in weak references, and
 * onStart reads them back. On the first start, the fetch callback sorts Header and Content
 * controls into a title-keyed map and regroups it into page order. It then creates the adapter on
 * the UI thread and hides the progress bar. The page listener gives each page colours, fonts and
 * arrow drawables by its position, and selectedIndex is saved with the instance state and replayed
 * on each start.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.R;
import com.telnotia.android.adapter.HomeStatePagerAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.telnotia.android.model.Control;
import com.telnotia.android.model.Property;
import com.telnotia.android.model.Region;
import com.telnotia.android.utility.HomeUtility;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;

public class HomeFragment extends BaseSupportFragment {
    private static final String KEY_INDEX = "pager.index";
    private static final String KEY_HEADER = "Header";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_SPOT_ITEMS_LIST = "Headline";
    private static final String KEY_MOST_VIEWED = "MostViewed";
    private static final String KEY_THUMBNAILS = "Thumbnails";
    private static final String KEY_TITLE = "Title";

    /**
     * Fixed page title for the Headline control, used as its key in both maps instead of any Title
     * property it has.
     */
    private static final String TITLE_FIRST_VIEW = "Öne Çıkanlar";

    /**
     * Number of distinct titles in dataCollection, set once data arrives. onPageSelected compares
     * against it to find the last page, so it is 0 until then.
     */
    private int collectionSize;
    /**
     * Maps each title to its control in the order the regions and controls arrive. A repeated
     * title replaces the earlier control but keeps the first one's position.
     */
    private LinkedHashMap<String, Control> dataCollection;
    /**
     * Holds the same entries as dataCollection regrouped into page order; this is the map handed
     * to the adapter.
     */
    private LinkedHashMap<String, Control> orderedCollection;

    private PagerTitleStrip pagerTitleStrip;

    /**
     * Views are held weakly, and each getter returns null when its view was never set or has been
     * collected.
     */
    private WeakReference<ViewPager> viewPager = null;
    private WeakReference<PagerSlidingTabStrip> indicatorView = null;
    private HomeStatePagerAdapter viewPagerAdapter = null;
    private WeakReference<ImageView> indicatorArrowView = null;
    private WeakReference<ProgressBar> progressView = null;
    /**
     * Position last passed to the page listener. It is written to the saved state and replayed on
     * every start.
     */
    private int selectedIndex = 0;
    /**
     * Set to dataCollection's size just before a MostViewed control with "top" in its title is
     * stored, which is the position that entry takes when its title is new.
     */
    private int pagerStartIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // getInt returns 0 when the key is absent, so a restore without a saved index starts at
        // the first page.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(KEY_INDEX);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, null);

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        final ImageView indicatorArrowView = (ImageView) rootView.findViewById(R.id.indicatorArrowView);
        final ProgressBar progressView = (ProgressBar) rootView.findViewById(R.id.progressViewBar);

        pagerTitleStrip = (PagerTitleStrip) rootView.findViewById(R.id.pager_title_strip);

        // onStart reads these views back through the getters, so they must be set here before any
        // start.
        setProgressView(progressView);
        setViewPager(viewPager);
        setIndicatorArrowView(indicatorArrowView);

        return rootView;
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
    public void goBack() {

    }

    /**
     * Chooses a colour by parity: even indexes give "#258EF0" and odd ones give "#CD092C". For
     * example, getColor(4) gives the first and getColor(1) the second; a negative odd index such
     * as -3 gives -1 from the modulo, so it also gets the second.
     */
    public int getColor(int index) {
        return (index % 2 == 0) ? Color.parseColor("#258EF0") : Color.parseColor("#CD092C");
    }

    /**
     * Only onPageSelected does any work; it is also called by hand from onStart to decorate the
     * page the pager opens on.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        private static final int KEY_BLUE = 0;
        private static final int KEY_RED = 1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Even positions take the KEY_BLUE branch below and odd positions take KEY_RED.
            final int key = position % 2;
            ImageView indicatorView = getIndicatorArrowView();
            TextView text;
            // Child 1 of the strip is treated as the middle title. With 5 pages, position 0 gets
            // only ileri on the right, position 4 only geri on the left, and 1 to 3 both. With a
            // single page, the position 0 branch wins.
            if (position == 0) {
                text = (TextView) pagerTitleStrip.getChildAt(1);
                text.setCompoundDrawablePadding(20);
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ileri, 0);
            } else if (position == collectionSize - 1) {
                text = (TextView) pagerTitleStrip.getChildAt(1);
                text.setCompoundDrawablePadding(20);
                text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.geri, 0, 0, 0);
            } else {
                text = (TextView) pagerTitleStrip.getChildAt(1);
                text.setCompoundDrawablePadding(20);
                text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.geri, 0, R.drawable.ileri, 0);
            }
            // Without the arrow image, colours and fonts are skipped, but the arrow drawables
            // above and selectedIndex below are still updated.
            if (indicatorView != null) {
                switch (key) {
                    case KEY_BLUE:
                        indicatorView.setImageResource(R.drawable.ucgen_blue);
                        // setTextColor on the strip colours all three titles, and the middle one
                        // is then overridden. On even pages the sides get getColor(1) and the
                        // middle getColor(0); the odd branch swaps them.
                        pagerTitleStrip.setTextColor(getColor(1));
                        // Children 0, 1 and 2 are cast to TextView, so the strip must have at
                        // least three children, all of them TextViews.
                        Typeface blueFont = NetdApplication.getFontByName("rleud.otf");
                        TextView blueMiddlePagerTextView = (TextView) pagerTitleStrip.getChildAt(1);
                        TextView blueLeftPagerTextView = (TextView) pagerTitleStrip.getChildAt(0);
                        TextView blueRightPagerTextView = (TextView) pagerTitleStrip.getChildAt(2);
                        blueMiddlePagerTextView.setTypeface(blueFont);
                        blueLeftPagerTextView.setTypeface(blueFont);
                        blueRightPagerTextView.setTypeface(blueFont);
                        blueMiddlePagerTextView.setTextColor(getColor(0));
                        break;
                    case KEY_RED:
                        indicatorView.setImageResource(R.drawable.ucgen_red);
                        pagerTitleStrip.setTextColor(getColor(0));
                        Typeface redFont = NetdApplication.getFontByName("rleud.otf");
                        TextView redMiddlePagerTextView = (TextView) pagerTitleStrip.getChildAt(1);
                        TextView redLeftPagerTextView = (TextView) pagerTitleStrip.getChildAt(0);
                        TextView redRightPagerTextView = (TextView) pagerTitleStrip.getChildAt(2);
                        redMiddlePagerTextView.setTypeface(redFont);
                        redLeftPagerTextView.setTypeface(redFont);
                        redRightPagerTextView.setTypeface(redFont);
                        redMiddlePagerTextView.setTextColor(getColor(1));
                        break;
                }
            }

            // Recorded last, so a saved state or a restart replays the most recently selected
            // page.
            selectedIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // A null adapter means no page data has been built for this instance yet. Later starts go
        // to the else branch and reuse the adapter without fetching again.
        if (viewPagerAdapter == null) {
            final ViewPager viewPager = getViewPager();
            if (viewPager != null) {
                HomeUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<Region>>() {
                    @Override
                    public void onJobDone(int errorCode, final List<Region> dataSet) {
                        // The callback can arrive after the fragment has left its activity. On a
                        // null result or a detached fragment nothing is built, the progress bar
                        // stays visible, and the adapter stays null, so the next start fetches
                        // again.
                        if (dataSet == null || !isAdded()) {
                            return;
                        }
                        dataCollection = new LinkedHashMap<String, Control>();
                        int size = dataSet.size();

                        for (int i = 0; i < size; i++) {
                            Region region = dataSet.get(i);
                            // Only regions named Header or Content, ignoring case, add pages; all
                            // other regions are skipped.
                            if (region.getIxName().equalsIgnoreCase(KEY_HEADER)) {

                                List<Control> controlList = region.getControlList();
                                for (int j = 0; j < controlList.size(); j++) {
                                    final Control control = controlList.get(j);
                                    // Each Headline control gets content type 0 under the fixed
                                    // title, so a second Headline replaces the first.
                                    if (control.getiXName().equalsIgnoreCase(KEY_SPOT_ITEMS_LIST)) {
                                        control.setContentType(0);
                                        dataCollection.put(TITLE_FIRST_VIEW, control);
                                    }
                                }
                            } else if (region.getIxName().equalsIgnoreCase(KEY_CONTENT)) {

                                List<Control> controlList = region.getControlList();
                                for (int j = 0; j < controlList.size(); j++) {
                                    Control control = controlList.get(j);
                                    // View containers get content type 3 and are keyed by their
                                    // first Title property. A container with no Title property
                                    // still has its type set but is not added.
                                    if (control.isViewContainer()) {
                                        control.setContentType(3);
                                        final List<Property> propertyList = control.getPropertyList();
                                        for (int k = 0; k < propertyList.size(); k++) {
                                            final Property property = propertyList.get(k);
                                            if (property.getiXname().equalsIgnoreCase(KEY_TITLE)) {
                                                dataCollection.put(property.getValue(), control);
                                                break;
                                            }
                                        }
                                    } else {

                                        if (control.getiXName().equalsIgnoreCase(KEY_MOST_VIEWED)) {
                                            control.setContentType(1);
                                            final List<Property> propertyList = control.getPropertyList();
                                            for (int k = 0; k < propertyList.size(); k++) {
                                                final Property property = propertyList.get(k);
                                                if (property.getiXname().equalsIgnoreCase(KEY_TITLE)) {
                                                    // Matching is by lowercase substring, so a title
                                                    // like "Top Stories" or "Laptop Deals" both count as
                                                    // "top".
                                                    if (property.getValue().toLowerCase().contains("top"))
                                                        pagerStartIndex = dataCollection.size();
                                                    dataCollection.put(property.getValue(), control);
                                                    break;
                                                }

                                            }
                                        } else if (control.getiXName().equalsIgnoreCase(KEY_THUMBNAILS)) {
                                            // The Thumbnails control itself is not added. Each
                                            // non-null child becomes its own page, with content
                                            // type 1 and keyed by the child's Title.
                                            List<Control> controls = control.getControlList();
                                            for (int k = 0; k < controls.size(); k++) {
                                                Control childControl = controls.get(k);
                                                if (childControl != null) {
                                                    childControl.setContentType(1);
                                                    final List<Property> propertyList = childControl.getPropertyList();
                                                    for (int l = 0; l < propertyList.size(); l++) {
                                                        final Property property = propertyList.get(l);
                                                        if (property.getiXname().equalsIgnoreCase(KEY_TITLE)) {
                                                            dataCollection.put(property.getValue(), childControl);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Any other Content control gets content type 2 and is
                                            // keyed by its Title, if it has one.
                                            control.setContentType(2);
                                            final List<Property> propertyList = control.getPropertyList();
                                            for (int k = 0; k < propertyList.size(); k++) {
                                                final Property property = propertyList.get(k);
                                                if (property.getiXname().equalsIgnoreCase(KEY_TITLE)) {
                                                    dataCollection.put(property.getValue(), control);
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                        }

                        final Activity activity = getActivity();
                        // Counts distinct titles, because duplicates collapsed in the map above.
                        collectionSize = dataCollection.size();

                        // Page order: "top" lists first, then playlists, then everything else
                        orderedCollection = new LinkedHashMap<String, Control>();


                        // getKey walks the map from the start on each call, so each of the three
                        // passes costs time quadratic in the page count. Re-putting a title
                        // already placed keeps its first position, so a title matching several
                        // groups stays in the earliest one.
                        for (int i = 0; i < collectionSize; i++) {
                            String key = getKey(i);

                            final Control control = dataCollection.get(key);
                            final List<Property> propertyList = control.getPropertyList();
                            for (int j = 0; j < propertyList.size(); j++) {
                                final Property property = propertyList.get(j);
                                if (property.getiXname().equalsIgnoreCase(KEY_TITLE)) {
                                    if (property.getValue().toLowerCase().contains("top"))
                                        orderedCollection.put(property.getValue(), control);
                                }
                            }

                        }
                        for (int i = 0; i < collectionSize; i++) {
                            String key = getKey(i);

                            final Control control = dataCollection.get(key);
                            final List<Property> propertyList = control.getPropertyList();
                            for (int j = 0; j < propertyList.size(); j++) {
                                final Property property = propertyList.get(j);
                                if (property.getiXname().equalsIgnoreCase(KEY_TITLE)) {
                                    if (property.getValue().toLowerCase().contains("playlist"))
                                        orderedCollection.put(property.getValue(), control);
                                }
                            }

                        }

                        // Example: arrival order "Öne Çıkanlar", "Videos", "Top Stories", "My
                        // Playlist" becomes "Top Stories", "My Playlist", "Öne Çıkanlar",
                        // "Videos". The Headline control is matched by its name here, not by its
                        // Title.
                        for (int i = 0; i < collectionSize; i++) {
                            String key = getKey(i);

                            final Control control = dataCollection.get(key);

                            if (control.getiXName().equalsIgnoreCase(KEY_SPOT_ITEMS_LIST)) {
                                control.setContentType(0);
                                orderedCollection.put(TITLE_FIRST_VIEW, control);
                            } else {
                                List<Property> propertyList = control.getPropertyList();
                                for (int j = 0; j < propertyList.size(); j++) {
                                    final Property property = propertyList.get(j);
                                    if (property.getiXname().equalsIgnoreCase(KEY_TITLE)) {
                                        if (!property.getValue().toLowerCase().contains("top") && !property.getValue().toLowerCase().contains("playlist")) {
                                            orderedCollection.put(property.getValue(), control);
                                        }

                                    }

                                }
                            }

                        }

                        // The activity was captured before the reordering. If it is gone, no
                        // adapter is built and the progress bar stays visible.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Creating the adapter and attaching it to the pager both
                                    // touch views, which is why this step runs through
                                    // runOnUiThread.
                                    viewPagerAdapter = new HomeStatePagerAdapter(getChildFragmentManager(), orderedCollection, HomeFragment.this);
                                    viewPager.setAdapter(viewPagerAdapter);

                                    viewPager.setOnPageChangeListener(pageChangeListener);
                                    // Attaching a listener does not report the current page, so it
                                    // is called directly to style the strip for selectedIndex.
                                    pageChangeListener.onPageSelected(selectedIndex);

                                    final ProgressBar progressView = getProgressView();
                                    if (progressView != null) {
                                        progressView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }

                });
            }
        } else {
            // The view can be recreated while the fragment keeps its adapter, so the kept adapter
            // is attached to the new pager without another fetch.
            final ViewPager viewPager = getViewPager();
            if (viewPager != null) {
                viewPager.setAdapter(viewPagerAdapter);

                if (selectedIndex >= 0) {
                    viewPager.setOnPageChangeListener(pageChangeListener);
                    pageChangeListener.onPageSelected(selectedIndex);
                }

                final ProgressBar progressView = getProgressView();
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        // Runs on both branches of every start. The host must be a MainActivity, or the cast
        // throws.
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setNavigationImage(R.drawable.navigation_logo);
            final ActionBar actionBar = mainActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setIcon(R.drawable.simplified_menu_ikon);
            }
        }
    }

    /**
     * Needs the pager and its adapter to be set, or the first line fails. The text it returns
     * depends on where pos sits relative to the pager's current item.
     */
    public CharSequence relativeSizeSpan(CharSequence source, int pos) {
        int pageCount = getViewPager().getAdapter().getCount();
        CharSequence txt;
        SpannableString ss;
        if (getViewPager().getCurrentItem() != pos) {
            if (pos < getViewPager().getCurrentItem()) {
                String tempString = source.toString();
                // Titles to the left of the current page show their last 5 characters, and titles
                // to the right show their first 4. For example, "Öne Çıkanlar" becomes "anlar" on
                // the left and "Öne " on the right. A shorter title shows whole.
                tempString = tempString.substring(Math.max(0, tempString.length() - 5), tempString.length());
                txt = tempString;
                ss = new SpannableString(txt);
            } else {
                String tempString = source.toString().substring(0, Math.min(4, source.length()));
                txt = tempString;
                ss = new SpannableString(txt);
            }
            // Neighbouring titles, already shortened, are drawn at 1.1 times their size.
            ss.setSpan(new RelativeSizeSpan(1.1f), 0, txt.length(), 0);
        } else {

            // The current title is padded with three spaces before it on the first page and after
            // it on the last. For example, "Top 10" on page 0 becomes "   Top 10" at 1.5 times
            // size. With one page, only the leading padding applies.
            if (getViewPager().getCurrentItem() == 0) {
                source = "   " + source;
            } else if (getViewPager().getCurrentItem() == pageCount - 1) {
                source = source + "   ";
            }
            ss = new SpannableString(source);
            ss.setSpan(new RelativeSizeSpan(1.5f), 0, source.length(), 0);
        }
        return ss;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menus, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate when the fragment is recreated.
        outState.putInt(KEY_INDEX, selectedIndex);
    }

    /**
     * The setters store null for a null view, and the getters treat a null field and a cleared
     * reference alike.
     */
    public void setProgressView(ProgressBar view) {
        progressView = (view == null) ? null : new WeakReference<ProgressBar>(view);
    }

    public ProgressBar getProgressView() {
        return (progressView == null) ? null : progressView.get();
    }

    public void setViewPager(ViewPager view) {
        viewPager = (view == null) ? null : new WeakReference<ViewPager>(view);
    }

    public void setIndicatorView(PagerSlidingTabStrip view) {
        indicatorView = (view == null) ? null : new WeakReference<PagerSlidingTabStrip>(view);
    }

    public void setIndicatorArrowView(ImageView view) {
        indicatorArrowView = (view == null) ? null : new WeakReference<ImageView>(view);
    }

    public PagerSlidingTabStrip getIndicatorView() {
        return (indicatorView == null) ? null : indicatorView.get();
    }

    public ImageView getIndicatorArrowView() {
        return (indicatorArrowView == null) ? null : indicatorArrowView.get();
    }

    public ViewPager getViewPager() {
        return (viewPager == null) ? null : viewPager.get();
    }

    /**
     * Finds the key at a given insertion position by walking the entries from the start. An index
     * below 0 or at or past the size returns the empty string.
     */
    public String getKey(int index) {
        String key = "";
        int position = 0;
        for (Map.Entry<String, Control> entry : dataCollection.entrySet()) {
            if (position == index) {
                key = entry.getKey();
                break;
            }
            position++;
        }
        return key;
    }
}
