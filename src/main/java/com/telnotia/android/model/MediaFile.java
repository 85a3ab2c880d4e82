/*
 * Holds one media file entry as plain strings taken from a JSON object. Its start and end dates
 * stay as the raw text the payload sent rather than parsed values. fromJsonObject maps each key to
 * its field, and fromJsonArray applies it across an array, dropping elements that produce no
 * object. Gson can fill the same fields through the SerializedName keys, which reuse the constants
 * that fromJsonObject reads.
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

public class MediaFile extends BaseObject implements Parcelable {

    private static final String KEY_PROFILE_CODE = "ProfileCode";
    private static final String KEY_PATH = "Path";
    private static final String KEY_HOST = "Host";
    private static final String KEY_SECURE_PATH = "SecurePath";
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_CINEGY_ID = "CinegyId";
    private static final String KEY_ASSET_ID = "AssetId";
    private static final String KEY_START_DATE = "StartDate";
    private static final String KEY_END_DATE = "EndDate";
    /**
     * This key is lowercase, unlike the others here. Gson matches SerializedName names exactly, so
     * the payload must use this spelling for the field to be filled.
     */
    private static final String KEY_ID = "id";

    @SerializedName(KEY_PROFILE_CODE)
    private String profileCode;

    @SerializedName(KEY_PATH)
    private String path;

    @SerializedName(KEY_HOST)
    private String host;

    @SerializedName(KEY_SECURE_PATH)
    private String securePath;

    @SerializedName(KEY_LANGUAGE)
    private String language;

    @SerializedName(KEY_CINEGY_ID)
    private String cinegyId;

    @SerializedName(KEY_ASSET_ID)
    private String assetId;

    /**
     * Kept as the raw string from JSON. No date parsing or validation happens in this class, for
     * either date.
     */
    @SerializedName(KEY_START_DATE)
    private String startDate;

    @SerializedName(KEY_END_DATE)
    private String endDate;

    @SerializedName(KEY_ID)
    private String id;

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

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
     * Returns null for a null input. Otherwise every field is filled, with null as the fallback
     * for any absent key, so a partly filled object is returned rather than an error.
     */
    public static MediaFile fromJsonObject(JSONObject jsonObject) {
        MediaFile mediaFile = null;
        if (jsonObject != null) {
            mediaFile = new MediaFile();
            mediaFile.setProfileCode(JsonUtility.getJsonString(jsonObject, KEY_PROFILE_CODE, null));
            mediaFile.setPath(JsonUtility.getJsonString(jsonObject, KEY_PATH, null));
            mediaFile.setHost(JsonUtility.getJsonString(jsonObject, KEY_HOST, null));
            mediaFile.setSecurePath(JsonUtility.getJsonString(jsonObject, KEY_SECURE_PATH, null));
            mediaFile.setLanguage(JsonUtility.getJsonString(jsonObject, KEY_LANGUAGE, null));
            mediaFile.setCinegyId(JsonUtility.getJsonString(jsonObject, KEY_CINEGY_ID, null));
            mediaFile.setAssetId(JsonUtility.getJsonString(jsonObject, KEY_ASSET_ID, null));
            mediaFile.setStartDate(JsonUtility.getJsonString(jsonObject, KEY_START_DATE, null));
            mediaFile.setEndDate(JsonUtility.getJsonString(jsonObject, KEY_END_DATE, null));
            mediaFile.setId(JsonUtility.getJsonString(jsonObject, KEY_ID, null));
        }
        return mediaFile;
    }

    /**
     * A null array gives null and an empty array gives an empty list. Elements for which
     * fromJsonObject returns null are skipped, so the list can be shorter than the array. For
     * example, four elements with one such element give three items.
     */
    public static List<MediaFile> fromJsonArray(JSONArray jsonArray) {
        List<MediaFile> mediaFileList = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            mediaFileList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // Null is the fallback here, and fromJsonObject turns a null into a null item that
                // the check below drops.
                JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
                MediaFile item = MediaFile.fromJsonObject(jsonObject);
                if (item != null)
                    mediaFileList.add(item);
            }
        }
        return mediaFileList;
    }

    public String getProfileCode() {
        return profileCode;
    }

    public void setProfileCode(String profileCode) {
        this.profileCode = profileCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSecurePath() {
        return securePath;
    }

    public void setSecurePath(String securePath) {
        this.securePath = securePath;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCinegyId() {
        return cinegyId;
    }

    public void setCinegyId(String cinegyId) {
        this.cinegyId = cinegyId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
