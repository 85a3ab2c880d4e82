/*
 * Loads lists of Artist by initial, either whole or paged. It first gets a server date from
 * ServerUtility, then sends an ArtitsByInitialsRequest stamped with that date through
 * fetchDataAsynch on the application request queue. Both fetch methods parse the JSON array reply
 * with Artist.fromJsonArray. They differ only in whether offset and limit are passed on. Because
 * sharedInstance builds a new object on every call, each returned object keeps its own mCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.Artist;
import com.telnotia.android.request.ArtitsByInitialsRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class ArtistByInitialUtility extends
		BaseNetworkUtility<JSONArray, List<Artist>> {

	private List<Artist> mCache = null;

	private static ArtistByInitialUtility newInstance() {
		return new ArtistByInitialUtility();
	}

	private static ArtistByInitialUtility sharedInstance;

	/**
	 * Returns a fresh object on each call, so a list cached through one returned object is not
	 * seen through another.
	 */
	public static ArtistByInitialUtility sharedInstance() {

		return newInstance();
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		// The cast checks only that dataSet is a List; anything else throws ClassCastException
		// here.
		mCache = (List<Artist>) dataSet;
	}

	public void fetchJob(final OnJobDoneListener<List<Artist>> asyncGetter,
			final String initial) {

		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// A null or empty server date ends the job here without building a
						// request, and asyncGetter hears nothing.
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							ArtitsByInitialsRequest request = ArtitsByInitialsRequest
									.newInstance(
											new ResponseListener<JSONArray>() {

												@Override
												public Object parse(
														JSONArray response) {
													return Artist
															.fromJsonArray(response);
												}
											}, new ResponseErrorListener(),
											initial);
							request.setServerDate(serverDate);
							fetchDataAsynch(request, NetdApplication.requestQueue,
									asyncGetter);
						}
					}
				});
	}

	/**
	 * Same flow as fetchJob, but offset and limit are handed to the request as the strings given,
	 * with no parsing or range check in this method.
	 */
	public void fetchJobWithPagination(
			final OnJobDoneListener<List<Artist>> asyncGetter,
			final String initial, final String offset, final String limit) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							ArtitsByInitialsRequest request = ArtitsByInitialsRequest
									.newInstance(
											new ResponseListener<JSONArray>() {

												@Override
												public Object parse(
														JSONArray response) {
													return Artist
															.fromJsonArray(response);
												}
											}, new ResponseErrorListener(),
											initial, offset, limit);
							request.setServerDate(serverDate);
							fetchDataAsynch(request, NetdApplication.requestQueue,
									asyncGetter);
						}
					}
				});
	}

	@Override
	protected void getDataSetCache(
			OnJobDoneListener<List<Artist>> asyncGetter) {
		// Replies with result code 1 and mCache, which is null on a fresh instance until
		// onCacheNewDataSet stores a list.
		asyncGetter.completeJobAsynch(1, mCache);
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return ArtistByInitialUtility.class.getSimpleName();
	}
}
