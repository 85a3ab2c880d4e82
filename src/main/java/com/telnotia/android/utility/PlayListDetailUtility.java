/*
 * Loads the detail of one playlist as a list of GenericObject items, in two chained asynchronous
 * steps. fetchJob first asks the shared ServerUtility for the server date string. Only when that
 * string arrives non-empty does it build a PlayListDetailRequest for the given path, stamp it with
 * the date and queue it on the application request queue. The JSON object response is reduced to
 * the array under the Relations key and converted to GenericObject items. The parsed list is kept
 * in a single cache field that the base class hooks write and read.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.PlayListDetailRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;
import org.fentavik.media.util.StringUtility;

public class PlayListDetailUtility extends BaseNetworkUtility<JSONObject, List<GenericObject>> {
	// Web service fields
	private static final String KEY_RELATIONS = "Relations";

	// Singleton instance
	private static PlayListDetailUtility sharedInstance;

	// Cache
	private List<GenericObject> mCache = null;

	private static PlayListDetailUtility newInstance() {
		return new PlayListDetailUtility();
	}

	public static PlayListDetailUtility sharedInstance() {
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

	/**
	 * If the server date comes back null or empty, no request is built and asyncGetter is never
	 * called from this path, so a caller waiting on it gets no reply.
	 */
	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final String path) {
		OnJobDoneListener<String> serverDateGetter = new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String data) {
				// If data is not available, something went wrong. Do
				// nothing.
				if (!StringUtility.isNullOrEmpty(data)) {
					PlayListDetailRequest request = PlayListDetailRequest.newInstance(new ResponseListener<JSONObject>() {
						/* (non-Javadoc)
						 * @see org.fs.network.framework.core.BaseNetworkUtility.ResponseListener#parse(java.lang.Object)
						 */
						@Override
						public Object parse(JSONObject data) {
							// Reads the entry under the Relations key, passing null as the third
							// argument, and hands the result to GenericObject.fromJsonArray.
							JSONArray array = JsonUtility.getJsonArray(data, KEY_RELATIONS, null);
							return GenericObject.fromJsonArray(array);
						}

					}, new ResponseErrorListener(), path);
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

	@Override
	protected void getDataSetCache(OnJobDoneListener<List<GenericObject>> asyncGetter) {
		asyncGetter.completeJobAsynch(1, mCache);
	}
}
