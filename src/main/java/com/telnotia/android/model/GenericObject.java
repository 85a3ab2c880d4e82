/*
 * Holds one content item read from a JSON payload, either through the hand-written fromJsonObject
 * path or by Gson through the SerializedName keys, and carries it between Android components as a
 * Parcelable. String fields are copied straight from the JSON. Ancestors, files, media files and
 * content are handed to those types' own parsers. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them: eight strings, three lists, then the content
 * object. typeValue is set only through its setter and is not written to the parcel.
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

public class GenericObject extends BaseObject implements Parcelable {

    /**
     * The same key constants feed both the Gson annotations and the JsonUtility lookups, so
     * changing one value changes the key for both parsing paths at once.
     */
    private static final String KEY_ID = "_Id";
    private static final String KEY_CONTENT_TYPE = "ContentType";
    private static final String KEY_PATH = "Path";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_IX_NAME = "IxName";
    private static final String KEY_URL = "Url";
    private static final String KEY_TEXT = "Text";
    private static final String KEY_ANCESTORS = "Ancestors";
    private static final String KEY_FILES = "Files";
    private static final String KEY_MEDIA_FILES = "MediaFiles";
    private static final String KEY_CONTENT = "Content";

    @SerializedName(KEY_ID)
    private String id;

    @SerializedName(KEY_CONTENT_TYPE)
    private String contentType;

    @SerializedName(KEY_PATH)
    private String path;

    @SerializedName(KEY_TITLE)
    private String title;

    @SerializedName(KEY_DESCRIPTION)
    private String description;

    @SerializedName(KEY_IX_NAME)
    private String ixName;

    @SerializedName(KEY_URL)
    private String url;

    @SerializedName(KEY_TEXT)
    private String text;

    @SerializedName(KEY_ANCESTORS)
    private List<Ancestor> ancestorList;

    @SerializedName(KEY_FILES)
    private List<File> fileList;

    @SerializedName(KEY_CONTENT)
    private Content content;

    @SerializedName(KEY_MEDIA_FILES)
    private List<MediaFile> mediaFiles;

    /**
     * Takes one of the TypeValue codes. Neither the JSON path nor the Parcel path sets it, so
     * every parsed or unparcelled object starts at NORMAL until setTypeValue is called.
     */
    private int typeValue = TypeValue.NORMAL;

    /**
     * Android finds this field by name to rebuild instances from a Parcel. newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<GenericObject> CREATOR = new Creator<GenericObject>() {
        @Override
        public GenericObject createFromParcel(Parcel in) {
            return new GenericObject(in);
        }

        @Override
        public GenericObject[] newArray(int size) {
            return new GenericObject[size];
        }
    };

    public GenericObject() {
        super();
    }

    /**
     * The parcel stores no field names, so reading in any order other than the one writeToParcel
     * uses would put values into the wrong fields. Each list is rebuilt as an ArrayList, using its
     * element type's class loader to resolve the stored elements.
     */
    private GenericObject(Parcel in) {
        setId(in.readString());
        setContentType(in.readString());
        setPath(in.readString());
        setTitle(in.readString());
        setDescription(in.readString());
        setIxName(in.readString());
        setUrl(in.readString());
        setText(in.readString());
        setAncestorList(in.readArrayList(Ancestor.class.getClassLoader()));
        setFileList(in.readArrayList(File.class.getClassLoader()));
        setMediaFiles(in.readArrayList(MediaFile.class.getClassLoader()));
        setContent((Content) in.readParcelable(Content.class.getClassLoader()));
    }

    /**
     * Strings come first, then the ancestor, file and media file lists, then content. A null
     * string or a null content is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getContentType());
        dest.writeString(getPath());
        dest.writeString(getTitle());
        dest.writeString(getDescription());
        dest.writeString(getIxName());
        dest.writeString(getUrl());
        dest.writeString(getText());

        dest.writeList(ancestorList);
        dest.writeList(fileList);
        dest.writeList(mediaFiles);
        dest.writeParcelable(content, flags);
    }

    /**
     * Overrides the base class hooks to report logging as off, with no tag.
     */
    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    /**
     * Returns null for a null input. Otherwise it builds a new object field by field, passing null
     * as the fallback for each lookup, so an absent key leaves that field null instead of failing.
     * Nested arrays and the Content object go to the other types' parsers.
     */
    public static GenericObject fromJsonObject(JSONObject jsonObject) {
        GenericObject genericObject = null;
        if (jsonObject != null) {
            genericObject = new GenericObject();
            genericObject.setAncestorList(Ancestor.fromJsonArray(JsonUtility.getJsonArray(jsonObject, KEY_ANCESTORS, null)));
            genericObject.setFileList(File.fromJsonArray(JsonUtility.getJsonArray(jsonObject, KEY_FILES, null)));
            genericObject.setId(JsonUtility.getJsonString(jsonObject, KEY_ID, null));
            genericObject.setContentType(JsonUtility.getJsonString(jsonObject, KEY_CONTENT_TYPE, null));
            genericObject.setPath(JsonUtility.getJsonString(jsonObject, KEY_PATH, null));
            genericObject.setTitle(JsonUtility.getJsonString(jsonObject, KEY_TITLE, null));
            genericObject.setDescription(JsonUtility.getJsonString(jsonObject, KEY_DESCRIPTION, null));
            genericObject.setIxName(JsonUtility.getJsonString(jsonObject, KEY_IX_NAME, null));
            genericObject.setUrl(JsonUtility.getJsonString(jsonObject, KEY_URL, null));
            genericObject.setText(JsonUtility.getJsonString(jsonObject, KEY_TEXT, null));
            genericObject.setContent(Content.fromJsonObject(JsonUtility.getJsonObject(jsonObject, KEY_CONTENT, null)));
            genericObject.setMediaFiles(MediaFile.fromJsonArray(JsonUtility.getJsonArray(jsonObject, KEY_MEDIA_FILES, null)));
        }
        return genericObject;
    }

    /**
     * Returns null for a null array, and otherwise a list that may be empty or shorter than the
     * array, even though capacity is sized to the full length. For example, three elements where
     * two produce a null file list give a one-item list.
     */
    public static List<GenericObject> fromJsonArray(JSONArray jsonArray) {
        List<GenericObject> genericObjectList = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            genericObjectList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // If this lookup yields null, fromJsonObject returns null and the element is
                // skipped below.
                JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
                GenericObject item = GenericObject.fromJsonObject(jsonObject);
                // only items carrying a file list are kept
                if (item != null && item.getFileList() != null)
                    genericObjectList.add(item);
            }
        }
        return genericObjectList;
    }

    /**
     * No range check is made, so any int is stored, not just the TypeValue codes.
     */
    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIxName() {
        return ixName;
    }

    public void setIxName(String ixName) {
        this.ixName = ixName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Ancestor> getAncestorList() {
        return ancestorList;
    }

    public void setAncestorList(List<Ancestor> ancestorList) {
        this.ancestorList = ancestorList;
    }

    public List<File> getFileList() {
        return fileList;
    }

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    /**
     * Int codes stored in typeValue. NORMAL is the one given when the field is declared.
     */
    public class TypeValue {
        public static final int BUTTON = 1;
        public static final int NORMAL = 2;
        public static final int PLACE_HOLDER = 3;
    }
}
