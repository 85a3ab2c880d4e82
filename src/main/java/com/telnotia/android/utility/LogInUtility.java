/*
 * Logs a user in. It waits for a server timestamp from ServerUtility, then posts a JSON body
 * holding the user name and password as a LoginRequest through fetchDataAsynch. The response
 * JSONObject is returned to the listener without parsing.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.request.LoginRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class LogInUtility extends BaseNetworkUtility<JSONObject,Object> {
	
	private static LogInUtility sharedInstance;
	
	/**
	 * Last data set passed to onCacheNewDataSet, returned as is by getDataSetCache.
	 */
	private Object cache = null;
	
	private static LogInUtility newInstance(){
		return new LogInUtility();		
	}
	
	public static LogInUtility sharedInstance(){
		if(sharedInstance == null){
			sharedInstance = newInstance();
		}
		
		return sharedInstance;
	}
	
	public void fetchJob(final OnJobDoneListener<Object> asyncGetter, final String userName, final String password) {
		ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String timestamp) {
				// An empty or null timestamp skips the login entirely, and no callback reaches
				// asyncGetter.
				if (!StringUtility.isNullOrEmpty(timestamp)) {
					try{
						// Body keys "UserName" and "Password" are sent exactly as given, including
						// null values.
						JSONObject json = new JSONObject();
						json.put("UserName",	userName);
						json.put("Password",	password);
						LoginRequest request = new LoginRequest(json, new ResponseListener<JSONObject>() {
							
					
								@Override
								public Object parse(JSONObject response) {									
									log(response.toString());
									// The whole response object becomes the result, so callers
									// read any fields they need from the JSONObject themselves.
									return response;
								}

							},
							new ResponseErrorListener());
						
						
						request.setServerDate(timestamp);
						fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);						
					}catch (Exception exp){
						exp.printStackTrace();
					}
					
					
				}
			}
		});
	}
	

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		cache = dataSet;
		
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<Object> asyncGetter) {
		asyncGetter.completeJobAsynch(1, cache);
		
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return  LogInUtility.class.getSimpleName();
	}
	
	

}
