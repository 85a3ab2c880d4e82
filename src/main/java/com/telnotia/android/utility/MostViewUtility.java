/*
 * Fetches the most viewed items. It takes a server timestamp from ServerUtility, then sends a
 * MostViewRequest with the given top value through fetchDataAsynch. The JSON array response is
 * converted by GenericObject.fromJsonArray. The single shared instance keeps the last list for
 * getDataSetCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.MostViewRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class MostViewUtility extends BaseNetworkUtility<JSONArray, List<GenericObject>>{
	
	private static MostViewUtility sharedInstance;
	
	/**
	 * Last list passed to onCacheNewDataSet; null until the first one arrives.
	 */
	private List<GenericObject> mCache = null;
	
	private static MostViewUtility newInstance(){
		return new MostViewUtility();
	}
	
	public static MostViewUtility sharedInstance(){
		if(sharedInstance == null){
			sharedInstance = newInstance();
		}
		
		return sharedInstance;
	}
	
	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<GenericObject>) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<List<GenericObject>> asyncGetter) {
		// Replays the cached list with status 1, which may be null.
		asyncGetter.completeJobAsynch(1, mCache);
	}
	
	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final String top) {
		ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String timestamp) {
				// Nothing happens for a null or empty timestamp; in that case asyncGetter is never
				// invoked.
				if (!StringUtility.isNullOrEmpty(timestamp)) {
					MostViewRequest request = MostViewRequest.newInstance(new ResponseListener<JSONArray>() {
						@Override
						public Object parse(JSONArray response) {
							return GenericObject.fromJsonArray(response);
						}
					}, new ResponseErrorListener(),top);
					request.setServerDate(timestamp);
					fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
				}
			}
		});
	}

}
