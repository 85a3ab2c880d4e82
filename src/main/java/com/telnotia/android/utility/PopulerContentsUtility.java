/*
 * Fetches a list of content items as GenericObject values through ContentByUrlRequest, forwarding
 * filter, skip, top and q to it unchanged. Each call first obtains the server date from
 * ServerUtility. The content request is created only in that callback, stamped with the date and
 * queued on the application request queue. The JSON array response is converted directly with
 * GenericObject.fromJsonArray, and a single mCache field holds the last list stored through
 * onCacheNewDataSet.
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

public class PopulerContentsUtility extends BaseNetworkUtility<JSONArray, List<GenericObject>> {
	// Singleton instance
	private static PopulerContentsUtility sharedInstance;

	// Cache
	private List<GenericObject> mCache;

	private static PopulerContentsUtility newInstance() {
		return new PopulerContentsUtility();
	}

	public static PopulerContentsUtility sharedInstance() {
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
	 * The four query strings are passed on as given with no checking here, and a null or empty
	 * server date drops the whole fetch without calling asyncGetter.
	 */
	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final String filter, final String skip, final String top,
			final String q) {
		OnJobDoneListener<String> serverDateGetter = new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String data) {
				// If data is not available, something went wrong. Do
				// nothing.
				if (!StringUtility.isNullOrEmpty(data)) {
					ContentByUrlRequest request = ContentByUrlRequest.newInstance(new ResponseListener<JSONArray>() {
						/* (non-Javadoc)
						 * @see org.fs.network.framework.core.BaseNetworkUtility.ResponseListener#parse(java.lang.Object)
						 */
						@Override
						public Object parse(JSONArray data) {
							return GenericObject.fromJsonArray(data);
						}

					}, new ResponseErrorListener(), filter, skip, top, q);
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
