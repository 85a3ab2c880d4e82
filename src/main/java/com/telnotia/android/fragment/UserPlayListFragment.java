/*
 * Shows the user's playlists as a grid whose first tile creates a new playlist; any other tile is
 * opened, deleted while edit mode is on, or given the song waiting in
 * NetdApplication.selectedObject. Playlist names, each playlist's songs (a JSON array stored under
 * its name) and its cloud id (stored under "<name>_id") live in one private preferences file, and
 * a second file holds a list of saved names that getSavedList merges into the grid. onStart
 * rebuilds the tiles from the cached names. When the user is logged in and just browsing, it first
 * creates cloud playlists for names that have no id, then fetches the cloud list, merges renamed
 * and new playlists into the cache, and builds the adapter only from that reply. Cloud work goes
 * through the playlist utility classes and reports back through OnJobDoneListener callbacks, and
 * the code treats any host that is not MainActivity as PutSongIntoPlayListActivity.
 */
package com.telnotia.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telnotia.android.MainActivity;
import com.telnotia.android.NetdApplication;
import com.telnotia.android.PutSongIntoPlayListActivity;
import com.telnotia.android.R;
import com.telnotia.android.adapter.UserPlayListAdapter;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.UserPlaylist;
import com.telnotia.android.utility.CreateUserPlaylistUtility;
import com.telnotia.android.utility.DeleteUserPlayListUtility;
import com.telnotia.android.utility.GetUserPlaylistUtility;
import com.telnotia.android.utility.UpdateUserPlaylistUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseSupportFragment;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;
import org.fentavik.media.util.StringUtility;

public class UserPlayListFragment extends BaseSupportFragment {

