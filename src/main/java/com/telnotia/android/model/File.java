/*
 * Describes one file entry with a name, content type, modified date, a nested Metadata object and
 * an id. fromJsonObject reads these from a JSONObject, taking the id from either of two keys, and
 * fromJsonArray applies it to each element of an array. Across a Parcel the five values travel in
 * a fixed order, with the Metadata written as a tagged value so that it can also be null.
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
import org.fentavik.media.util.StringUtility;

@SuppressWarnings("unused")
public class File extends BaseObject implements Parcelable {

	public static final Creator<File> CREATOR = new Creator<File>() {

		@Override
		public File createFromParcel(Parcel in) {
			return new File(in);
		}

		@Override
		public File[] newArray(int size) {
			return new File[size];
		}
	};

	private static final String KEY_FILE_NAME = "FileName";
	private static final String KEY_CONTENT_TYPE = "ContentType";
	private static final String KEY_MODIFIED_DATE = "ModifiedDate";
	private static final String KEY_METADATA = "Metadata";
	private static final String KEY_ID = "id";

	private File() { }

	/**
	 * Reads in the order writeToParcel writes: three strings, the Metadata value, then id.
	 */
	private File(Parcel in) {
		setFileName(in.readString());
		setContentType(in.readString());
		setModifiedDate(in.readString());
		// readValue returns whatever type was written under its tag, so the cast holds as long as
		// writeToParcel passes a Metadata or null.
		setMetadata((Metadata) in.readValue(Metadata.class.getClassLoader()));
		setId(in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getFileName());
        dest.writeString(getContentType());
        dest.writeString(getModifiedDate());
        dest.writeValue(getMetadata());
        dest.writeString(getId());
	}

	/**
	 * Returns null for a null object. Metadata comes from Metadata.fromJsonObject applied to the
	 * nested Metadata member.
	 */
	public static File fromJsonObject(JSONObject jsonObject) {
		File file = null;
		if(jsonObject != null) {
			file = new File();
			file.setFileName(JsonUtility.getJsonString(jsonObject, KEY_FILE_NAME, null));
			file.setContentType(JsonUtility.getJsonString(jsonObject, KEY_CONTENT_TYPE, null));
			file.setModifiedDate(JsonUtility.getJsonString(jsonObject, KEY_MODIFIED_DATE, null));
			file.setMetadata(Metadata.fromJsonObject(JsonUtility.getJsonObject(jsonObject, KEY_METADATA, null)));
			// The id is taken from id unless that lookup is null or empty according to
			// StringUtility.isNullOrEmpty, in which case _Id is used. For example, with
			// {"id":"","_Id":"a1"} the id becomes a1.
			if(StringUtility.isNullOrEmpty(JsonUtility.getJsonString(jsonObject, KEY_ID, null))){
				file.setId(JsonUtility.getJsonString(jsonObject,"_Id",null));
			}else{
				file.setId(JsonUtility.getJsonString(jsonObject,KEY_ID,null));
			}

		}
		return file;
	}

	/**
	 * Returns null for a null array. Otherwise it returns one File per element in order, skipping
	 * those for which fromJsonObject returns null. Artist uses this method for its Files array.
	 */
	public static List<File> fromJsonArray(JSONArray jsonArray) {
		List<File> fileList = null;
		if(jsonArray != null) {
			int length = jsonArray.length();
			fileList = new ArrayList<File>(length);
			for(int i=0; i<length; i++) {
				JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
				File file = File.fromJsonObject(jsonObject);
				if(file != null) {
					fileList.add(file);
				}
			}
		}
		return fileList;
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

	/**
	 * The Gson names repeat the KEY_ strings as literals, and only id maps to the primary id key,
	 * not to _Id.
	 */
	@SerializedName("FileName")
	private String fileName = null;
	@SerializedName("ContentType")
	private String contentType = null;
	@SerializedName("ModifiedDate")
	private String modifiedDate = null;
	@SerializedName("Metadata")
	private Metadata metadata = null;
	@SerializedName("id")
	private String id = null;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType(){
		return contentType;
	}

	public void setContentType(String contentType){
		this.contentType = contentType;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
