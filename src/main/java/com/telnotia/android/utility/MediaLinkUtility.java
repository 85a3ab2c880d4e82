/*
 * Resolves a media URL into a MusicVideo. ServerUtility supplies a timestamp first, then a
 * MediaLinkRequest for the URL is sent through fetchDataAsynch, and the JSON response is mapped by
 * MusicVideo.fromJsonObject. The last result is kept for getDataSetCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.MusicVideo;
import com.telnotia.android.request.MediaLinkRequest;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONObject;
import org.fentavik.media.util.StringUtility;

public class MediaLinkUtility extends BaseNetworkUtility<JSONObject, MusicVideo>{
	
	private static MediaLinkUtility sharedInstance;
	
	/**
	 * Last MusicVideo passed in by the base class, or null before any arrives.
	 */
	private MusicVideo mCache = null;
	
	private static MediaLinkUtility newInstance(){
		return new MediaLinkUtility();
	}
	
	public static MediaLinkUtility sharedInstance(){
		if(sharedInstance == null){
			sharedInstance = newInstance();
		}
		
		return sharedInstance;
	}
	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	@Override
	protected void onCacheNewDataSet(Object dataSet) {
		mCache = (MusicVideo) dataSet;		
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<MusicVideo> asyncGetter) {
		// Returns the cached MusicVideo with status 1, even if it is still null.
		asyncGetter.completeJobAsynch(1, mCache);
		
	}
	
	public void fetchJob(final OnJobDoneListener<MusicVideo> asyncGetter, final String url) {
		ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {
			@Override
			public void onJobDone(int status, String timestamp) {
				// If the timestamp is null or empty, no request is sent and the listener is left
				// without a callback.
				if (!StringUtility.isNullOrEmpty(timestamp)) {
					MediaLinkRequest request = MediaLinkRequest.newInstance(new ResponseListener<JSONObject>() {
						@Override
						public Object parse(JSONObject response) {
							// The JSONObject is mapped into a single MusicVideo; the mapping
							// itself is done by MusicVideo.fromJsonObject.
							return MusicVideo.fromJsonObject(response);
						}
					}, new ResponseErrorListener(),url);
					request.setServerDate(timestamp);
					fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
				}
			}
		});
	}

}
