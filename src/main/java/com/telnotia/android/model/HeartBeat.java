/*
 * Carries a URL and an integer interval, built from JSON by fromJsonObject or restored from a
 * Parcel. writeToParcel fills the Parcel in the same order the Parcel constructor reads it: the
 * string, then the int.
 */
package com.telnotia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

public class HeartBeat extends BaseObject implements Parcelable {

    private static final String KEY_URL = "Url";
    private static final String KEY_INTERVAL = "Interval";

    private String url;
    private int interval;

    public static final Creator<HeartBeat> CREATOR = new Creator<HeartBeat>() {
        @Override
        public HeartBeat createFromParcel(Parcel in) {
            return new HeartBeat(in);
        }

        @Override
        public HeartBeat[] newArray(int size) {
            return new HeartBeat[size];
        }
    };

    public HeartBeat() {
        super();
    }

    /**
     * Must read the string before the int to match writeToParcel. Because it is public, other code
     * can also build an instance straight from a Parcel.
     */
    public HeartBeat(Parcel in) {
        setUrl(in.readString());
        setInterval(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUrl());
        dest.writeInt(getInterval());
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
     * Returns null for a null input. Otherwise an absent Url leaves url null and 0 is the fallback
     * interval, so an interval of 0 can also mean the key was not supplied.
     */
    public static HeartBeat fromJsonObject(JSONObject jsonObject) {
        HeartBeat heartBeat = null;
        if (jsonObject != null) {
            heartBeat = new HeartBeat();
            heartBeat.setUrl(JsonUtility.getJsonString(jsonObject, KEY_URL, null));
            heartBeat.setInterval(JsonUtility.getJsonInteger(jsonObject, KEY_INTERVAL, 0));
        }
        return heartBeat;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
