/*
 * Fetches an artist detail page as a list of Region items. It waits for ServerUtility to return a
 * server date, then sends an ArtistDetailRequest for the given url, stamped with that date,
 * through fetchDataAsynch. The parse callback digs the regions out of a nested JSON object. One
 * lazily created shared instance keeps the last list in mCache, and logging is turned off.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.Region;
import com.telnotia.android.request.ArtistDetailRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;
import org.fentavik.media.util.StringUtility;

public class ArtistDetailUtility extends
		BaseNetworkUtility<JSONObject, List<Region>> {

	private List<Region> mCache = null;

	/**
	 * Key of the object in the reply that wraps the regions array.
	 */
	private static final String KEY_TEMPLATE = "Template";

	private static final String KEY_REGIONS = "Regions";

	private static ArtistDetailUtility newInstance() {
		return new ArtistDetailUtility();
	}

	private static ArtistDetailUtility sharedInstance;

	public static ArtistDetailUtility sharedInstance() {
		if (sharedInstance == null)
			sharedInstance = newInstance();

		return sharedInstance;
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<Region>) dataSet;

	}

	public void fetchJob(final OnJobDoneListener<List<Region>> asyncGetter,
			final String url) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// Without a server date nothing is sent, and asyncGetter is not called.
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							ArtistDetailRequest request = ArtistDetailRequest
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
														// For a reply shaped like
														// {"Template":{"Regions":[...]}} the array under
														// Regions is parsed; if Regions is missing, the null
														// default is what reaches Region.fromJsonArray.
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
											url);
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
		// Result code 1 with the last stored list, or null if none has been cached yet.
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
