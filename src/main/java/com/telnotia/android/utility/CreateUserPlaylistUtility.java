/*
 * Creates a user playlist on the server. After ServerUtility supplies a server date, it builds a
 * JSON body from the user name, playlist name, favorite flag, item list and type. It posts that
 * body as a CreateUserPlayListRequest through fetchDataAsynch. The raw JSON reply is logged and
 * passed on unchanged as the result. One lazily created instance is shared, and its mCache holds
 * whatever the base class last stored.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.request.CreateUserPlayListRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class CreateUserPlaylistUtility extends
		BaseNetworkUtility<JSONObject, Object> {

	private Object mCache = null;

	private static CreateUserPlaylistUtility newInstance() {
		return new CreateUserPlaylistUtility();
	}

	private static CreateUserPlaylistUtility sharedInstance;

	public static CreateUserPlaylistUtility sharedInstance() {
		if (sharedInstance == null)
			sharedInstance = newInstance();

		return sharedInstance;
	}

	public void fetchJob(final OnJobDoneListener<Object> asyncGetter,
			final String userName, final String name, final boolean favorite,
			final List<String> items, final int userPlayListType) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// The try covers the JSON puts, which declare JSONException. Any exception
						// is printed and swallowed, and asyncGetter is then never called.
						try {

							if (!StringUtility.isNullOrEmpty(serverDate)) {
								JSONObject jObj = new JSONObject();
								JSONArray jArray = new JSONArray();
								// A null items list leaves the Items key out of the body entirely,
								// while an empty list still sends an empty array.
								if (items != null) {
									int itemSize = items.size();
									int i = 0;
									for (; i < itemSize; i++) {
										// Copies by index so order is kept: ["a","b"] becomes a
										// JSON array with "a" at 0 and "b" at 1.
										jArray.put(i, items.get(i));
									}
									jObj.put("Items", jArray);

								}
								jObj.put("Favorite", favorite);
								jObj.put("Name", name);
								jObj.put("UserName", userName);
								// userPlayListType is sent as given, with no range check.
								jObj.put("UserPlayListType", userPlayListType);
								CreateUserPlayListRequest request = new CreateUserPlayListRequest(
										jObj,
										new ResponseListener<JSONObject>() {

											@Override
											public Object parse(
													JSONObject response) {
												log(response.toString());
												// Returns the reply object itself, so callers
												// receive the server's JSON as the result.
												return response;
											}
										}, new ResponseErrorListener());
								request.setServerDate(serverDate);
								fetchDataAsynch(request, NetdApplication.requestQueue,
										asyncGetter);
							}
						} catch (Exception exp) {
							exp.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = dataSet;
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return CreateUserPlaylistUtility.class.getSimpleName();
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<Object> asyncGetter) {
		// Gives result code 1 with the last stored reply, null before any has been cached.
		asyncGetter.completeJobAsynch(1, mCache);
	}
}
