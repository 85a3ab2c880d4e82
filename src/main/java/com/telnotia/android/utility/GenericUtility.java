/*
 * Fetches the content at a path and parses the whole JSON reply into a single GenericObject. It
 * first waits for ServerUtility to deliver a server date, then sends a GenericContentUrlRequest
 * stamped with that date through fetchDataAsynch on the application request queue. sharedInstance
 * builds a new object on every call, so the cache field belongs to that one object.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.request.GenericContentUrlRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class GenericUtility extends
		BaseNetworkUtility<JSONObject, GenericObject> {

	/**
	 * Holds the last object stored by onCacheNewDataSet; package-private and null until set.
	 */
	GenericObject cache;

	/**
	 * Private, so objects come only through newInstance.
	 */
	private GenericUtility() {

	};

	private static GenericUtility newInstance() {
		return new GenericUtility();
	}

	/**
	 * Returns a new object each time, so a value cached through one call is not seen through
	 * another.
	 */
	public static GenericUtility sharedInstance() {

		return newInstance();
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		cache = (GenericObject) dataSet;

	}

	public void fetchJob(final OnJobDoneListener<GenericObject> asyncGetter,
			final String path) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// A null or empty server date ends the job here without a request or a
						// callback.
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							GenericContentUrlRequest request = GenericContentUrlRequest
									.newInstance(
											new ResponseListener<JSONObject>() {

												@Override
												public Object parse(
														JSONObject response) {
													// Parses the entire reply object, unlike the
													// region-based utilities that read a nested array.
													return GenericObject
															.fromJsonObject(response);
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
			OnJobDoneListener<GenericObject> asyncGetter) {
		asyncGetter.completeJobAsynch(1, cache);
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
