/*
 * Fetches a user's playlists in two steps: ServerUtility first supplies a server timestamp, then a
 * GetUserPlaylistRequest for the given user name is stamped with it and handed to the base class's
 * fetchDataAsynch on the application request queue. The request's parse callback turns the
 * returned JSON array into UserPlaylist objects, and the base class delivers the result to the
 * caller's listener. onCacheNewDataSet stores the last data set the base class passes in, and
 * getDataSetCache hands it back. Because every caller goes through one shared instance, they all
 * share that cache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.UserPlaylist;
import com.telnotia.android.request.GetUserPlaylistRequest;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class GetUserPlaylistUtility extends BaseNetworkUtility<JSONArray, List<UserPlaylist>>{
	
	/**
	 * Created lazily by sharedInstance() and then reused for the life of the process.
	 */
	private static GetUserPlaylistUtility sharedInstance;

	/**
	 * Holds the last data set given to onCacheNewDataSet; it stays null until the first one
	 * arrives.
	 */
	private List<UserPlaylist> mCache;
	
	private static GetUserPlaylistUtility newInstance(){
		return new GetUserPlaylistUtility();
	}
	
	public static GetUserPlaylistUtility sharedInstance(){
		if(sharedInstance == null)
			sharedInstance = newInstance();
		return sharedInstance;
	}
	public void fetchJob(final OnJobDoneListener<List<UserPlaylist>> asyncGetter ,final String userName) {
		ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String timestamp) {
				// A null or empty timestamp ends the job here, and asyncGetter is never called
				// back.
				if (!StringUtility.isNullOrEmpty(timestamp)) {
					GetUserPlaylistRequest request = GetUserPlaylistRequest
							.newInstance(new ResponseListener<JSONArray>() {
										@Override
										public Object parse(JSONArray response) {
											ArrayList<UserPlaylist>  userPlaylistArray = new ArrayList<UserPlaylist>();
											
											int responseSize = response.length();
											
											for (int i = 0; i < responseSize; i++) {
												UserPlaylist userPlaylist = new UserPlaylist();
												// A JSONException on any field of this entry skips
												// the whole entry, because the add is the last step;
												// for example, three objects where the second lacks
												// "Name" produce a list of two.
												try {
													JSONObject jObj = response.getJSONObject(i);
													// "Items" is optional; without it setItems is never
													// called for this playlist.
													if(jObj.has("Items")){
														JSONArray jArray =  jObj.getJSONArray("Items");
														ArrayList<String> jStringArray = new ArrayList<String>();
														
														int jArraySize = jArray.length();
														
														for (int k = 0;k<jArraySize;k++){
															jStringArray.add(jArray.getString(k));
														}
														userPlaylist.setItems(jStringArray);
														
													}
													userPlaylist.setId(jObj.getString("_id"));
													userPlaylist.setFavorite(jObj.getBoolean("Favorite"));
													userPlaylist.setName(jObj.getString("Name"));
													userPlaylist.setUserName(jObj.getString("UserName"));
													userPlaylistArray.add(userPlaylist);
										
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											return userPlaylistArray;
										}
									}, new ResponseErrorListener(),userName);
					request.setServerDate(timestamp);
					fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
				}
			}
		});
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return GetUserPlaylistUtility.class.getSimpleName();
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<UserPlaylist>) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<List<UserPlaylist>> asyncGetter) {
		// Replays the cached list with status 1; the list is null if nothing has been cached yet.
		asyncGetter.completeJobAsynch(1, mCache);
	}
	
}
