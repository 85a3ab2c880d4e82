/*
 * Fetches GenericObject items for one mood, page by page. After ServerUtility provides a server
 * date, it builds an ExploreByMoodRequest from the fixed KEY_FILTER and KEY_Q values plus the
 * caller's skip, top and mood. That request is sent through fetchDataAsynch on the application
 * request queue, and the JSON array reply becomes a list of GenericObject. One shared, lazily
 * created instance keeps the latest list in mCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.ExploreByMoodRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class ExploreByMoodUtility extends
		BaseNetworkUtility<JSONArray, List<GenericObject>> {

	private List<GenericObject> mCache;

	/**
	 * Constant query and filter values passed unchanged into every mood request;
	 * ExploreByGenreUtility uses the same pair.
	 */
	private static final String KEY_Q = "MusicVideo";

	private static final String KEY_FILTER = "/muzik/";

	private static ExploreByMoodUtility newInstance() {
		return new ExploreByMoodUtility();
	}

	private static ExploreByMoodUtility sharedInstance;

	public static ExploreByMoodUtility sharedInstance() {
		if (sharedInstance == null)
			sharedInstance = newInstance();

		return sharedInstance;
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<GenericObject>) dataSet;

	}

	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter,
			final String skip, final String top, final String mood) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// A null or empty server date skips the request, and asyncGetter is not
						// called.
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							// Arguments go in the order filter, skip, top, query value, mood, so
							// swapping any two changes what is asked for.
							ExploreByMoodRequest request = ExploreByMoodRequest
									.newInstance(
											new ResponseListener<JSONArray>() {

												@Override
												public Object parse(
														JSONArray response) {
													return GenericObject
															.fromJsonArray(response);
												}
											}, new ResponseErrorListener(),
									KEY_FILTER, skip, top,KEY_Q,mood);
							request.setServerDate(serverDate);
							fetchDataAsynch(request, NetdApplication.requestQueue,
									asyncGetter);
						}
					}
				});
	}

	@Override
	protected void getDataSetCache(
			OnJobDoneListener<List<GenericObject>> asyncGetter) {
		// Result code 1 with the cached list, which is null until onCacheNewDataSet has stored
		// one.
		asyncGetter.completeJobAsynch(1, mCache);
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}
}
