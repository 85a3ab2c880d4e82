/*
 * Loads the content behind an album object. GenericContentUrlUtility first returns the page layout
 * for the object's URL. The "Type" and "Count" properties of that layout's configuration control
 * become the q and top arguments of a ContentByUrlRequest. Its JSON array response is parsed into
 * GenericObjects and delivered through fetchDataAsynch. The shared instance caches the last list
 * for getDataSetCache.
 */
package com.telnotia.android.utility;

import com.telnotia.android.NetdApplication;
import com.telnotia.android.model.Control;
import com.telnotia.android.model.GenericObject;
import com.telnotia.android.model.Property;
import com.telnotia.android.model.Region;
import com.telnotia.android.request.ContentByUrlRequest;

import java.util.List;

import org.fs.network.framework.core.BaseNetworkUtility;
import org.fs.network.framework.listener.OnJobDoneListener;
import org.json.JSONArray;
import org.fentavik.media.util.StringUtility;

public class MusicVideoByAlbumUtility extends BaseNetworkUtility<JSONArray, List<GenericObject>>{

	private static MusicVideoByAlbumUtility sharedInstance;
	
	/**
	 * Last list passed in by the base class; null before the first one arrives.
	 */
	private List<GenericObject> mCache = null;
	
	private static MusicVideoByAlbumUtility newInstance(){
		return new MusicVideoByAlbumUtility();
	}
	
	public static MusicVideoByAlbumUtility sharedInstance(){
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
		mCache= (List<GenericObject>) dataSet;
	}

	@Override
	protected void getDataSetCache(OnJobDoneListener<List<GenericObject>> asyncGetter) {
		asyncGetter.completeJobAsynch(1, mCache);
	}
	/**
	 * Three chained calls: GenericContentUrlUtility for object.getUrl(), then ServerUtility for a
	 * timestamp, then ContentByUrlRequest. A null layout, a missing second region, a null or empty
	 * control list, a null control, or an empty timestamp, stops the chain and asyncGetter gets no
	 * callback.
	 */
	public void fetchJob(final OnJobDoneListener<List<GenericObject>> asyncGetter, final GenericObject object) {
		
		GenericContentUrlUtility.sharedInstance().fetchJob(new OnJobDoneListener<List<Region>>() {
			// Property names matched case-insensitively against getiXname().
			private static final String KEY_COUNT = "Count";
			private static final String KEY_TYPE = "Type";			
			// KEY_FIRST and KEY_SECOND are list indices (0 and 1), not JSON keys.
			private static final int KEY_FIRST = 0;
			private static final int KEY_SECOND = 1;
			@Override
			public void onJobDone(int status, List<Region> dataSet) {
				// At least two regions are needed, because the configuration lives in the second
				// one (index 1).
				if(dataSet != null && dataSet.size() > KEY_SECOND){
					// Both values stay empty strings if no matching property is found, and they
					// are still sent in that case.
					String type = "";
					String count = "";
					Region region = dataSet.get(KEY_SECOND);
					if(region != null){
						List<Control> controlList = region.getControlList();
						if(controlList != null && controlList.size() > KEY_FIRST){
							Control control = controlList.get(KEY_FIRST);
							if(control != null){
								List<Property> propertyList = control.getPropertyList();
								// If a name appears more than once, the later value wins; for
								// example, properties Type=Album and Count=12 give q "Album" and
								// top "12".
								for(int i=KEY_FIRST; i<propertyList.size(); i++){
									Property property = propertyList.get(i);
									if(property!= null){
										if(property.getiXname().equalsIgnoreCase(KEY_TYPE)){
											type = property.getValue();
										}else if(property.getiXname().equalsIgnoreCase(KEY_COUNT)){
											count = property.getValue();
										}
										
									}
								}
								// Final copies are needed because type and count are reassigned in
								// the loop, and the inner listener can only capture final locals.
								final String top = count;
								final String q = type;
								ServerUtility.sharedInstance().fetchJob(new OnJobDoneListener<String>() {
									@Override
									public void onJobDone(int status, String timestamp) {
										if (!StringUtility.isNullOrEmpty(timestamp)) {
											ContentByUrlRequest request = ContentByUrlRequest.newInstance(new ResponseListener<JSONArray>() {
												@Override
												public Object parse(JSONArray response) {
													return GenericObject.fromJsonArray(response);
												}
											}, new ResponseErrorListener(),object.getUrl(),"0",top,q);
											request.setServerDate(timestamp);
											fetchDataAsynch(request, NetdApplication.requestQueue, asyncGetter);
										}
									}
								});
							}	
						}
						
					}
					
				}
			}
		}, object.getUrl());
		
	}
}
