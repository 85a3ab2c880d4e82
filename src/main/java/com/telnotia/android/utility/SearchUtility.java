/*
 * Runs a search and returns the matches as GenericObject items. fetchJob first gets the server
 * date from ServerUtility. In that callback it builds a SearchRequest from query, path, type, skip
 * and take, stamps it with the date and queues it. The response is a JSON object, and the array
 * under its List entry is what gets converted. If the date is null or empty, nothing is sent and
 * asyncGetter is not called.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.SearchRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;
import org.fentavik.media.util.StringUtility;

public class SearchUtility extends BaseNetworkUtility<JSONObject, List<GenericObject>> {
	// Web service fields
	private static final String KEY_LIST = "List";

	// Singleton instance
	private static SearchUtility sharedInstance;

	// Cache
	private List<GenericObject> mCache;

	private static SearchUtility newInstance() {
		return new SearchUtility();
	}

	/**
	 * Returns a new instance on every call and never assigns the static field, so each caller gets
	 * its own mCache rather than a shared one.
	 */
	public static SearchUtility sharedInstance() {
		return newInstance();
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final String query, final String path, final String type,
			final String skip, final String take) {
		OnJobDoneListener<String> serverDateGetter = new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String data) {
				// If data is not available, something went wrong. Do
				// nothing.
				if (!StringUtility.isNullOrEmpty(data)) {
					SearchRequest request = SearchRequest.newInstance(new ResponseListener<JSONObject>() {
						/* (non-Javadoc)
						 * @see org.fs.network.framework.core.BaseNetworkUtility.ResponseListener#parse(java.lang.Object)
						 */
						@Override
						public Object parse(JSONObject data) {
							// Reads the entry under the List key, passing null as the third
							// argument, and converts it with GenericObject.fromJsonArray.
							JSONArray array = JsonUtility.getJsonArray(data, KEY_LIST, null);
							return GenericObject.fromJsonArray(array);
						}

					}, new ResponseErrorListener(), query, path, type, skip, take);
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
