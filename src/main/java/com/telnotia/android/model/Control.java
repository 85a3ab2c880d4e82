/*
 * Represents a node in a tree of controls. Each Control carries its properties, a list of
 * GenericObject content items and its child Controls, which are parsed recursively from the JSON's
 * Controls array. fromJsonObject builds one node and fromJsonArray builds a sibling list, each
 * calling the other for nested levels. Parceling follows the same tree, because writeList on the
 * child list writes each child Control in turn. The private Parcel constructor must read the nine
 * values in the order writeToParcel writes them.
 */
package com.telnotia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

public class Control extends BaseObject implements Parcelable {
	
	public static final Creator<Control> CREATOR = new Creator<Control>() {
		
		@Override
		public Control createFromParcel(Parcel in) {
			return new Control(in);
		}
		
		@Override
		public Control[] newArray(int size) {
			return new Control[size];
		}
	};

	private static final String KEY_IX_NAME = "IxName";
	private static final String KEY_NAME = "Name";
	private static final String KEY_PROPERTY = "Properties";
	private static final String KEY_ORDER = "Order";
	private static final String KEY_CONTENT_VIEW = "ContentViews";
	private static final String KEY_IS_VIEW_CONTAINER = "IsViewContainer";
	private static final String KEY_CONTENT_COUNT = "ContentCount";
	private static final String KEY_ID = "id";
	/**
	 * Child controls are parsed with this class's own fromJsonArray, so the nesting depth follows
	 * the JSON.
	 */
	private static final String KEY_CONTROLS_LIST = "Controls";

	private String iXName = null;
	private String name = null;
	private List<Property> propertyList = null;
	private int order;
	private boolean isViewContainer;
	private int contentCount;
	private String id = null;
	private List<GenericObject> genericObjectList = null;
	private List<Control> controlList = null;
	/**
	 * Neither JSON parsing nor the parcel methods touch this field; it changes only through
	 * setContentType. An unset value is 0, which equals ContentType.TYPE_SPOT.
	 */
	private int contentType;
	
	/**
	 * Integer codes for contentType. Because they are compile-time constants, they are read as
	 * Control.ContentType.TYPE_SPOT without an instance.
	 */
	public class ContentType {

		public static final int TYPE_SPOT = 0;
		public static final int TYPE_MOST_VIEWED = 1;
		public static final int TYPE_POPULER_CONTENT = 2;
		public static final int TYPE_READY = 3;
	}

	public void setContentType(int contentType){
		this.contentType = contentType;
	}

	public int getContentType(){
		return contentType;
	}

	private Control() { }
	
	/**
	 * Mirrors writeToParcel: two strings, order, the property list, the content list, the
	 * container flag as 1 or 0, contentCount, id, then the child list. A change in order on one
	 * side corrupts every value after it.
	 */
	private Control(Parcel in) {
		setiXName(in.readString());
		setName(in.readString());
		setOrder(in.readInt());
		setPropertyList(in.readArrayList(Property.class.getClassLoader()));
		setGenericObjectList(in.readArrayList(ContentView.class.getClassLoader()));
		setViewContainer(in.readInt() == 1);
		setContentCount(in.readInt());
		setId(in.readString());
		// Uses Control's own class loader so that nested children are rebuilt through CREATOR at
		// every depth.
		setControlList(in.readArrayList(Control.class.getClassLoader()));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getiXName());
		dest.writeString(getName());
		dest.writeInt(getOrder());
		dest.writeList(getPropertyList());
		dest.writeList(getGenericObjectList());
		dest.writeInt(isViewContainer() ? 1 : 0);
		dest.writeInt(getContentCount());
		dest.writeString(getId());
		dest.writeList(getControlList());
	}
	
	/**
	 * Returns null for a null object. Strings default to null, ints to 0 and the flag to false.
	 * The property and content lists come from the Property and GenericObject parsers. The child
	 * list comes from this class's fromJsonArray, which returns null when the Controls lookup
	 * yields null.
	 */
	public static Control fromJsonObject(JSONObject jsonObject) {
		Control control = null;
		if(jsonObject != null) {
			control = new Control();
			control.setiXName(JsonUtility.getJsonString(jsonObject, KEY_IX_NAME, null));
			control.setName(JsonUtility.getJsonString(jsonObject, KEY_NAME, null));
			control.setOrder(JsonUtility.getJsonInteger(jsonObject, KEY_ORDER, 0));
			control.setPropertyList(Property.fromJsonArray(JsonUtility.getJsonArray(jsonObject, KEY_PROPERTY, null)));
			control.setGenericObjectList(GenericObject.fromJsonArray(JsonUtility.getJsonArray(jsonObject, KEY_CONTENT_VIEW, null)));
			control.setViewContainer(JsonUtility.getJsonBoolean(jsonObject, KEY_IS_VIEW_CONTAINER, false));
			control.setContentCount(JsonUtility.getJsonInteger(jsonObject, KEY_CONTENT_COUNT, 0));
			control.setId(JsonUtility.getJsonString(jsonObject,KEY_ID,null));
			// Recursive step: every Controls array is parsed into child nodes, and each child
			// parses its own Controls array in turn.
			control.setControlList(Control.fromJsonArray(JsonUtility.getJsonArray(jsonObject,KEY_CONTROLS_LIST,null)));
		}
		return control;
	}
	
	/**
	 * Returns null for a null array. Otherwise it returns a list in array order, leaving out the
	 * elements for which fromJsonObject returned null.
	 */
	public static List<Control> fromJsonArray(JSONArray jsonArray) {
		List<Control> controlList = null;
		if(jsonArray != null) {
			int length = jsonArray.length();
			controlList = new ArrayList<Control>(length);
			for(int i=0; i<length; i++) {
				JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
				Control control = Control.fromJsonObject(jsonObject);
				if(control != null) {
					controlList.add(control);
				}
			}
		}
		return controlList;
	}
	
	@Override
	public int describeContents() {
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
	
	public List<Control> getControlList() {
		return controlList;
	}
	
	public void setControlList(List<Control> controlList) {
		this.controlList = controlList;
	}

	public List<GenericObject> getGenericObjectList() {
		return genericObjectList;
	}

	public void setGenericObjectList(List<GenericObject> genericObjectList) {
		this.genericObjectList = genericObjectList;
	}

	public String getiXName() {
		return iXName;
	}

	public void setiXName(String iXName) {
		this.iXName = iXName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public List<Property> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<Property> propertyList) {
		this.propertyList = propertyList;
	}

	public boolean isViewContainer() {
		return isViewContainer;
	}

	public void setViewContainer(boolean isViewContainer) {
		this.isViewContainer = isViewContainer;
	}

	public int getContentCount() {
		return contentCount;
	}

	public void setContentCount(int contentCount) {
		this.contentCount = contentCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
