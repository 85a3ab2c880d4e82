/*
 * Lists an artist's playlists in the same way as the music video query, but with the content type
 * fixed to "PlayList". After a ServerUtility timestamp arrives, a ContentByUrlRequest is sent
 * through fetchDataAsynch. The array response is logged and then parsed into GenericObjects. The
 * shared instance keeps the last list for getDataSetCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.ContentByUrlRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class PlayListByArtistUtility extends BaseNetworkUtility<JSONArray, List<GenericObject>> {

	/**
	 * The fixed q argument that selects playlists instead of music videos.
	 */
	private static final String KEY_Q = "PlayList";
	private static PlayListByArtistUtility sharedInstance;

	/**
	 * Last list passed in by the base class; null before the first cache update.
	 */
	private List<GenericObject> mCache;
	
	private static PlayListByArtistUtility newInstance() {
		return new PlayListByArtistUtility();
	}

	public static PlayListByArtistUtility sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = newInstance();
		}
		return sharedInstance;
	}

	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final String filter, final String skip,
			final String top) {
		ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String timestamp) {
				// Without a timestamp no request is made, and the callback never fires.
				if (!StringUtility.isNullOrEmpty(timestamp)) {
					ContentByUrlRequest request = ContentByUrlRequest.newInstance(new ResponseListener<JSONArray>() {
						@Override
						public Object parse(JSONArray response) {
							// Logs the full response through the base class's log, tagged with
							// this class's simple name.
							log("PlayList by Artist / " + response.toString());
							return GenericObject.fromJsonArray(response);
						}
					}, new ResponseErrorListener(), filter, skip, top, KEY_Q);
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
		return PlayListByArtistUtility.class.getSimpleName();
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<GenericObject>) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<List<GenericObject>> asyncGetter) {
		// Replays the cached playlists with status 1; the value is null if none have been stored.
		asyncGetter.completeJobAsynch(1, mCache);
	}

}
