/*
 * Lets the user name a new playlist and save it, then returns to a previously chosen fragment.
 * onCreateView builds the text field and save button, and onStart shows the keyboard for the
 * field. A save click checks connectivity and either asks the host activity to show its network
 * alert, or calls savePlayList and then goBack. When logged in, the name is sent through
 * CreateUserPlaylistUtility and added to a JSON array in "user.playlist.cache.folder"; otherwise
 * it goes into a JSON array in "pref.saved.share". Any host that is not MainActivity is cast to
 * PutSongIntoPlayListActivity.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.utility.CreateUserPlaylistUtility;

import java.lang.ref.WeakReference;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePlayListFragment extends BaseSupportFragment {
	/** key names */
	public static final String KEY_COLLECTION = "user.playlist.collection";
	// ====================================================================================================
	// MEMBERS
	// ====================================================================================================
	private WeakReference<EditText> playlistAddView = null;
	/**
	 * Views are held weakly so the fragment does not keep them alive after its view is destroyed;
	 * both are set in onCreateView.
	 */
	private WeakReference<View> saveView = null;	 
	/**
	 * The fragment that goBack puts back in the container; goBack does nothing while this is null,
	 * so a caller must set it.
	 */
	private BaseSupportFragment baseSupportFragment = null;
	// ====================================================================================================
	// INNER CLASS / INTERFACE
	// ====================================================================================================
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// When offline nothing is saved and the screen stays open; only the host's alert is
			// shown.
			if(!isNetworkAvailable()) {
				Activity activity = getActivity();
				if(activity instanceof MainActivity) ((MainActivity)activity).showNetworkAlert();
				else ((PutSongIntoPlayListActivity)activity).showNetworkAlert();				
			}
			else {
				// The name is read from the field before goBack replaces this screen.
				savePlayList();
				goBack();
			}			
    	}
	};
	// ====================================================================================================
	// OVERRIDE & IMPLEMENTATIONS
	// ====================================================================================================
	@Override
	protected boolean isLogEnabled() {		
		return false;
	}

	@Override
	protected String getLogTag() {		
		return null;
	}
	// =========================================================================
	// OVERRIDE ACTIONS
	// =========================================================================		
	@Override
	public void onStart() {	
		super.onStart();
		
		// Both host branches do the same two steps: set the back icon on the action bar and ask
		// the keyboard to open for the text field.
		ActionBar actionBar = null;
		Window window = null;
		if(getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity)getActivity();		
			if(mainActivity != null) {
				actionBar = mainActivity.getSupportActionBar();
				if(actionBar != null) actionBar.setIcon(R.drawable.simplified_back_ikon);
				window = getActivity().getWindow();
				if(window != null) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// playlistAddView was set in onCreateView, which runs before onStart.
					imm.showSoftInput(playlistAddView.get(), 0);	
				}
			}
		}
		else {
			PutSongIntoPlayListActivity putSongIntoPlayListActivity = 
				(PutSongIntoPlayListActivity)getActivity();	
			if(putSongIntoPlayListActivity != null) {
				actionBar = putSongIntoPlayListActivity.getSupportActionBar();
				if(actionBar != null) actionBar.setIcon(R.drawable.simplified_back_ikon);
				window = getActivity().getWindow();
				if(window != null) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(playlistAddView.get(), 0);	
				}
			}
		}
	}	

	@Override
	public void onDetach() {	
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the action bar icon, leads to goBack and is reported as
		// handled.
		int id = item.getItemId();	
		goBack();	
		return true;
	}
	
	@Override
    public void goBack() {
		final BaseSupportFragment fragment = getBaseSupportFragment();
		if(fragment != null) {
			if(getActivity() instanceof MainActivity) {	
				final MainActivity mainActivity = (MainActivity)getActivity();
				if(mainActivity != null) {
					mainActivity.runOnUiThread(new Runnable() {				
						@Override
						public void run() {
							// The stored fragment replaces this one with the push-right-in
							// animation and goes on the back stack so Back can return here;
							// commitAllowingStateLoss lets the commit go through even after the
							// host has saved its state.
							FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
							ft.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
							ft.replace(R.id.containerFragment, fragment);
							ft.addToBackStack(null);					
							ft.commitAllowingStateLoss();										
						}
					});
				}
			}	
			else {
				final PutSongIntoPlayListActivity putSongIntoPlayListActivity = 
					(PutSongIntoPlayListActivity)getActivity();
				if(putSongIntoPlayListActivity != null) {
					putSongIntoPlayListActivity.runOnUiThread(new Runnable() {				
						@Override
						public void run() {
							FragmentTransaction ft = putSongIntoPlayListActivity.getSupportFragmentManager().beginTransaction();
							ft.setCustomAnimations(R.anim.push_righ_in, R.anim.push_left_out);
							ft.replace(R.id.containerFragment, fragment);
							ft.addToBackStack(null);					
							ft.commitAllowingStateLoss();										
						}
					});
				}
			}
		}
	}
    
	/**
	 * The name is taken exactly as typed, so an empty field saves an empty name.
	 */
	private void savePlayList() {        		
		final EditText input = getPlaylistAddView();		
		if(input != null) {			
			final String name = input.getText().toString();
			SharedPreferences sharedPref = null;
			if(NetdApplication.flagLogin){
				sharedPref = getSharedPreferences();
				final SharedPreferences preferences = sharedPref;
				// The server job gets the user name stored under "USER_NAME", or null if that key
				// is absent.
				String userName = sharedPref.getString("USER_NAME", null);							
				// The reply arrives later, maybe after the screen has closed, so it goes to the
				// preferences read now. Its "_id" is stored under the playlist name plus "_id", so
				// "Road" is saved as key "Road_id".
				CreateUserPlaylistUtility.sharedInstance().fetchJob(new OnJobDoneListener<Object>() {					
					@Override
					public void onJobDone(int status, Object result) {
						System.out.println("result alındı");
						JSONObject json = (JSONObject)result;
						String id;
						try {
							id = json.getString("_id");
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString(name + "_id", id);
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, userName, name, false, null, 1);
				// The local list is updated at once, without waiting for the server reply. Names
				// are never checked for duplicates, so saving "Road" twice gives ["Road","Road"].
				if(sharedPref != null) {
					SharedPreferences.Editor editor = sharedPref.edit();
					if(editor != null) {
						String nameCollection = sharedPref.getString(KEY_COLLECTION, null);
						JSONArray jsonArray = null;
						// If the stored value is missing or is not a JSON array, jsonArray stays
						// null and the next step starts an empty one.
						try { jsonArray = new JSONArray(nameCollection);
						}
						catch(JSONException exp) { exp.printStackTrace(); }
						catch(Exception exp) { }
						if(jsonArray == null) jsonArray = new JSONArray();		
						jsonArray.put(name);
						editor.putString(KEY_COLLECTION, jsonArray.toString());
						editor.commit();
					}
				}	
			}
			else{
				// Logged-out saves stay on the device only: the name goes into the
				// "pref.saved.share" file under a key with the same name.
				SharedPreferences savedPreferences = getSharedPreferencesSaved();				
				if(savedPreferences != null) {
					String nameCollection = savedPreferences.getString("pref.saved.share", null);
					JSONArray jsonArray = null;
					try { jsonArray = new JSONArray(nameCollection);
					}
					catch(JSONException exp) { exp.printStackTrace(); }
					catch(Exception exp) { }
					if(jsonArray == null) jsonArray = new JSONArray();		
					jsonArray.put(name);
					savedPreferences.edit().putString("pref.saved.share" ,jsonArray.toString()).commit();
						
				}
				}			
		}
	}
	
	/**
	 * Returns null when the fragment is detached or not added; savePlayList then skips the local
	 * save.
	 */
	public SharedPreferences getSharedPreferencesSaved() {
		SharedPreferences sharedPref = null;
		Activity activity = getActivity();
		if(activity != null && isAdded()) {
			sharedPref = activity.getSharedPreferences("pref.saved.share", Context.MODE_PRIVATE);
		}
		return sharedPref;
	}
	
	/**
	 * Unlike getSharedPreferencesSaved, this only checks that an activity is present.
	 */
	private SharedPreferences getSharedPreferences() {
		SharedPreferences sharedPref = null;
		Activity activity = getActivity();
		if(activity != null) {
			sharedPref = activity.getSharedPreferences("user.playlist.cache.folder", Context.MODE_PRIVATE);
		}
		return sharedPref;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestFocus gives the field focus so the keyboard shown in onStart types into it.
		View view = inflater.inflate(R.layout.fragment_create_playlist, null);        		
		final EditText playListAddView = (EditText)view.findViewById(R.id.playlistAddView);				
		playListAddView.requestFocus();
		final View saveView = view.findViewById(R.id.saveView);
		saveView.setOnClickListener(clickListener);
		setSaveView(saveView);
		setPlaylistAddView(playListAddView);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onOptionsItemSelected to be called.
		setHasOptionsMenu(true);
	}

	// ====================================================================================================
	// ACTIONS & METHODS
	// ====================================================================================================
	public void setSaveView(View view) {
		// Passing null clears the reference.
		saveView = view == null ? null : new WeakReference<View>(view);
	}

	public View getSaveView() {
		return saveView == null ? null : saveView.get();
	}

	public BaseSupportFragment getBaseSupportFragment() {
		return baseSupportFragment;
	}

	public void setBaseSupportFragment(BaseSupportFragment baseSupportFragment) {
		this.baseSupportFragment = baseSupportFragment;
	}	

	public void setPlaylistAddView(EditText view) {
		playlistAddView = view == null ? null : new WeakReference<EditText>(view);
	}

	public EditText getPlaylistAddView() {
		return playlistAddView == null ? null : playlistAddView.get();
	} 
	
	private boolean isNetworkAvailable() {	
		// Calls getActivity() without a null check, so this works only while the fragment is
		// attached.
		ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
