/*
 * Fetches items related to one item as GenericObject values through SimilarRequest, forwarding
 * top, skip, itemId and type unchanged. The call first waits for the server date from
 * ServerUtility. It then builds the request inside that callback, stamps it with the date and
 * queues it on the application request queue. The JSON array response is converted directly by
 * GenericObject.fromJsonArray, and the last stored list is held in mCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.SimilarRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class SimilarUtility extends BaseNetworkUtility<JSONArray, List<GenericObject>> {
	// Singleton instance
	private static SimilarUtility sharedInstance;

	// Cache
	private List<GenericObject> mCache;

	private static SimilarUtility newInstance() {
		return new SimilarUtility();
	}

	public static SimilarUtility sharedInstance() {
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
	 * The parameter order is top then skip, the reverse of PlayListUtility, and the values are
	 * passed in that same order to SimilarRequest.newInstance.
	 */
	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final String top, final String skip,final String itemId,final String type) {
		OnJobDoneListener<String> serverDateGetter = new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String data) {
				// If data is not available, something went wrong. Do
				// nothing.
				if (!StringUtility.isNullOrEmpty(data)) {
					SimilarRequest request = SimilarRequest.newInstance(new ResponseListener<JSONArray>() {
						/* (non-Javadoc)
						 * @see org.fs.network.framework.core.BaseNetworkUtility.ResponseListener#parse(java.lang.Object)
						 */
						@Override
						public Object parse(JSONArray data) {
							return GenericObject.fromJsonArray(data);
						}

					}, new ResponseErrorListener(), top, skip,itemId,type);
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
	 * Answers with status 1 and the cached list, which is null until one has been stored.
	 */
	@Override
	protected void getDataSetCache(OnJobDoneListener<List<GenericObject>> asyncGetter) {
		asyncGetter.completeJobAsynch(1, mCache);
	}
}
