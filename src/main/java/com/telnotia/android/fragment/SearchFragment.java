/*
 * Search screen that keeps past queries as one JSON array string in a private preferences file and
 * lists them under the search field. Each keystroke stores the keyword and redraws the history
 * list. Enter or the done action saves the keyword and opens a SearchResultFragment for it, with
 * this fragment as its return target. Tapping a past query opens results for that word, while the
 * appended type 1 row erases the history. onStart attaches the listeners and forces the soft
 * keyboard visible, and onDetach sets it hidden again.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotia.android.MainActivity;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.SearchQueryAdapter;
import com.telnotia.android.model.Search;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.fs.network.framework.core.BaseSupportFragment;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class SearchFragment extends BaseSupportFragment {

    /**
     * Name of the preferences file, and below it the single key under which the whole query list
     * is stored as a JSON array string.
     */
    private static final String KEY_QUERY_CACHE = "search.query.cache";
    private static final String KEY_QUERIES = "queries";

    /**
     * Latest text of the search field. The watcher writes it and the editor action reads it.
     */
    private String keyword = null;
    private WeakReference<EditText> searchView = null;
    /**
     * Held as a plain reference, unlike the weakly held search field. clearQueries and show both
     * skip the list when it is null.
     */
    private ListView listView = null;

    private final TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The keyword does not filter anything here: show re-reads the whole history from
            // preferences and rebuilds the list on every change.
            keyword = charSequence.toString();
            show();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Acts only on a non-empty keyword together with either an enter key event or the done
            // action, and saves the keyword before navigating. Returning false leaves the event
            // unconsumed, so default handling still runs.
            if (!StringUtility.isNullOrEmpty(keyword)
                    && ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)) {
                final MainActivity mainActivity = (MainActivity) getActivity();
                addKeyword(keyword);

                if (mainActivity != null) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result fragment gets this fragment as its return target and
                            // receives the query under the bundle.string.query argument key.
                            SearchResultFragment fragment = new SearchResultFragment();
                            fragment.setBaseSupportFragment(SearchFragment.this);

                            Bundle bundle = new Bundle();
                            bundle.putString("bundle.string.query", keyword);
                            fragment.setArguments(bundle);

                            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
                            transaction.replace(R.id.containerFragment, fragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                        }
                    });
                }
            }

            return false;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // show appends one row of type 1 after the stored words. Only type 0 opens results;
            // any other type clears the history.
            final Search search = (Search) adapterView.getAdapter().getItem(position);

            // The clear-history row works offline too.
            if(!isNetworkAvailable() && search.getType() == 0){
                Activity activity=getActivity();

                if(activity instanceof  MainActivity)
                    ((MainActivity)activity).showNetworkAlert();
                else
                    ((PutSongIntoPlayListActivity)activity).showNetworkAlert();

                return;
            }

            // A tapped past query is not added to the history again, unlike a typed search.
            if (search.getType() == 0) {
                final MainActivity mainActivity = (MainActivity) getActivity();

                if (mainActivity != null) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SearchResultFragment fragment = new SearchResultFragment();
                            fragment.setBaseSupportFragment(SearchFragment.this);

                            Bundle bundle = new Bundle();
                            bundle.putString("bundle.string.query", search.getWord());
                            fragment.setArguments(bundle);

                            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
                            transaction.replace(R.id.containerFragment, fragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                        }
                    });
                }
            } else {
                clearQueries();
            }
        }
    };

    /**
     * Appends at the end without checking for repeats, so searching the same word twice stores it
     * twice. Repeats are merged only when show builds the list.
     */
    public void addKeyword(String keyword) {
        JSONArray queries = getQueries();

        if (queries == null)
            queries = new JSONArray();

        queries.put(keyword);
        saveQueries(queries);
    }

    public SharedPreferences getSharedPreferences() {
        // Needs an attached activity. Every read and write of the history goes through this one
        // private file.
        SharedPreferences preferences = getActivity().getSharedPreferences(KEY_QUERY_CACHE, Context.MODE_PRIVATE);
        return preferences;
    }

    public void clearQueries() {
        SharedPreferences preferences = getSharedPreferences();

        if (preferences != null) {
            // Putting null under the key removes it, so getQueries then returns null and show
            // draws nothing. The list is hidden here because show never hides it.
            preferences.edit().putString(KEY_QUERIES, null).commit();
        }

        ListView listView = getListView();

        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * A null array is ignored. commit writes synchronously, so a later getQueries call sees the
     * new array.
     */
    public void saveQueries(JSONArray queries) {
        if (queries != null) {
            String s = queries.toString();
            SharedPreferences preferences = getSharedPreferences();
            preferences.edit().putString(KEY_QUERIES, s).commit();
        }
    }

    /**
     * Returns null when nothing is stored, the stored string is empty, or it fails to parse as a
     * JSON array. Parse errors are only printed.
     */
    public JSONArray getQueries() {
        JSONArray queries = null;

        SharedPreferences preferences = getSharedPreferences();

        if (preferences != null) {
            String s = preferences.getString(KEY_QUERIES, null);

            if (!StringUtility.isNullOrEmpty(s)) {
                try {
                    queries = new JSONArray(s);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }

        return queries;
    }

    public void show() {
        JSONArray queries = getQueries();

        if (queries != null) {
            List<Search> list = Search.fromJsonArray(queries);
            // The LinkedHashSet keeps first-seen order and drops items that Search's equals treats
            // as equal. The list is then refilled in place from the set.
            Set<Search> set = new LinkedHashSet<Search>();
            set.addAll(list);
            list.clear();
            list.addAll(set);

            // With an empty history no adapter is set, so the list keeps whatever content and
            // visibility it already had.
            if (list != null && list.size() > 0) {
                {
                    // The extra row is type 1, which the item listener treats as the clear action.
                    // It is always the last row, and it appears only when at least one query
                    // exists.
                    Search search = new Search();
                    search.setWord("Geçmişi temizle");
                    search.setType(1);
                    list.add(search);
                }

                ListView listView = getListView();

                if (listView != null) {
                    // A new adapter is built on every call, so each keystroke replaces the whole
                    // list.
                    SearchQueryAdapter adapter = new SearchQueryAdapter(getActivity(), list);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(itemClickListener);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        EditText searchView = getSearchView();

        if (searchView != null) {
            // addTextChangedListener adds to the existing watchers rather than replacing them,
            // while setOnEditorActionListener replaces the previous listener.
            searchView.addTextChangedListener(keywordWatcher);
            searchView.setOnEditorActionListener(searchActionListener);

            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity != null) {
                Window window = mainActivity.getWindow();

                if (window != null) {
                    // Keeps the soft keyboard visible while this screen is shown; onDetach sets it
                    // back to hidden.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        }

        // Draws the saved history at once, before anything is typed.
        show();

        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.setNavigationTitle("Arama");
            ActionBar actionBar = mainActivity.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setIcon(R.drawable.simplified_menu_ikon);
            }
        }
    }

    @Override
    public void goBack() {
        // Back selects category 2 in the navigation fragment instead of popping the back stack.
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            mainActivity.getNavigationFragment().selectCategory(2);
        }
    }

    @Override
    public void onDetach() {
        // The host is still reachable through getActivity here because super.onDetach has not run
        // yet.
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null) {
            Window window = mainActivity.getWindow();

            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }

        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the dummy menu resource rather than the menus resource used by the register
        // screen.
        inflater.inflate(R.menu.dummy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. Both views are stored here so that onStart and show can reach
        // them.
        View view = inflater.inflate(R.layout.fragment_search, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        EditText searchView = (EditText) view.findViewById(R.id.searchView);

        setListView(listView);
        setSearchView(searchView);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected boolean isLogEnabled() {
        // Logging is disabled for this fragment, and no tag is supplied.
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public ListView getListView() {
        return listView;
    }

    public void setSearchView(EditText searchView) {
        this.searchView = searchView == null ? null : new WeakReference<EditText>(searchView);
    }

    public EditText getSearchView() {
        return this.searchView == null ? null : this.searchView.get();
    }

    /**
     * Needs an attached activity. Returns true only when an active network exists and reports
     * itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
