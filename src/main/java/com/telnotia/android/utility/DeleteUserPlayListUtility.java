/*
 * Deletes one user playlist by id. Once ServerUtility returns a server date, a
 * DeleteUserPlayListRequest for _id, stamped with that date, is sent through fetchDataAsynch on
 * the application request queue. The parse callback prints a fixed message to standard output and
 * returns the JSON reply unchanged as the result. A single lazily created instance is shared, and
 * its mCache holds whatever the base class last stored.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.request.DeleteUserPlayListRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class DeleteUserPlayListUtility extends
		BaseNetworkUtility<JSONObject, Object> {

	private Object mCache = null;

	private static DeleteUserPlayListUtility newInstance() {
		return new DeleteUserPlayListUtility();
	}

	private static DeleteUserPlayListUtility sharedInstance;

	public static DeleteUserPlayListUtility sharedInstance() {
		if (sharedInstance == null)
			sharedInstance = newInstance();

		return sharedInstance;
	}

	public void fetchJob(final OnJobDoneListener<Object> asyncGetter,
			final String _id) {
		ServerUtility.sharedInstance().fetchJob(
				new OnJobDoneListener<String>() {

					@Override
					public void onJobDone(int resultCode, String serverDate) {
						// No request is sent when the server date is null or empty, and
						// asyncGetter then hears nothing.
						if (!StringUtility.isNullOrEmpty(serverDate)) {
							DeleteUserPlayListRequest request = DeleteUserPlayListRequest
									.newInstance(
											new ResponseListener<JSONObject>() {

												@Override
												public Object parse(
														JSONObject response) {
													System.out
															.println("silindi web'den");
													return response;
												}
											}, new ResponseErrorListener(),
											_id);
							request.setServerDate(serverDate);
							fetchDataAsynch(request, NetdApplication.requestQueue,
									asyncGetter);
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
		return DeleteUserPlayListUtility.class.getSimpleName();
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<Object> asyncGetter) {
		// Result code 1 with the last stored reply, or null if nothing has been cached.
		asyncGetter.completeJobAsynch(1, mCache);
	}
}
