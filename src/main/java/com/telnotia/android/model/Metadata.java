/*
 * Holds descriptive details for an item: text fields plus integer image width and height. It is
 * built through fromJsonObject or fromJsonArray, or rebuilt by CREATOR, since both constructors
 * are private. The Parcel constructor reads four strings, then width, then height, in the order
 * writeToParcel writes them.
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

public class Metadata extends BaseObject implements Parcelable {

    private static final String KEY_TITLE = "Title";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_FROM = "From";
    private static final String KEY_APPLICATION = "Application";
    private static final String KEY_IMAGE_WIDTH = "ImageWidth";
    private static final String KEY_IMAGE_HEIGHT = "ImageHeight";

    /**
     * The explicit nulls match the defaults Java gives anyway; both image sizes start at 0.
     */
    private String title = null;
    private String description = null;
    private String from = null;
    private String application = null;
    private int imageWidth;
    private int imageHeight;

    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    /**
     * Private, so code outside this class goes through the static parsers or CREATOR.
     */
    private Metadata() {
        super();
    }

    /**
     * Must mirror writeToParcel exactly. Swapping the two setInt reads would silently transpose
     * the image size, for example turning 640 by 480 into 480 by 640.
     */
    private Metadata(Parcel in) {
        setTitle(in.readString());
        setDescription(in.readString());
        setFrom(in.readString());
        setApplication(in.readString());
        setImageWidth(in.readInt());
        setImageHeight(in.readInt());
    }

    /**
     * Strings first, then width and height as ints. The Parcel constructor relies on this exact
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        dest.writeString(getDescription());
        dest.writeString(getFrom());
        dest.writeString(getApplication());
        dest.writeInt(getImageWidth());
        dest.writeInt(getImageHeight());
    }

    /**
     * A null array gives null. Otherwise each element goes through fromJsonObject and null results
     * are dropped, so three elements with one that yields no object give two items.
     */
    public static List<Metadata> fromJsonArray(JSONArray jsonArray) {
        List<Metadata> metadataList = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            metadataList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
                Metadata item = Metadata.fromJsonObject(jsonObject);
                if (item != null)
                    metadataList.add(item);
            }
        }
        return metadataList;
    }

    /**
     * Returns null for a null input. Absent strings become null and absent dimensions become 0, so
     * a width or height of 0 may only mean the key was missing.
     */
    public static Metadata fromJsonObject(JSONObject jsonObject) {
        Metadata metadata = null;
        if (jsonObject != null) {
            metadata = new Metadata();
            metadata.setTitle(JsonUtility.getJsonString(jsonObject, KEY_TITLE, null));
            metadata.setDescription(JsonUtility.getJsonString(jsonObject, KEY_DESCRIPTION, null));
            metadata.setFrom(JsonUtility.getJsonString(jsonObject, KEY_FROM, null));
            metadata.setApplication(JsonUtility.getJsonString(jsonObject, KEY_APPLICATION, null));
            metadata.setImageWidth(JsonUtility.getJsonInteger(jsonObject, KEY_IMAGE_WIDTH, 0));
            metadata.setImageHeight(JsonUtility.getJsonInteger(jsonObject, KEY_IMAGE_HEIGHT, 0));
        }
        return metadata;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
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

    @Override
    public int describeContents() {
        return 0;
    }
}
