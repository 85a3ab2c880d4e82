/*
 * Fetches a list of GenericObject items for an album query in two steps. First it asks
 * ServerUtility for a server date. It then builds a ContentByUrlRequest stamped with that date and
 * hands it to fetchDataAsynch on the application request queue. The parse callback logs the JSON
 * array reply and turns it into GenericObject items. One lazily created instance is returned by
 * sharedInstance, so mCache is shared by every caller that goes through it.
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

public class AlbumByArtistUtility extends
		BaseNetworkUtility<JSONArray, List<GenericObject>> {

	private List<GenericObject> mCache;

	/**
	 * Fixed value passed to every ContentByUrlRequest after filter, skip and top.
	 */
	private static final String KEY_Q = "AlbumContainer";

	private static AlbumByArtistUtility newInstance() {
		return new AlbumByArtistUtility();
	}

	private static AlbumByArtistUtility sharedInstance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AlbumByArtistUtility sharedInstance() {
		if (sharedInstance == null)
			sharedInstance = newInstance();

		return sharedInstance;
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (List<GenericObject>) dataSet;

	}

	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter,
			final String filter,final String skip,final String top) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// With a null or empty server date no request is built, and asyncGetter is
						// never called.
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							ContentByUrlRequest request = ContentByUrlRequest
									.newInstance(
											new ResponseListener<JSONArray>() {

												@Override
												public Object parse(
														JSONArray response) {
													log("Albums by Artist / "+response.toString());
													return GenericObject.fromJsonArray(response);
												}
											}, new ResponseErrorListener(), filter, skip, top,KEY_Q);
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
		// Answers with result code 1 and the last stored list, which is null until
		// onCacheNewDataSet has run.
		asyncGetter.completeJobAsynch(1, mCache);
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return AlbumByArtistUtility.class.getSimpleName();
	}

}
