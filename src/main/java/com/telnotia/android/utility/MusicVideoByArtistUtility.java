/*
 * Lists an artist's music videos. ServerUtility supplies a timestamp, then a ContentByUrlRequest
 * with the caller's filter, skip and top plus the fixed content type "MusicVideo" is sent through
 * fetchDataAsynch. The response is parsed into GenericObjects, and the last delivered list is
 * cached on the shared instance.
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

public class MusicVideoByArtistUtility extends BaseNetworkUtility<JSONArray, List<GenericObject>> {

	/**
	 * The fixed q argument that selects music videos from the content URL request.
	 */
	private static final String KEY_Q = "MusicVideo";
	private static MusicVideoByArtistUtility sharedInstance;
	/**
	 * Last list passed to onCacheNewDataSet; null until then.
	 */
	private List<GenericObject> mCache;

	private static MusicVideoByArtistUtility newInstance() {
		return new MusicVideoByArtistUtility();
	}

	public static MusicVideoByArtistUtility sharedInstance() {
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
				// A null or empty timestamp aborts the fetch without notifying asyncGetter.
				if (!StringUtility.isNullOrEmpty(timestamp)) {
					ContentByUrlRequest request = ContentByUrlRequest.newInstance(new ResponseListener<JSONArray>() {
						@Override
						public Object parse(JSONArray response) {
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
		return MusicVideoByArtistUtility.class.getSimpleName();
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<GenericObject>) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<List<GenericObject>> asyncGetter) {
		// Gives back the cached list with status 1, which may be null.
		asyncGetter.completeJobAsynch(1, mCache);
	}

}
