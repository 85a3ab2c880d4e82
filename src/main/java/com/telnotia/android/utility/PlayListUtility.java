/*
 * Fetches a list of playlists as GenericObject items, passing skip and top through unchanged to
 * PlayListsRequest. The server date is fetched first through ServerUtility, and the playlist
 * request is built only inside that callback so it can carry the date. Unlike the detail fetch,
 * the response is already a JSON array and is converted whole. The parsed list is stored by
 * onCacheNewDataSet and handed back by getDataSetCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.PlayListsRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class PlayListUtility extends BaseNetworkUtility<JSONArray, List<GenericObject>> {
	// Singleton instance
	private static PlayListUtility sharedInstance;

	// Cache
	private List<GenericObject> mCache;

	private static PlayListUtility newInstance() {
		return new PlayListUtility();
	}

	/**
	 * The instance is created on the first call and reused afterwards, so mCache is shared by
	 * every caller of this utility.
	 */
	public static PlayListUtility sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = newInstance();
		}
		return sharedInstance;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final String skip, final String top) {
		OnJobDoneListener<String> serverDateGetter = new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String data) {
				// If data is not available, something went wrong. Do
				// nothing.
				if (!StringUtility.isNullOrEmpty(data)) {
					PlayListsRequest request = PlayListsRequest.newInstance(new ResponseListener<JSONArray>() {
						/* (non-Javadoc)
						 * @see org.fs.network.framework.core.BaseNetworkUtility.ResponseListener#parse(java.lang.Object)
						 */
						@Override
						public Object parse(JSONArray data) {
							return GenericObject.fromJsonArray(data);
						}

					}, new ResponseErrorListener(), skip, top);
					request.setServerDate(data);
					fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
				}
			}
		};
		ServerUtility.sharedInstance().fetchJob(serverDateGetter);
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<GenericObject>) dataSet;
	}

	/**
	 * Replies with status 1 and whatever is cached, which is null until a data set has been
	 * stored.
	 */
	@Override
	protected void getDataSetCache(OnJobDoneListener<List<GenericObject>> asyncGetter) {
		asyncGetter.completeJobAsynch(1, mCache);
	}
}