	/**
	 * Name of the private preferences file that holds "user.playlist.collection" (a JSON array of
	 * playlist names), one JSON array of songs under each name, the cloud id under "<name>_id" and
	 * "USER_NAME".
	 */
	public static final String KEY_USER_PLAYLIST_CACHE 			= "user.playlist.cache.folder";
	/**
	 * Used both as the name of the second preferences file and as the key inside it, under which a
	 * JSON array of playlist names is kept for getSavedList.
	 */
	public static final String SAVED_SHARED 					= "pref.saved.share";
	/**
	 * Both views are held through weak references, so the getters below return null once a view
	 * has been collected.
	 */
	private WeakReference<GridView> gridView 					= null;
	private WeakReference<ProgressBar> progressView 			= null;
	private UserPlayListAdapter userPlayListAdapter =null;
	/**
	 * Tiles built in onStart: position 0 is the reserved create tile with typeValue 3, and each
	 * later entry has typeValue 2 with the playlist name as its text. In the picker path the cloud
	 * playlists are appended to it.
	 */
	private List<GenericObject> dataSet = null;
	/**
	 * Tile list built in the logged-in browsing reply: the create tile, the cached (possibly
	 * renamed) names, then cloud playlists the cache did not know.
	 */
	private List<GenericObject> dataSetFetched =null;
	/**
	 * Toggled by the edit menu item; while true, tapping any tile other than the create tile asks
	 * to delete that playlist instead of opening it.
	 */
	private boolean flagDelete = false;
	private String collection;
	/**
	 * Reassigned to a fresh list for every name that onStart creates on the cloud, so each create
	 * call receives its own item list.
	 */
	private List<String> itemsToUpdateCreate;
	/** doysa can oynasin header larda ***/
	private boolean flag = false;
	/****** transfer icin ********/
	List<UserPlaylist> cloudPlaylists = new ArrayList<UserPlaylist>();
	/**
	 * Only inflates the grid and shows the progress bar; the tiles and the adapter are filled in
	 * onStart. Both views are stored through setProgressView and setGridView for later callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_dynamic_home, null);
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
		ProgressBar progressView = (ProgressBar) rootView.findViewById(R.id.progresBarView);
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
		// Taps are routed in this order: no network shows an alert and does nothing else; tile 0
		// opens the create screen; edit mode asks to delete; a pending song is added to the tapped
		// playlist; otherwise the playlist opens.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View v, final int index,
					long id) {
				// Connectivity is checked before anything else, so no cloud call or local change
				// starts while offline.
				if(!isNetworkAvailable()){
					Activity activity = UserPlayListFragment.this.getActivity();
					if (activity instanceof MainActivity) {
						((MainActivity) activity).showNetworkAlert();
					} else {
						((PutSongIntoPlayListActivity) activity).showNetworkAlert();
					}
				}else{
				// Tile 0 is the reserved create tile. The create screen replaces the container and
				// is put on the back stack so Back returns here, and commitAllowingStateLoss lets
				// the commit go through even after the host has saved its state.
				if(index == 0){
					if (UserPlayListFragment.this.getActivity() instanceof MainActivity) {
		                   final MainActivity mainActivity = (MainActivity) UserPlayListFragment.this.getActivity();
		                   if (mainActivity != null) {
		                          mainActivity.runOnUiThread(new Runnable() {
		                              public void run() {
		                                  CreatePlayListFragment fragment = new CreatePlayListFragment();
		                                  fragment.setBaseSupportFragment(UserPlayListFragment.this);
		                                  FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction(); 
		                                  transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);  
		                                  transaction.replace(R.id.containerFragment, fragment);
		                                  transaction.addToBackStack(null);
		                                  transaction.commitAllowingStateLoss();

		                              }
		                          }); 
		                      } 
					}else{
						// Same navigation as above, done through the put-song host's own fragment
						// manager.
						final PutSongIntoPlayListActivity putSongIntoPlayListActivity = (PutSongIntoPlayListActivity) UserPlayListFragment.this.getActivity();
						 if (putSongIntoPlayListActivity != null) {
							 putSongIntoPlayListActivity.runOnUiThread(new Runnable() {
		                              public void run() {
		                                  CreatePlayListFragment fragment = new CreatePlayListFragment();
		                                  fragment.setBaseSupportFragment(UserPlayListFragment.this);
		                                  FragmentTransaction transaction = putSongIntoPlayListActivity.getSupportFragmentManager().beginTransaction(); 
		                                  transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);  
		                                  transaction.replace(R.id.containerFragment, fragment);
		                                  transaction.addToBackStack(null);
		                                  transaction.commitAllowingStateLoss();

		                              }
		                          }); 
		                      } 
					}
				}else{
					// The tile text is the playlist name, and the cloud id is read from
					// "<name>_id"; it is null for a name that was never given an id.
					if (UserPlayListFragment.this.flagDelete) {
						String playListHeader = UserPlayListFragment.this.userPlayListAdapter.getItem(index).getText().toString();
						
						final String playlistId =  getSharedPreferences().getString(playListHeader+"_id", null);
						System.out.println("bekle");
						AlertDialog.Builder adb=new AlertDialog.Builder(UserPlayListFragment.this.getActivity());  
						adb
								.setTitle("Sil")
								.setMessage(playListHeader + " adlı playlisti silmek istediğinizden emin misiniz?")
								.setPositiveButton("Evet",new DialogInterface.OnClickListener() {        
									public void onClick(DialogInterface dialog, int which) { 
										// The delete request is not awaited and its reply is only
										// logged; the tile and the saved-name entry are removed
										// right away whatever errCode comes back.
										DeleteUserPlayListUtility.sharedInstance()
										.fetchJob(new OnJobDoneListener<Object>() {
									    	
									    	@Override
									    	public void onJobDone(int errCode, Object obj) {
									    		 final JSONObject result = (JSONObject)obj;
									    		 System.out.println("deleted playlist");
									    	}
									    }
									, playlistId);
										// Only the tile and the entry in the saved-name list
										// change here; the song list stored under the name and its
										// "_id" key stay in the cache file.
										SharedPreferences preferencesSaved = getSharedPreferencesSaved();	
										UserPlayListFragment.this.userPlayListAdapter
										.remove(UserPlayListFragment.this.userPlayListAdapter.getItem(index));
										// The saved file is null once the fragment is detached,
										// and then only the tile is removed.
										if (preferencesSaved != null) {
											collection =	preferencesSaved.getString(SAVED_SHARED, null);
											try {
												// A missing or unparseable saved list throws here,
												// is caught below, and leaves the saved file as it
												// was.
												JSONArray array = new JSONArray(collection);
												List<String> updatedPlaylistName = new ArrayList<String>();
												int length = array.length();
												for (int i=0; i < length; i++) {
													
												    // The saved-name array is rebuilt without the
												    // tapped name (tile 0 is the create tile), and
												    // every other name keeps its order.
												    if(i!=index-1){
													  
													   updatedPlaylistName.add(array.getString(i));	
													
												   }
												   	
												}
											
												// The kept names are copied into a new array and
												// written back with a synchronous commit.
												JSONArray jsArray = new JSONArray();
												for(String s: updatedPlaylistName){
													jsArray.put(s);
												}
												collection =jsArray.toString();
												preferencesSaved.edit().putString(SAVED_SHARED, collection).commit();
											} catch (Exception exp) {
												exp.printStackTrace();
											}
										}
										UserPlayListFragment.this.userPlayListAdapter.notifyDataSetChanged();
									}
								})
								.setNegativeButton("Hayır",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										System.out.println("she said no");
									}
								}).show();
					} else {
							// A pending song means the screen was opened to choose a playlist for
							// it, and the tap adds it to the tapped playlist.
							if (NetdApplication.selectedObject != null) { 
								SharedPreferences  preferences = getSharedPreferences();
								String playlistId = null;
								if (preferences != null) {
									// The stored JSON array of songs for this name; missing or
									// empty means this is the first song kept on the device for
									// it.
									String value = preferences.getString(UserPlayListFragment.this.dataSet.get(index).getText(), null);
									String userName =  preferences.getString("USER_NAME", null);
									String playListHeader = UserPlayListFragment.this.dataSet.get(index).getText().toString();
									// The cloud id decides below whether the cloud playlist is
									// updated, created, or left alone.
									playlistId =  preferences.getString(playListHeader+"_id", null);
									/** eger sharedPreference de playlist bos ise **/
									if (StringUtility.isNullOrEmpty(value)) {
									    Gson gson = new GsonBuilder().create();
									    try {
									        // The song is turned into JSON through Gson, and its
									        // "_Id" field identifies it in cloud item lists. If
									        // that field is missing, getString throws before
									        // anything is stored, and the catch below leaves both
									        // the local list and the cloud unchanged.
									        JSONObject json = new JSONObject(gson.toJson(NetdApplication.selectedObject));
									        JSONArray  array = new JSONArray();
									        array.put(json);
									       if(NetdApplication.flagLogin){
												/* add to cloud */
									    	    List<String> itemsToUpdate = new ArrayList<String>();
									    	    // With no copy on this device (a playlist made on the web, say), the
									    	    // update keeps the videos the fetch in onStart brought for it.
									    	    for (UserPlaylist cloud : UserPlayListFragment.this.cloudPlaylists) {
									    	    	if (cloud.getId().equals(playlistId) && cloud.getItems() != null) {
									    	    		itemsToUpdate.addAll(cloud.getItems());
									    	    	}
									    	    }
									    	    // The new song goes after the videos the cloud
									    	    // already lists, for example cloud items [v1, v2]
									    	    // plus song v3 give [v1, v2, v3].
									    	    itemsToUpdate.add(json.getString("_Id"));
												// Without a known id no cloud call is made in this
												// branch; the one-song local list is still stored
												// below.
												if(playlistId !=null){
													int updatePlaylistJsonSize = array.length();

													UserPlaylist playlistUser = new UserPlaylist();
													playlistUser.setName(UserPlayListFragment.this.dataSet.get(index).getText().toString());
													playlistUser.setUserName(preferences.getString("USER_NAME", null));
													playlistUser.setUserPlayListType(1);
													playlistUser.setFavorite(false);
													playlistUser.setItems(itemsToUpdate);
											      // update playlist cloud
												 UpdateUserPlaylistUtility.sharedInstance()
												 .fetchJob(new OnJobDoneListener<Object>() {
							
														    	
														    	// Reached only after the update reply, whatever
														    	// errCode it carries; openPlaylist does nothing on
														    	// the put-song host.
														    	@Override
														    	public void onJobDone(int errCode, Object obj) {
														    		 final JSONObject result = (JSONObject)obj;
														    		 System.out.println("update edildi playlist");
														    		 openPlaylist(index);
														    	}
														    }
												 			,userName,playListHeader,false,itemsToUpdate,1,playlistId);
												
													}
											}
										
									        // The local list is stored under the playlist name
									        // whether or not a cloud call was sent.
									        String serialization = array.toString();
									        preferences.edit().putString(UserPlayListFragment.this.dataSet.get(index).getText(), serialization).commit();
									    }
									    catch(Exception exp) {
									        exp.printStackTrace();
									    }
									} else {
									    try {
									        Gson gson = new GsonBuilder().create();
									        JSONObject json = new JSONObject(gson.toJson(NetdApplication.selectedObject));
									        // The songs already stored on the device for this
									        // name.
									        JSONArray array = new JSONArray(value);
											if(NetdApplication.flagLogin){
												/* add to cloud */
												int updatePlaylistJsonSize = array.length();
									    	    List<String> itemsToUpdate = new ArrayList<String>();
									    	    // Here the item list is rebuilt from the local array
									    	    // rather than from cloudPlaylists, for example a
									    	    // local list [{_Id: a}, {_Id: b}] and a new song c
									    	    // give [a, b, c].
									    	    for(int x=0;x< updatePlaylistJsonSize; x++)
									    	    {
									    		    
									    	    	itemsToUpdate.add(array.getJSONObject(x).getString("_Id"));
									    	    }
									    	    itemsToUpdate.add(json.getString("_Id"));
									    	    if(playlistId != null){
													//  update playlist cloud
														UpdateUserPlaylistUtility.sharedInstance().fetchJob(new OnJobDoneListener<Object>() {
													    	
													    	@Override
													    	public void onJobDone(int errCode, Object obj) {
													    		 final JSONObject result = (JSONObject)obj;
													    		 System.out.println("update edildi playlist");
													    		 openPlaylist(index);
													    	}
													    }
											 			,userName,playListHeader,false,itemsToUpdate,1,playlistId);
										
												}else{
													// No cloud id is known yet, so the playlist is
													// created with the full item list, and the reply
													// supplies the id.
													CreateUserPlaylistUtility.sharedInstance()
													.fetchJob(
														    new OnJobDoneListener<Object>() {
													    	
														    	@Override
														    	public void onJobDone(int errCode, Object obj) {
														    		 final JSONObject result = (JSONObject)obj;
														    		 try{
																			// In the picker path the adapter is built over
																			// dataSet, so the tapped position is the same entry
																			// in both.
																			UserPlayListFragment.this.dataSet.get(index).setId(result.getString("_id"));
																			// The put-song activity may have closed by then, so
																			// the preferences read before the call are used.
																			SharedPreferences.Editor editor = preferences.edit();
																			// The key is built from the Name the server returns,
																			// so a name changed by the server gets its id under
																			// the new name.
																			editor.putString(result.getString("Name")+"_id", result.getString("_id"));
																		
																			editor.commit();
																	 } catch (JSONException je) {
														    				 je.printStackTrace();
														    			 }
														    	}
														    }
														    , userName, playListHeader, false, itemsToUpdate,1);
									    	    }
									    	   
											}
									        // The song is appended only after its id was copied
									        // into the item list, so it is not counted twice; the
									        // array is then stored over the old value.
									        array.put(json);
									        String serialization = array.toString();
									        preferences.edit().putString(UserPlayListFragment.this.dataSet.get(index).getText(), serialization).commit();
									    }
									    catch(Exception exp) {
									        exp.printStackTrace();
									    }
									}
								}
								
								// After adding the song, the main screen opens the playlist's
								// detail view, at once or, when a cloud update was sent, once it has
								// answered, so that the view's sync finds the song. The put-song
								// activity simply closes.
								if (UserPlayListFragment.this.getActivity() instanceof MainActivity) {
									if (!NetdApplication.flagLogin || playlistId == null) {
										openPlaylist(index);
									}
								}else{
									// The put-song activity closes right after the tap; any cloud
									// reply still runs its callback.
									PutSongIntoPlayListActivity activity = (PutSongIntoPlayListActivity) UserPlayListFragment.this.getActivity();
									if (activity != null) {
	
										activity.finish();
									}
								}
								// Cleared so that the next start of this screen is plain browsing
								// and a second tap does not add the song again.
								NetdApplication.selectedObject = null;
							} else {
								// Plain browsing: the tap just opens the playlist.
								openPlaylist(index);
						}
					}
				}
			}
			}
			});
	     
		setProgressView(progressView);
		setGridView(gridView);
		return rootView;
	}
	
	/**
	 * This opens the detail view of the playlist at index on the main screen. Any other host is
	 * left as it is.
	 */
	private void openPlaylist(final int index) {
		if (UserPlayListFragment.this.getActivity() instanceof MainActivity) {
			final MainActivity mainActivity = (MainActivity) UserPlayListFragment.this.getActivity();
			if (mainActivity != null) {
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						String playListHeader = UserPlayListFragment.this.userPlayListAdapter.getItem(index).getText().toString();
						PlayListContentDetailFragment fragment = new PlayListContentDetailFragment();
						fragment.setFlagCacheSystem(true);
						/** doysa can oynasin **/
						UserPlayListFragment.this.flag = false;
						fragment.setKeyCache(playListHeader);
						/** custom header bilgisi **/
						Bundle bundle = new Bundle();
						bundle.putString("playlistHeader", playListHeader);
						fragment.setArguments(bundle);
						fragment.setBaseSupportFragment(UserPlayListFragment.this);
						FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction(); 
						transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);  
						transaction.replace(R.id.containerFragment, fragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();

					}
				});
			} 
		}
	}
	
	/**
	 * Merges the names kept in the SAVED_SHARED file into the given adapter. When logged in, each
	 * name not already shown as a tile (the search starts at position 1, past the create tile) is
	 * created on the cloud and becomes a tile only when the reply comes, after which both the
	 * saved list and the cached "user.playlist.collection" are removed. When logged out, every
	 * saved name is added at once, with no check against the tiles already present, and the saved
	 * list is kept.
	 */
	private void getSavedList(final UserPlayListAdapter userPlayListAdapter) {
		SharedPreferences savedPreferences = getSharedPreferencesSaved();
		/** user play list fragment de saved degerleri getircek **/
		if(NetdApplication.flagLogin){
		 	if (savedPreferences != null) {
		 		collection =	savedPreferences.getString(SAVED_SHARED, null);
				if (collection != null) {
				
					JSONArray array = null;
					try {
						array = new JSONArray(collection);
					} catch (Exception exp) {
						exp.printStackTrace();
					}

					if (array != null) {
						int length = array.length();
						for (int i=0; i < length; i++) {
							boolean exist = false;
							// An entry that cannot be read as a string comes back as null and is
							// skipped by the check below.
							String info = JsonUtility.getArrayString(array, i, null);
							int count = userPlayListAdapter.getCount();
							for(int a=1; a < count; a++) {
								String playlistName = userPlayListAdapter.getItem(a).getText();
								// Names are compared exactly, so a name differing only in case
								// counts as a new playlist.
								if (playlistName.equals(info)) {
									exist = true;
								}
							}
							if (exist == false && info != null) {
								/** playlista yeni ekleme yapacak **/
								GenericObject object = new GenericObject();
								object.setTypeValue(2);
								object.setText(info);
								// The tile is added from the create reply, not here, so a failed
								// create adds no tile.
								addListToWebAndAdapter(userPlayListAdapter,object);

							}
						}
					}
					
				}
				/** remove saved list **/
				getSharedPreferencesSaved().edit().remove(SAVED_SHARED).commit();
				/** remove cache cloud list from device **/
				getSharedPreferences().edit().remove("user.playlist.collection").commit();
		     }
		}else{
			// The saved names are added as plain tiles without ids; nothing is sent to the cloud
			// while logged out.
			SharedPreferences prefs = getSharedPreferencesSaved();

			collection =	prefs.getString(SAVED_SHARED, null);
			if (collection != null) {
				JSONArray array = null;
				try {
					array = new JSONArray(collection);
				} catch (Exception exp) {
					exp.printStackTrace();
				}

				if (array != null) {
					int length = array.length();
					for (int i=0; i < length; i++) {
						String info =  null;
						info = JsonUtility.getArrayString(array, i, null);
						GenericObject object = new GenericObject();
						object.setTypeValue(2);
						object.setText(info);
						userPlayListAdapter.add(object);
					}
					userPlayListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * This creates the cloud playlist with the songs stored locally under its name. The tile is
	 * added only from the reply, using the id and name the server returned, and is posted to the
	 * UI thread; the id is stored under "<name>_id" at once, also when the screen has been left by
	 * then, through the preferences and the activity taken before the call.
	 */
	private void addListToWebAndAdapter(final UserPlayListAdapter userPlayListAdapter, final GenericObject object) {
		final SharedPreferences preferences = getSharedPreferences();
		final Activity activity = getActivity();
		// The songs sent with the create are the ids stored locally under the same name;
		// getPlayListbyName returns null when no list is stored.
		String userName =  preferences.getString("USER_NAME", null);
		final CreateUserPlaylistUtility create = new CreateUserPlaylistUtility();
		create.fetchJob(new OnJobDoneListener<Object>() {
	    	
	    	@Override
	    	public void onJobDone(int errCode, Object obj) {
	    		 JSONObject jObj = (JSONObject)obj;
	    		 try {
					String identifier = jObj.getString("_id");
					preferences.edit().putString(jObj.getString("Name")+"_id", identifier).commit();
					final GenericObject newObj = new GenericObject();
					newObj.setId(identifier);
					newObj.setText(jObj.getString("Name"));
					activity.runOnUiThread(new Runnable () {
						
						public void run() {
						
							  userPlayListAdapter.add(newObj);
							  userPlayListAdapter.notifyDataSetChanged();
								
						}
					}); 
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	} 
	    } , userName, object.getText(), false,getPlayListbyName(object.getText().toString()),1);
		
	}

	/**
	 * Returns the "_Id" of every song stored under the given name, for example [{_Id: a}, {_Id:
	 * b}] gives [a, b]; it returns null when nothing is stored, and on a JSON error it returns the
	 * ids collected before the failing entry.
	 */
	private List<String> getPlayListbyName(String playlistName) {
		String value = this.getSharedPreferences().getString(playlistName, null);
		List<String> itemsToUpdateCreate = new ArrayList<String>();
		if (value != null) {
			try {
				JSONArray jArray = new JSONArray(value);

				int updatePlaylistJsonSize = jArray.length();

				for(int x=0;x< updatePlaylistJsonSize; x++) {
					itemsToUpdateCreate.add(jArray.getJSONObject(x).getString("_Id"));
				}
				return itemsToUpdateCreate;
      	     		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			itemsToUpdateCreate = null;
		}
		return itemsToUpdateCreate;
	}
	
	/**
	 * Rebuilds the tiles each time the screen starts. The create tile and the cached names go into
	 * dataSet first, and then one of three paths fills the grid: logged out, an adapter over
	 * dataSet plus the saved names is used at once; logged in and browsing, missing cloud
	 * playlists are created, the cloud list is fetched and merged, and the reply sets a new
	 * adapter over dataSetFetched; when choosing a playlist for a song, the cloud playlists are
	 * appended to dataSet in the reply.
	 */
	@Override
	public void onStart() {
		final SharedPreferences preferences = getSharedPreferences();
		/** taban için bekleyecek ***/
		if (preferences != null) {
			// dataSet is replaced on every start, so tiles never pile up across starts.
			dataSet = new ArrayList<GenericObject>();
			GenericObject object = new GenericObject();
			// typeValue 3 marks the reserved create tile at position 0, which has no text.
			object.setTypeValue(3);
			/** user play list i cekecek **/
			 collection =	preferences.getString("user.playlist.collection", null);
			dataSet.add(object);
			if(collection !=null){
			log(collection);
				JSONArray array = null;
				try {
					array = new JSONArray(collection);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				
				if (array != null) {
					int length = array.length();
					for (int i=0; i < length; i++) {
						GenericObject playlistObject = new GenericObject();
						playlistObject.setTypeValue(2);
						playlistObject.setText(JsonUtility.getArrayString(array,i, null));
						dataSet.add(playlistObject);
					}
				
				}
			}
		
		super.onStart();
		
	// A null selectedObject means plain browsing. A non-null one means the screen was opened to
	// pick a playlist for that song, and only the cloud list is fetched and appended to dataSet
	// (and kept, with each playlist's videos, in cloudPlaylists).
	if(NetdApplication.selectedObject==null){
		if(NetdApplication.flagLogin){
			/** bekleyecek non blocking **/
		if(preferences !=null){
		    // to create playlist system
		    	if(collection !=null){
		    			log(collection);
		    			JSONArray arrayReCreate = null;
		    			try {
		    				arrayReCreate = new JSONArray(collection);
		    			} catch (Exception exp) {
		    				exp.printStackTrace();
		    			}
		    			List<String> listToCreate = new ArrayList<String>();
		    			if (arrayReCreate != null) {
		    		
							int lengthArray =arrayReCreate.length();
		    				for (int i=0; i < lengthArray; i++) {
		    					try {
		    						// Names without a stored id have never reached the cloud;
		    						// their positions in the cached array are kept as strings.
		    						String playlistId = preferences.getString(arrayReCreate.get(i).toString()+"_id", null);
		    						if(playlistId==null){
		    							listToCreate.add(Integer.toString(i));
		    						}
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    					}
		    				}
		    			}
		    			int sizeListToCreate =listToCreate.size();
		    			// bu user icin
		    			String userName = preferences.getString("USER_NAME", null);
		    			for (int i=0;i<sizeListToCreate;i++){
		    				try {
		    					// Since dataSet was built from the same cached collection, the
		    					// name is found there; the last match wins.
		    					int indexOf = 0;
		    					String indexValue = null;
		    					try {
		    						indexValue = arrayReCreate.get(Integer.parseInt(listToCreate.get(i))).toString();
		    					} catch (NumberFormatException e) {
		    						e.printStackTrace();
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    					}
		    					for(int h=0;h<dataSet.size();h++){
		    						if(dataSet.get(h).getText()!=null){
		    							if(dataSet.get(h).getText().toString().equals(indexValue)){
		    								indexOf=h;
		    							}
		    						}
		    					}
		    					String value = preferences.getString(dataSet.get(indexOf).getText(), null);
		    					// A fresh list for each name, so a list already handed to an
		    					// earlier create call is not changed.
		    					itemsToUpdateCreate = new ArrayList<String>();
		    					if (value != null) {
		    						try {
		    							JSONArray jArray = new JSONArray(value);

		    							int updatePlaylistJsonSize = jArray.length();

		    							for(int x=0;x< updatePlaylistJsonSize; x++) {
		    								itemsToUpdateCreate.add(jArray.getJSONObject(x).getString("_Id"));
		    								
		    							}
		    			      		
		    						} catch (JSONException e) {
		    							e.printStackTrace();
		    						}
		    					} else {
		    						itemsToUpdateCreate = null;
		    					}
		    					// This create call is not awaited. The "<name>_id" key is only
		    					// written when the reply arrives (to the preferences read above,
		    					// so also after the screen has closed), so an onStart before then
		    					// sends a create for the same name again.
		    					new CreateUserPlaylistUtility().fetchJob(new OnJobDoneListener<Object>() {
		    				    	
		    				    	@Override
		    				    	public void onJobDone(int errCode, Object obj) {
		    				    		final JSONObject jObj = (JSONObject)obj;
		    							SharedPreferences.Editor editor = preferences.edit();
		    				    		try {
											editor.putString(jObj.getString("Name")+"_id", jObj.getString("_id"));
										} catch (JSONException e) {
		    									e.printStackTrace();
		    					    	}
		    				    		
										editor.commit();
										
		    				    	}
		    				    }
		    				    ,userName, arrayReCreate.get(Integer.parseInt(listToCreate.get(i))).toString(), false,itemsToUpdateCreate,1);
		    				    } catch (NumberFormatException e) {
		    					e.printStackTrace();
		    				} catch (JSONException e) {
		    					e.printStackTrace();
		    				}
		    			}
		    	}
		}
					// The reply reconciles the cloud list with the cached names by id: known ids
					// keep their place and are renamed if the cloud name differs, and unknown ids
					// are appended as new names.
					GetUserPlaylistUtility playlistUtility =GetUserPlaylistUtility.sharedInstance();
					playlistUtility.fetchJob(new OnJobDoneListener<List<UserPlaylist>>() {

						@Override
						public void onJobDone(int errCode, List<UserPlaylist> result) {
							
							SharedPreferences prefs = getSharedPreferences();
							// Left before the reply: there is no list to fill, and the next start fetches again.
							if (prefs == null) {
								return;
							}
							/** default playlist i cekecek ***/
							
							  UserPlayListFragment.this.cloudPlaylists =result;
							  int size = UserPlayListFragment.this.cloudPlaylists.size();
					           // prefs was null-checked just above, so this branch always runs.
					           if(prefs !=null){
					        	   collection =	prefs.getString("user.playlist.collection", null);
						   			JSONArray array = null;
						   			if (collection != null) {
						   				log(collection);
						   				try {
						   					array = new JSONArray(collection);
						   				} catch (Exception exp) {
						   					exp.printStackTrace();
						   				}
						   				
						   			} 
						   			List<String> playlistCloudList = new ArrayList<String>();
						   			if (array != null) {
							   			int length = array.length();
										for (int i=0; i < length; i++) {
						   					try {
						   						// Only cached names that already have a stored id
						   						// take part in matching; the id list keeps the order
						   						// of the cached names.
						   						String playlistId = prefs.getString(array.get(i).toString()+"_id", null);
						   						// daha onceden kaydedilmis id varsa listeye ekle
						   						if(playlistId!=null){
						   							playlistCloudList.add(prefs.getString(array.get(i).toString()+"_id", null));
						   						}
						   					} catch (JSONException e) {
						   						e.printStackTrace();
						   					}
						   				}
						   			}
						   			// Example: cached ["Rock", "Jazz"] with Rock_id=a and
						   			// Jazz_id=b, and cloud [{b, "Jazz2"}, {c, "Pop"}]. Cloud entry
						   			// 0 matches b at cached position 1, and entry 1 is unknown.
						   			// Jazz becomes Jazz2 and Pop is appended, giving ["Rock",
						   			// "Jazz2", "Pop"] with Pop_id=c; Rock, whose id the cloud does
						   			// not list, stays.
						   			int sizePlaylistCloudList =playlistCloudList.size();
						   			ArrayList<String> indexListMemory =new ArrayList<String>();
						   			ArrayList<String> indexListCloud = new ArrayList<String>();
						   			ArrayList<String> playlistNameFromMemory =new ArrayList<String>();
						   			ArrayList<String> playlistName =new ArrayList<String>();
						   			// When no cached name has an id, every cloud playlist is
						   			// treated as new and appended.
						   			if(sizePlaylistCloudList>0){
							   			// Each cloud playlist either matches a cached id,
							   			// recording the id, the cached name and its position, or
							   			// is new, recording only its index in the cloud list.
							   			for(int i=0;i<size;i++){
							   				String elementPlayListId = UserPlayListFragment.this.cloudPlaylists.get(i).getId();
							   				boolean found = false;
							   				for(int x=0;x<sizePlaylistCloudList ; x++){
							   					if(playlistCloudList.get(x).equals(elementPlayListId)){
							   						found=true;
							   						break;
							   					}else{
							   						found=false;
							   					}
							   				}
							   				if(found==false){ 
								   				indexListMemory.add(Integer.toString(i));
								   			}else{
								   				playlistNameFromMemory.add(elementPlayListId);
								   				// k is the cached name that holds this id; i counts the cloud list
								   				int k = 0;
								   				while (!elementPlayListId.equals(prefs.getString(array.optString(k) + "_id", null))) k++;
								   				try {
								   					playlistName.add(array.getString(k));
								   				} catch (JSONException e) {

								   					e.printStackTrace();
								   				}
								   				indexListCloud.add(Integer.toString(k));
								   			}
							   			}
						   			}else{
						   				for(int i=0;i<size;i++){
						   					indexListMemory.add(Integer.toString(i));
						   				}
						   			}
						   			
						   			int sizeIndexListCloud = indexListCloud.size();
						   			ArrayList<String> indexMemoryExtra = new ArrayList<String>();
						   			ArrayList<String> playlistNameFromCloud =new ArrayList<String>();
						   			if (sizeIndexListCloud > 0){
							   			for(int q=0 ;q<sizeIndexListCloud;q++){
							   				indexMemoryExtra.add(playlistNameFromMemory.get(q));
							   		 	     try {
							   		 	    	 playlistNameFromCloud.add(array.get(Integer.parseInt(indexListCloud.get(q))).toString());
							   		 	     } catch (NumberFormatException e) {
							   		 	    e.printStackTrace();
							   		 	} catch (JSONException e) {
							   		 	    e.printStackTrace();
							   		 	}
							   			}
							   			// name correct
							   			for(int i=0;i < sizeIndexListCloud;i++){
							   				String idCloudPlayList = playlistNameFromMemory.get(i);
							   				String nameCloudPlayList = playlistNameFromCloud.get(i);
							   				
							   				// When the cloud name differs, the "_id" key and the
							   				// song list both move from the old name to the new
							   				// one, and the name recorded for this match is
							   				// replaced so it can be written back into the cached
							   				// array.
							   				for(int q =0;q < size;q++){
							   					if(UserPlayListFragment.this.cloudPlaylists.get(q).getId().equals(idCloudPlayList)){
							   						if(!UserPlayListFragment.this.cloudPlaylists.get(q).getName().equals(nameCloudPlayList)){
							   							String nameNew = UserPlayListFragment.this.cloudPlaylists.get(q).getName();
							   	        	    	UserPlayListFragment.this.getSharedPreferences().edit().remove(nameCloudPlayList+"_id").commit();

							   	        	    	UserPlayListFragment.this.getSharedPreferences().edit().putString(nameNew+"_id", idCloudPlayList).commit();
							   	        	    	
							   	        	    	String value = UserPlayListFragment.this.getSharedPreferences().getString(nameCloudPlayList, null);
							   	        	    	UserPlayListFragment.this.getSharedPreferences().edit().remove(nameCloudPlayList).commit();
							   	        	    	
							   	        	    	UserPlayListFragment.this.getSharedPreferences().edit().putString(nameNew, value).commit();
							   	        	    
							   	        	    	playlistName.set(i,UserPlayListFragment.this.cloudPlaylists.get(q).getName());
							   	        	    	
							   						}
							   					}
							   				}
							   				
							   			}
							   			// to write updated name to array here
										int lengthArray =array.length();
										// Each matched position in the cached array receives its
										// current name, so names the cloud changed appear renamed
										// in place.
										for(int h=0;h< lengthArray; h++){
											try {
												array.put(Integer.parseInt(indexListCloud.get(h)),playlistName.get(h));
												
											} catch (NumberFormatException e) {
										    e.printStackTrace();
											} catch (JSONException e) {
										    e.printStackTrace();
											}catch(Exception e){
												// entries beyond the checked list are skipped
											}
										}
										// The merged array becomes the collection that
										// dataSetFetched is built from and that is stored below.
										collection = array.toString();
						   			}
						   			
						   			// dataSetFetched starts with the create tile, then the cached
						   			// and renamed names, then the cloud playlists that were not
						   			// matched.
						   			int sizeIndexListMemory = indexListMemory.size();
						   			UserPlayListFragment.this.dataSetFetched = new ArrayList<GenericObject>();
						   			GenericObject objectReserved = new GenericObject();
						   			objectReserved.setTypeValue(3);
						   			UserPlayListFragment.this.dataSetFetched.add(objectReserved);
						   			/** user play list i cekecek **/
						   			 if(collection !=null){
						   				log(collection);
						   				try {
						   					array = new JSONArray(collection);
						   				} catch (Exception exp) {
						   					exp.printStackTrace();
						   			}
							   			if (array != null) {
							   				int length = array.length();
									   		for (int i=0; i < length; i++) {
									   			GenericObject playlistObject = new GenericObject();
									   			playlistObject.setTypeValue(2);
									   			playlistObject.setText(JsonUtility.getArrayString(array,i, null));
									   			UserPlayListFragment.this.dataSetFetched.add(playlistObject);
									   		}
							   			}
						   			} 
						   			try{
						   			JSONArray jCollection = null;
						   			if(collection !=null){
										jCollection = new JSONArray(collection);
						   			}
						   			else{
						   				jCollection = new JSONArray();
						   			}
						   			// Each unmatched cloud playlist becomes a tile, is appended to
						   			// the stored collection, and gets its "<name>_id" written so
						   			// that the next start matches it by id.
						   			for(int s=0;s < sizeIndexListMemory; s++){
						   				
						   			GenericObject object = new GenericObject();
									object.setTypeValue(2);
						   			object.setText(UserPlayListFragment.this.cloudPlaylists.get(Integer.parseInt(indexListMemory.get(s))).getName()); 
						   			jCollection.put(UserPlayListFragment.this.cloudPlaylists.get(Integer.parseInt(indexListMemory.get(s))).getName());
						   			UserPlayListFragment.this.dataSetFetched.add(object);
						   			prefs.edit().putString(UserPlayListFragment.this.cloudPlaylists.get(Integer.parseInt(indexListMemory.get(s))).getName()+"_id",
						   					UserPlayListFragment.this.cloudPlaylists.get(Integer.parseInt(indexListMemory.get(s))).getId()).commit();
						   			}
							   			collection = jCollection.toString();
						   			}
					   			catch(JSONException jEx){
					   				jEx.printStackTrace();
					   			}
								
					           }
					           // The merged collection is stored only when it is non-empty.
					           if(collection !=null&& !collection.equals("")){
					        		// edit collection yaziliyor 
					     			if(prefs !=null){
									prefs.edit().putString("user.playlist.collection", collection).commit();
						    	 	}
					     		   }
					        	   /** akan yeni edited playlist uzerine yazilacak **/ 
					    					 userPlayListAdapter = new UserPlayListAdapter(UserPlayListFragment.this.getActivity(),dataSetFetched);
					    			      // Called right after the merged collection was stored,
					    			      // so the logged-in branch of getSavedList removes that
					    			      // collection again, and the next logged-in start matches
					    			      // nothing and appends the names from the cloud list.
					    			      getSavedList(userPlayListAdapter);
					    			      userPlayListAdapter.notifyDataSetChanged();
					    			      final  GridView gridViewPlaylist = getGridView();
					    			      if(gridViewPlaylist!= null){
						    			     // post runs the Runnable on the grid's UI thread,
						    			     // where the adapter is then set.
						    			     gridViewPlaylist.post(new Runnable() {
		    			                          public void run() {
		    			                 
		    			                        	 getGridView().setAdapter(userPlayListAdapter);
		    			                          }
		    				    				});
					    			      }
						}
						}, preferences.getString("USER_NAME", null));
		
		}else{
			
				
			 // Logged out: no cloud call; the tiles are the cached names plus the saved names
			 // added by getSavedList.
			 userPlayListAdapter = new UserPlayListAdapter(UserPlayListFragment.this.getActivity(),dataSet);
			
		     getSavedList(userPlayListAdapter);
		}
	}else{
		// Choosing a playlist for a song: the cached names in dataSet are kept, and every cloud
		// playlist is appended after them as a tile carrying its id.
		GetUserPlaylistUtility playlistUtility =GetUserPlaylistUtility.sharedInstance();
		playlistUtility.fetchJob(new OnJobDoneListener<List<UserPlaylist>>() {

			@Override
			public void onJobDone(int errCode, List<UserPlaylist> result) {

				// Kept so that adding a song to a playlist with no local copy can start from that
				// playlist's cloud items.
				UserPlayListFragment.this.cloudPlaylists = result;
				/** default playlist i cekecek ***/
	           for (UserPlaylist userPlaylist : result) {
	         	   GenericObject object = new GenericObject();
					object.setTypeValue(2); 
					/** if editor not move **/
					object.setId(userPlaylist.getId());
					object.setText(userPlaylist.getName());
				   dataSet.add(object); 
				}
	           /** akan yeni edited playlist uzerine yazilacak **/ 
				// The picker may have closed before the reply.
				if (getActivity() == null) {
					return;
				}
	    		// The adapter is built and set on the UI thread, and the saved names are merged
	    		// into it afterwards.
	    		getActivity().runOnUiThread(new Runnable(){
	    			
					public void run() {
						/**put user playlist into list **/
						 userPlayListAdapter = new UserPlayListAdapter( UserPlayListFragment.this.getActivity(),dataSet);
				    	 GridView gridView = getGridView();
						 gridView.setAdapter(userPlayListAdapter);
						 getSavedList(userPlayListAdapter); 
					}
	    		});
				
			}
			}, getSharedPreferences().getString("USER_NAME", null));
	}
		// Sets whichever adapter is current: in the logged-out path the one just built; in the two
		// fetch paths, unless the reply has already come, the adapter from an earlier start, or
		// null on the first start.
		GridView gridView = getGridView();
		if (gridView != null) {
			gridView.setAdapter(userPlayListAdapter);
		}
		}
		// The progress bar is hidden as soon as onStart runs, not when a cloud reply arrives.
		ProgressBar progressView = getProgressView();
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		// The title and icon are set on the host, and the soft input mode is set to always hidden.
		if (UserPlayListFragment.this.getActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) UserPlayListFragment.this.getActivity();
            if (mainActivity != null) {
                mainActivity.setNavigationTitle("Playlistlerim");
                ActionBar actionBar = mainActivity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setIcon(R.drawable.simplified_menu_ikon);
                	}
            } 
			if (mainActivity != null) {
				Window window = mainActivity.getWindow();
				if (window != null) {
					if (window != null) {
					       window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

						   InputMethodManager imm  = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						   imm.hideSoftInputFromInputMethod(mainActivity.findViewById(android.R.id.content).getWindowToken(), 0);
					}
				}
			}
			// Set on every start and cleared in openPlaylist when a detail view opens.
			flag = true;
		} else {
			final PutSongIntoPlayListActivity putSongIntoPlayListActivity = (PutSongIntoPlayListActivity) UserPlayListFragment.this.getActivity();
			if (putSongIntoPlayListActivity != null) {
				putSongIntoPlayListActivity.setNavigationTitle("Playlistlerim");
				ActionBar actionBar = putSongIntoPlayListActivity.getSupportActionBar();
				if (actionBar != null) {
					actionBar.setIcon(R.drawable.geri);
				}
			} 
			if (putSongIntoPlayListActivity != null) {
			Window window = putSongIntoPlayListActivity.getWindow();
			if (window != null) {
				if (window != null) {
				       window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

					   InputMethodManager imm  = (InputMethodManager) putSongIntoPlayListActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromInputMethod(putSongIntoPlayListActivity.findViewById(android.R.id.content).getWindowToken(), 0);
				}
			}
			}
			flag = true;
		}
	}
	
		
		
	/**
	 * Assumes the host is MainActivity and selects category 2 in its navigation fragment.
	 */
	@Override
	public void goBack() {
		MainActivity mainActivity = (MainActivity) this.getActivity();
		if (mainActivity != null) {
			mainActivity.getNavigationFragment().selectCategory(2);
		}
		
	}
	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.playlist_menu, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * The edit item toggles delete mode; on the put-song host any other item closes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.edit:
	            // Until the list has come there is nothing to edit.
	            if (this.userPlayListAdapter == null) {
	            	return true;
	            }
	            // The adapter is told about the new mode and redrawn, so its tiles show the
	            // current state.
	            this.flagDelete = !flagDelete;
	            this.userPlayListAdapter.setDeleteFlag(this.flagDelete);
	            this.userPlayListAdapter.notifyDataSetChanged();
	            return true;
	        default:
	            Activity activity = this.getActivity();
	            if (activity instanceof MainActivity) {
	            	return super.onOptionsItemSelected(item);
	            } else {
	            	// For any host that is not MainActivity, every other item closes it.
	            	activity.finish();
	            	return true;
	            }
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Without this call onCreateOptionsMenu is not called and the edit item never appears.
	    setHasOptionsMenu(true);
	}
	/**
	 * Returns the cache file only while the fragment is attached and added; cloud callbacks that
	 * run after the screen is left get null here.
	 */
	public SharedPreferences getSharedPreferences() {
		Activity activity = this.getActivity();
		if (activity != null && this.isAdded()) {
			return activity.getSharedPreferences(KEY_USER_PLAYLIST_CACHE, Activity.MODE_PRIVATE);
		} else {
			return null;
		}
	}
	/**
	 * Same attachment rule as getSharedPreferences, for the saved-name file.
	 */
	public SharedPreferences getSharedPreferencesSaved() {
		Activity activity = this.getActivity();
		if (activity != null && this.isAdded()) {
			return activity.getSharedPreferences(SAVED_SHARED, Activity.MODE_PRIVATE);
		} else {
			return null;
		}
	}
	
	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return UserPlayListFragment.class.getSimpleName();
	}
	
	
	/**
	 * Passing null clears the reference.
	 */
	public void setGridView(GridView view) {
		this.gridView = (view == null) ? null : new WeakReference<GridView>(view);
	}
	
	public GridView getGridView() {
		return (this.gridView == null) ? null : this.gridView.get();
	}
	
	public void setProgressView(ProgressBar view) {
		this.progressView = (view == null) ? null : new WeakReference<ProgressBar>(view);
	}
	
	public ProgressBar getProgressView() {
		return (this.progressView == null) ? null : this.progressView.get();
	}
	
	/**
	 * Uses the host activity, so it must be called while attached; it is true only when an active
	 * network exists and is connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity()
	          .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
