/*
 * Built from JSON by fromJsonObject, or rebuilt from a Parcel through CREATOR, and carries a
 * single URL string. The Parcel constructor and writeToParcel handle only that string, so any
 * field added must go into both in the same order.
 */
package com.telnotia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

/**
 * The play log address read from the PlayLog object inside MusicVideo.
 */
public class PlayLog extends BaseObject implements Parcelable {

    private static final String KEY_URL = "Url";

    private String url;

    public static final Creator<PlayLog> CREATOR = new Creator<PlayLog>() {
        @Override
        public PlayLog createFromParcel(Parcel in) {
            return new PlayLog(in);
        }

        @Override
        public PlayLog[] newArray(int size) {
            return new PlayLog[size];
        }
    };

    public PlayLog() {
        super();
    }

    /**
     * Public, so any code can read a PlayLog from a Parcel whose next value is the URL string
     * written by writeToParcel.
     */
    public PlayLog(Parcel in) {
        setUrl(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUrl());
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
     * Returns null only for null input. A missing Url becomes null.
     */
    public static PlayLog fromJsonObject(JSONObject jsonObject) {
        PlayLog playLog = null;
        if (jsonObject != null) {
            playLog = new PlayLog();
            playLog.setUrl(JsonUtility.getJsonString(jsonObject, KEY_URL, null));
        }
        return playLog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
