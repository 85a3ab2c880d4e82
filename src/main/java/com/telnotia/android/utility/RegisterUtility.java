/*
 * Sends a user registration JSON body to the server and returns the JSON object response
 * unchanged. fetchJob waits for the server date from ServerUtility, then builds a RegisterRequest
 * around the caller's json, sets the date on it and queues it along with the caller's Context.
 * parse logs the response text and returns the same JSONObject, so asyncGetter receives a
 * JSONObject typed as Object. The last stored response is kept in cache.
 */
package com.telnotia.android.utility;

import android.content.Context;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.request.RegisterRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class RegisterUtility extends BaseNetworkUtility<JSONObject, Object> {
	// Singleton instance
	private static RegisterUtility sharedInstance;

	// Cache
	private Object cache;

	private static RegisterUtility newInstance() {
		return new RegisterUtility();
	}
	
	public static RegisterUtility sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = newInstance();
		}
		return sharedInstance;
	}

	@Override
	protected String getLogTag() {
		// Supplies the tag used by log calls such as the one in parse, although isLogEnabled
		// returns false for this utility.
		return RegisterUtility.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	public void fetchJob(final OnJobDoneListener<Object> asyncGetter, final JSONObject json, final Context context) {
		OnJobDoneListener<String> serverDateGetter = new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String data) {
				// If data is not available, something went wrong. Do
				// nothing.
				if (!StringUtility.isNullOrEmpty(data)) {
					/***
					 * Registers the user on the server
					 * and returns the response
					 **/

					RegisterRequest request = new RegisterRequest(json, new ResponseListener<JSONObject>() {
						/* (non-Javadoc)
						 * @see org.fs.network.framework.core.BaseNetworkUtility.ResponseListener#parse(java.lang.Object)
						 */
						@Override
						public Object parse(JSONObject data) {
							log(data.toString());
							return data;
				}

					}, new ResponseErrorListener());
					
					request.setServerDate(data);
					// Unlike the other fetches, this path passes the context along to
					// fetchDataAsynch.
					fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter, context);
				}
			}
		};
		ServerUtility.sharedInstance().fetchJob(serverDateGetter);

	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		// Stores the data set as it is, with no cast, because the result type here is plain
		// Object.
		cache = dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<Object> asyncGetter) {
		asyncGetter.completeJobAsynch(1, cache);
	}
}
