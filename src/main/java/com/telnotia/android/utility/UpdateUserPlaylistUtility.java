/*
 * Saves a user playlist by sending a JSON body built from the caller's fields. fetchJob first gets
 * the server date from ServerUtility. In that callback it assembles the body, wraps it in an
 * UpdateUserPlayListRequest together with _id, sets the date and queues it. The response JSON
 * object is logged and passed on unchanged, and logging is switched on for this utility.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.request.UpdateUserPlayListRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class UpdateUserPlaylistUtility extends BaseNetworkUtility<JSONObject, Object> {
	// Singleton instance
	private static UpdateUserPlaylistUtility sharedInstance;

	// Cache
	private Object mCache = null;

	private static UpdateUserPlaylistUtility newInstance() {
		return new UpdateUserPlaylistUtility();
	}

	public static UpdateUserPlaylistUtility sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = newInstance();
		}
		return sharedInstance;
	}

	@Override
	protected String getLogTag() {
		return UpdateUserPlaylistUtility.class.getSimpleName();
	}

	@Override
	protected boolean isLogEnabled() {
		return true;
	}

	public void fetchJob(final OnJobDoneListener<Object> asyncGetter, final String userName, final String name, final boolean favorite,
			final List<String> items,final int userPlayListType,final String _id) {
		OnJobDoneListener<String> serverDateGetter = new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String data) {
				// If data is not available, something went wrong. Do
				// nothing.
				boolean strNullOrEmpty = StringUtility.isNullOrEmpty(data);
				try {
					if (!strNullOrEmpty) {
						JSONObject json = new JSONObject();
						JSONArray jArray = new JSONArray();

						// Copies items into the array at matching indexes, so their order is kept.
						// An empty list yields an empty Items array, and a null list throws into
						// the catch below, so nothing is sent.
						for (int i = 0; i < items.size(); i++) {
							jArray.put(i, items.get(i));
						}
						json.put("Items", jArray);
						json.put("Favorite", favorite);
						json.put("Name", name);
						json.put("UserName", userName);
						json.put("_id", _id);
						json.put("UserPlayListType",userPlayListType);

						UpdateUserPlayListRequest request = new UpdateUserPlayListRequest(new ResponseListener<JSONObject>() {
							@Override
							public Object parse(JSONObject data) {
								log(data.toString());
								return data;
								}

							}, new ResponseErrorListener(), json,_id);
						request.setServerDate(data);
						fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
					}
				} catch (Exception exp) {
					// Any failure while building the body or the request is only printed: the
					// request is not queued and asyncGetter gets no reply from this path.
					exp.printStackTrace();
				}
			}
		};
		ServerUtility.sharedInstance().fetchJob(serverDateGetter);
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<Object> asyncGetter) {
		asyncGetter.completeJobAsynch(1, mCache);
	}

}
