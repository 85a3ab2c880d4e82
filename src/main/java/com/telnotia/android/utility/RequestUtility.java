/*
 * Downloads a configuration document and turns it into a RequestModel. Unlike most utilities here,
 * fetchJob does not wait for a server date: it builds a ModelRequest straight away and queues it.
 * The JSON object response is converted by RequestModel.fromJsonObject, and the last stored model
 * is kept in cache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.RequestModel;
import com.telnotia.android.request.ModelRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;

public class RequestUtility extends BaseNetworkUtility<JSONObject, RequestModel> {
	// Web service fields
	private static final String BASE_URL = System.getProperty("telnotia.config.url", "http://config.example/app/config.json");

	// Singleton instance
	private static RequestUtility sharedInstance;

	// Cache
	private RequestModel cache = null;

	private static RequestUtility newInstance() {
		return new RequestUtility();
	}

	public static RequestUtility sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = newInstance();
		}
		return sharedInstance;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	public void fetchJob(final OnJobDoneListener<RequestModel> asyncGetter) {
		ModelRequest request = ModelRequest.newInstance(new ResponseListener<JSONObject>() {
			@Override
			public Object parse(JSONObject data) {
				return RequestModel.fromJsonObject(data);
			}
		}, new ResponseErrorListener(), BASE_URL);
		fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		cache = (RequestModel) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<RequestModel> asyncGetter) {
		asyncGetter.completeJobAsynch(1, cache);
	}
}
