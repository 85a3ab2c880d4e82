/*
 * Fetches the detailed playlist for an id. ServerUtility first supplies a timestamp, then a
 * GetUserPlayListWithDetailsRequest carrying that timestamp is queued through fetchDataAsynch. The
 * response body goes to the caller unparsed.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.request.GetUserPlayListWithDetailsRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.fentavik.media.util.StringUtility;

public class GetUserPlaylistWithDetailsUtility extends BaseNetworkUtility<String, Object> {

	private static GetUserPlaylistWithDetailsUtility sharedInstance;

	/**
	 * Stores the last data set the base class passes in; it is typed Object because the response
	 * is handed on as a raw string.
	 */
	private Object mCache;

	private static GetUserPlaylistWithDetailsUtility newInstance() {
		return new GetUserPlaylistWithDetailsUtility();
	}

	public static GetUserPlaylistWithDetailsUtility sharedInstance() {
		if (sharedInstance == null)
			sharedInstance = newInstance();
		return sharedInstance;
	}

	public void fetchJob(final OnJobDoneListener<Object> asyncGetter, final String _id) {
		ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String timestamp) {
				// A null or empty timestamp stops here, and the listener gets no callback.
				if (!StringUtility.isNullOrEmpty(timestamp)) {

					GetUserPlayListWithDetailsRequest request = 
							GetUserPlayListWithDetailsRequest.newInstance(new ResponseListener<String>() {

									@Override
									public Object parse(String response) {
										System.out.println("deneme2???");
										// The string is passed through unchanged, so callers must
										// parse the body themselves.
										return response;

									}
							}, new ResponseErrorListener(), _id);

					request.setServerDate(timestamp);
					fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);

				}
			}
		});
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<Object> asyncGetter) {
		// Replays the cached value with status 1; it is null until something has been cached.
		asyncGetter.completeJobAsynch(1, mCache);
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return GetUserPlaylistWithDetailsUtility.class.getSimpleName();
	}
	
}
