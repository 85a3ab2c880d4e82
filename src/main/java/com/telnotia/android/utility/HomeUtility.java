/*
 * Loads the home screen's regions. It gets a server timestamp from ServerUtility, then sends a
 * HomeRequest stamped with it through fetchDataAsynch. The parse callback reads the "Regions"
 * array inside the response's "Template" object and turns it into Region objects. The shared
 * instance keeps the last delivered list for getDataSetCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.Region;
import com.telnotia.android.request.HomeRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;
import org.fentavik.media.util.StringUtility;

public class HomeUtility extends BaseNetworkUtility<JSONObject, List<Region>> {

	/**
	 * JSON keys that lead from the response root to the region array: Template, then Regions.
	 */
	private static final String KEY_TEMPLATE = "Template";
	private static final String KEY_REGIONS = "Regions";
	private static HomeUtility sharedInstance;

	private List<Region> mCache = null;

	private static HomeUtility newInstance() {
		return new HomeUtility();
	}

	public static HomeUtility sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = newInstance();
		}
		return sharedInstance;
	}

	public void fetchJob(final OnJobDoneListener<List<Region>> asyncGetter) {
		ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {

			@Override
			public void onJobDone(int status, String timestamp) {
				// Without a usable timestamp the request is never built, and asyncGetter is not
				// called.
				if (!StringUtility.isNullOrEmpty(timestamp)) {
					HomeRequest request = HomeRequest.newInstance(new ResponseListener<JSONObject>() {

						@Override
						public Object parse(JSONObject response) {
							// If "Template" is missing, the null fallback is used and parse
							// returns null instead of a list.
							JSONObject json = JsonUtility.getJsonObject(
									response, KEY_TEMPLATE, null);
							List<Region> list = null;
							if (json != null) {
								// If "Regions" is missing, the null fallback is passed on to
								// Region.fromJsonArray as it is.
								JSONArray array = JsonUtility.getJsonArray(
										json, KEY_REGIONS, null);
								list = Region.fromJsonArray(array);
							}
							return list;
						}
					}, new ResponseErrorListener());
					request.setServerDate(timestamp);
					fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
				}
			}
		});
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<Region>) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<List<Region>> asyncGetter) {
		// Hands back the cached regions with status 1; this is null before the first cache update.
		asyncGetter.completeJobAsynch(1, mCache);
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return HomeUtility.class.getSimpleName();
	}

}
