/*
 * Can be filled in two ways: by Gson, which matches fields by their @SerializedName keys, or by
 * fromJsonObject, which reads the same keys through JsonUtility. A key renamed in one place must
 * be renamed in both. It is Parcelable so it can travel inside parcelled items, and the Parcel
 * constructor reads the strings in the order they were written.
 */
package com.telnotia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

/**
 * The content an item points at (a video or a playlist): its id, URL and type.
 */
public class Content extends BaseObject implements Parcelable {

	public static final Creator<Content> CREATOR = new Creator<Content>() {

		@Override
		public Content createFromParcel(Parcel in) {
			return new Content(in);
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};

	/**
	 * One set of keys feeds both the annotations and fromJsonObject.
	 */
	private static final String KEY_ID = "Id";
	private static final String KEY_URL = "Url";
	private static final String KEY_CONTENT_TYPE = "ContentType";

	@SerializedName(KEY_ID)
	private String id;

	@SerializedName(KEY_URL)
	private String url;

	@SerializedName(KEY_CONTENT_TYPE)
	private String contentType;

	/**
	 * Private, so outside code gets instances only from JSON, Gson or a Parcel.
	 */
	private Content() { }

	/**
	 * Reads id, url and content type in the order writeToParcel writes them.
	 */
	private Content(Parcel in) {
		setId(in.readString());
		setUrl(in.readString());
		setContentType(in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any of these strings may be null. The reading constructor takes them back in this same
		// order: id, url, content type.
		dest.writeString(getId());
		dest.writeString(getUrl());
		dest.writeString(getContentType());
	}

	/**
	 * Null input gives null. A missing key leaves its field null.
	 */
	public static Content fromJsonObject(JSONObject jsonObject) {
		Content content = null;
		if(jsonObject != null) {
			content = new Content();
			// Each field is read on its own, so a partial object still gives a Content with its
			// other fields set.
			content.setId(JsonUtility.getJsonString(jsonObject, KEY_ID, null));
			content.setUrl(JsonUtility.getJsonString(jsonObject, KEY_URL, null));
			content.setContentType(JsonUtility.getJsonString(jsonObject, KEY_CONTENT_TYPE, null));
		}
		return content;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
