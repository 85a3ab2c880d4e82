/*
 * Holds one ancestor record and converts it between three forms: a JSONObject read through
 * JsonUtility, an Android Parcel, and Gson field names given by the SerializedName annotations on
 * the fields. fromJsonArray walks a JSONArray and calls fromJsonObject for each element. The
 * private Parcel constructor and writeToParcel must handle the nine values in the same order. The
 * KEY_ constants serve both the JSON reader and the annotations, so renaming one changes both.
 */
package com.telnotia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

public class Ancestor extends BaseObject implements Parcelable {
	
	/**
	 * Android uses this to rebuild instances, and it forwards to the private Parcel constructor,
	 * which is therefore the only path for reading a parcel.
	 */
	public static final Parcelable.Creator<Ancestor> CREATOR = new Parcelable.Creator<Ancestor>() {
		
		@Override 
		public Ancestor createFromParcel(Parcel in) { return new Ancestor(in); }
            
		@Override
		public Ancestor[] newArray(int size) { return new Ancestor[size]; }
	};

	/**
	 * These JSON keys are reused in the SerializedName annotations below, so each field's Gson
	 * name matches the key that fromJsonObject reads.
	 */
	private static final String KEY_ID = "Id";
	private static final String KEY_CONTENT_TYPE = "ContentType";
	private static final String KEY_TITLE = "Title";
	private static final String KEY_PATH = "Path";
	private static final String KEY_IX_NAME = "IxName";
	private static final String KEY_SELF_PATH = "SelfPath";
	private static final String KEY_URL = "Url";
	private static final String KEY_IS_CONTAINER = "IsContainer";
	private static final String KEY_ORDER = "Order";
	
	/**
	 * Private, so instances come only from fromJsonObject or from CREATOR.
	 */
	private Ancestor() { }
	
	/**
	 * Reads values in exactly the order writeToParcel writes them: seven strings, then the
	 * container flag as an int, then order. Reordering either side shifts every value after the
	 * change.
	 */
	private Ancestor(Parcel in) {
		setId(in.readString());
		setContentType(in.readString());
		setTitle(in.readString());
		setPath(in.readString());
		setIxName(in.readString());
		setSelfPath(in.readString());
		setUrl(in.readString());
		// The flag travels as an int, with 1 for true; any other value reads back as false.
		setContainer(in.readInt() == 1);
		setOrder(in.readInt());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getContentType());
		dest.writeString(getTitle());
		dest.writeString(getPath());
		dest.writeString(getIxName());
		dest.writeString(getSelfPath());
		dest.writeString(getUrl());
		dest.writeInt(isContainer() ? 1 : 0);
		dest.writeInt(getOrder());
		
	}

	/**
	 * Returns null for a null object. Otherwise every field is filled, passing JsonUtility the
	 * defaults of null for strings, false for IsContainer and 0 for Order.
	 */
	public static Ancestor fromJsonObject(JSONObject jsonObject) {
		Ancestor ancestor = null;
		if(jsonObject != null) {
			ancestor = new Ancestor();
			ancestor.setId(JsonUtility.getJsonString(jsonObject, KEY_ID, null));
			ancestor.setContentType(JsonUtility.getJsonString(jsonObject, KEY_CONTENT_TYPE, null));
			ancestor.setTitle(JsonUtility.getJsonString(jsonObject, KEY_TITLE, null));
			ancestor.setPath(JsonUtility.getJsonString(jsonObject, KEY_PATH, null));
			ancestor.setIxName(JsonUtility.getJsonString(jsonObject, KEY_IX_NAME, null));
			ancestor.setSelfPath(JsonUtility.getJsonString(jsonObject, KEY_SELF_PATH, null));
			ancestor.setUrl(JsonUtility.getJsonString(jsonObject, KEY_URL, null));
			ancestor.setContainer(JsonUtility.getJsonBoolean(jsonObject, KEY_IS_CONTAINER, false));
			ancestor.setOrder(JsonUtility.getJsonInteger(jsonObject, KEY_ORDER, 0));
		}
		return ancestor;
	}

	/**
	 * Returns null, not an empty list, for a null array. Elements for which fromJsonObject returns
	 * null are dropped, so a three-element array whose middle entry yields null gives a list of
	 * two, in the original order.
	 */
	public static List<Ancestor> fromJsonArray(JSONArray jsonArray) {
		List<Ancestor> ancestorList = null;
		if(jsonArray != null) {
			int length = jsonArray.length();
			// The capacity equals the array length, which is an upper bound because null elements
			// are skipped.
			ancestorList = new ArrayList<Ancestor>(length);
			for(int i=0; i<length; i++) {
				JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
				Ancestor ancestor = Ancestor.fromJsonObject(jsonObject);
				if(ancestor != null) {
					ancestorList.add(ancestor);
				}
			}
		}
		return ancestorList;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	protected boolean isLogEnabled() {
		return false;
	}

	@Override
	protected String getLogTag() {
		return null;
	}
	
	@SerializedName(KEY_ID)
	private String id;
	
	@SerializedName(KEY_CONTENT_TYPE)
	private String contentType;
	
	@SerializedName(KEY_TITLE)
	private String title;
	
	@SerializedName(KEY_PATH)
	private String path;
	
	@SerializedName(KEY_IX_NAME)
	private String ixName;
	
	@SerializedName(KEY_SELF_PATH)
	private String selfPath;
	
	@SerializedName(KEY_URL)
	private String url;
	
	@SerializedName(KEY_IS_CONTAINER)
	private boolean isContainer;
	
	@SerializedName(KEY_ORDER)
	private int order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIxName() {
		return ixName;
	}

	public void setIxName(String ixName) {
		this.ixName = ixName;
	}

	public String getSelfPath() {
		return selfPath;
	}

	public void setSelfPath(String selfPath) {
		this.selfPath = selfPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isContainer() {
		return isContainer;
	}

	public void setContainer(boolean isContainer) {
		this.isContainer = isContainer;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
