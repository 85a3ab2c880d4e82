/*
 * Loads a content page at the given path as a list of Region items. It first waits for a server
 * date from ServerUtility, then sends a GenericContentUrlRequest stamped with that date through
 * fetchDataAsynch on the application request queue. The parse callback reads the regions array
 * nested under the reply's Template object. A single lazily created instance is shared, so mCache
 * holds the last list for every caller.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.Region;
import com.telnotia.android.request.GenericContentUrlRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;
import org.fentavik.media.util.StringUtility;

public class GenericContentUrlUtility extends
		BaseNetworkUtility<JSONObject, List<Region>> {

	private List<Region> mCache = null;

	/**
	 * Key of the object in the reply that wraps the regions array.
	 */
	private static final String KEY_TEMPLATE = "Template";

	private static final String KEY_REGIONS = "Regions";

	private static GenericContentUrlUtility newInstance() {
		return new GenericContentUrlUtility();
	}

	private static GenericContentUrlUtility sharedInstance;

	public static GenericContentUrlUtility sharedInstance() {
		if (sharedInstance == null)
			sharedInstance = newInstance();

		return sharedInstance;
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<Region>) dataSet;

	}

	public void fetchJob(final OnJobDoneListener<List<Region>> asyncGetter,
			final String path) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// With no server date the request is never built, and asyncGetter is not
						// called.
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							GenericContentUrlRequest request = GenericContentUrlRequest
									.newInstance(
											new ResponseListener<JSONObject>() {

												@Override
												public Object parse(
														JSONObject response) {
													// Stays null when the reply has no Template object,
													// so the result list can be null.
													List<Region> regionList = null;
													JSONObject jsonObject = JsonUtility
															.getJsonObject(
																	response,
																	KEY_TEMPLATE,
																	null);
													if (jsonObject != null) {
														// For a reply like {"Template":{"Regions":[...]}}
														// the Regions array is parsed; if Regions is absent,
														// the null default is what reaches
														// Region.fromJsonArray.
														JSONArray jsonArray = JsonUtility
																.getJsonArray(
																		jsonObject,
																		KEY_REGIONS,
																		null);
														regionList = Region
																.fromJsonArray(jsonArray);
													}
													return regionList;

												}
											}, new ResponseErrorListener(),
											path);
							request.setServerDate(serverDate);
							fetchDataAsynch(request, NetdApplication.requestQueue,
									asyncGetter);
						}
					}
				});
	}

	@Override
	protected void getDataSetCache(
			OnJobDoneListener<List<Region>> asyncGetter) {
		// Result code 1 with the last stored list, or null before any is cached.
		asyncGetter.completeJobAsynch(1, mCache);
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		// Logging is off for this class, so no tag is supplied.
		return null;
	}

}
