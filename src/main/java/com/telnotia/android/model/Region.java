/*
 * Parses one template region from JSON together with its controls, and hands the Controls array to
 * Control.fromJsonArray. fromJsonArray applies fromJsonObject to each slot and keeps only the
 * regions it builds. Not Parcelable, so a Region cannot be put into a Bundle or an Intent as it
 * is.
 */
package com.telnotia.android.model;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

/**
 * A named region of a page template ("Header", "Content") holding the page's controls.
 */
public class Region extends BaseObject {

	private static final String KEY_IX_NAME = "IxName";
	private static final String KEY_CONTROLS_LIST = "Controls";

	private String ixName = null;
	private List<Control> controlList = null;

	private Region() { }

	/**
	 * Null input gives null. A missing "Controls" array leaves the control list null.
	 */
	public static Region fromJsonObject(JSONObject jsonObject) {
		Region region = null;
		if(jsonObject != null) {
			region = new Region();
			region.setIxName(JsonUtility.getJsonString(jsonObject, KEY_IX_NAME, null));
			// The null default hands Control.fromJsonArray a null when the key is missing, and
			// whatever that call returns is stored unchanged.
			region.setControlList(Control.fromJsonArray(JsonUtility.getJsonArray(jsonObject, KEY_CONTROLS_LIST, null)));
		}
		return region;
	}

	/**
	 * A null array gives null rather than an empty list. Slots that yield no object are dropped.
	 */
	public static List<Region> fromJsonArray(JSONArray jsonArray) {
		List<Region> regionList = null;
		if(jsonArray != null) {
			int length = jsonArray.length();
			// The capacity is the slot count; skipped slots leave the list shorter, with order
			// kept.
			regionList = new ArrayList<Region>(length);
			for(int i=0; i<length; i++) {
				JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
				Region region = Region.fromJsonObject(jsonObject);
				if(region != null) {
					regionList.add(region);
				}
			}
		}
		return regionList;
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}

	public String getIxName() {
		return ixName;
	}

	public void setIxName(String ixName) {
		this.ixName = ixName;
	}

	public List<Control> getControlList() {
		return controlList;
	}

	public void setControlList(List<Control> controlList) {
		this.controlList = controlList;
	}
}
