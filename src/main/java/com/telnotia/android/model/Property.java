/*
 * Turns a JSON array of name and value objects into a list, one Property per object, each holding
 * the IxName and Value strings. fromJsonArray hands each slot to fromJsonObject and keeps only
 * non-null results. The Parcel pair writes and reads the two strings in one fixed order.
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

/**
 * A name and value setting of a control, such as Title, Type, Path, Count or Take.
 */
public class Property extends BaseObject implements Parcelable {

	public static final Creator<Property> CREATOR = new Creator<Property>() {

		@Override
		public Property createFromParcel(Parcel in) {
			return new Property(in);
		}

		@Override
		public Property[] newArray(int size) {
			return new Property[size];
		}
	};

	private static final String KEY_IX_NAME = "IxName";
	private static final String KEY_VALUE = "Value";

	private String iXname = null;
	private String value = null;

	/**
	 * Private, so instances come only from JSON or a Parcel.
	 */
	private Property() { }

	/**
	 * Reads the name, then the value, in the order writeToParcel writes them.
	 */
	private Property(Parcel in) {
		setiXname(in.readString());
		setValue(in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getiXname());
		dest.writeString(getValue());
	}

	/**
	 * Null input gives null. A value that is not a JSON string is left null.
	 */
	public static Property fromJsonObject(JSONObject jsonObject) {
		Property property = null;
		if(jsonObject != null) {
			property = new Property();
			property.setiXname(JsonUtility.getJsonString(jsonObject, KEY_IX_NAME, null));
			property.setValue(JsonUtility.getJsonString(jsonObject, KEY_VALUE, null));
		}
		return property;
	}

	/**
	 * A null array gives null rather than an empty list. Slots that yield no object are dropped.
	 */
	public static List<Property> fromJsonArray(JSONArray jsonArray) {
		List<Property> propertyList = null;
		if(jsonArray != null) {
			int length = jsonArray.length();
			// Sized for every slot, but the list ends up shorter when slots are skipped. For
			// example, 3 slots, one of which getArrayObject gives back as null, yield 2
			// Properties, still in array order.
			propertyList = new ArrayList<Property>(length);
			for(int i=0; i<length; i++) {
				// The null default turns a slot that gives no object into a null. fromJsonObject
				// passes that back as null, and the check below drops it.
				JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
				Property property = Property.fromJsonObject(jsonObject);
				if(property != null) {
					propertyList.add(property);
				}
			}
		}
		return propertyList;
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

	public String getiXname() {
		return iXname;
	}

	public void setiXname(String iXname) {
		this.iXname = iXname;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
