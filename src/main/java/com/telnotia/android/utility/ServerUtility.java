/*
 * Fetches the server date string that most other utilities here attach to their requests with
 * setServerDate before sending. fetchJob queues a ServerRequest at once, without waiting on
 * anything else. The string response has its quote characters stripped, and the parsed string is
 * what callers see as data in their callback. The last stored string is kept in mCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.request.ServerRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;

public class ServerUtility extends BaseNetworkUtility<String, String> {
	// Singleton instance
	private static ServerUtility sharedInstance = null;

	// Cache
	private String mCache = null;

	private static ServerUtility newInstance() {
		return new ServerUtility();
	}

	public static ServerUtility sharedInstance() {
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

	public void fetchJob(OnJobDoneListener<String> asyncGetter) {
		ServerRequest request = ServerRequest.newInstance(new ResponseListener<String>() {
			/* (non-Javadoc)
			 * @see org.fs.network.framework.core.BaseNetworkUtility.ResponseListener#parse(java.lang.Object)
			 */
			@Override
			public Object parse(String data) {
				// Removes every double quote wherever it appears, so a body of "abc" becomes abc
				// and callers get the bare text.
				return data.replace("\"", "");
			}
		}, new ResponseErrorListener());
		fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (String) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<String> asyncGetter) {
		asyncGetter.completeJobAsynch(1, mCache);
	}
}
