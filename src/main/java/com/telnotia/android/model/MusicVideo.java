/*
 * Holds what a music video needs at play time: service URLs, paths, the user IP, and nested
 * PlayLog and HeartBeat objects. fromJsonObject copies the strings directly and hands the two
 * sub-objects to their own parsers. The Parcel constructor reads the five strings and then the two
 * nested objects in the same order writeToParcel writes them. fromJsonArray applies fromJsonObject
 * to each array element and keeps the non-null results.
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

public class MusicVideo extends BaseObject implements Parcelable {

    private static final String KEY_DEFAULT_SERVICE_URL = "DefaultServiceUrl";
    private static final String KEY_SERVICE_URL = "ServiceUrl";
    private static final String KEY_SECURE_PATH = "SecurePath";
    private static final String KEY_CHECK_PATH = "CheckPath";
    private static final String KEY_USER_IP = "UserIp";
    private static final String KEY_PLAY_LOG = "PlayLog";
    private static final String KEY_HEART_BEAT = "HeartBeat";

    /**
     * Every field starts null. fromJsonObject overwrites each one, using null for absent string
     * keys.
     */
    private String defaultServiceUrl = null;
    private String serviceUrl = null;
    private String securePath = null;
    private String checkPath = null;
    private String userIp = null;
    private PlayLog playLog = null;
    private HeartBeat heartBeat = null;

    public static final Creator<MusicVideo> CREATOR = new Creator<MusicVideo>() {
        @Override
        public MusicVideo createFromParcel(Parcel source) {
            return new MusicVideo(source);
        }

        @Override
        public MusicVideo[] newArray(int size) {
            return new MusicVideo[size];
        }
    };

    public MusicVideo() {
        super();
    }

    /**
     * Each nested object is read with its own class's loader so the Parcel can resolve its type.
     * Reading them in a different order than writeToParcel would mix up the two objects or fail
     * the casts.
     */
    public MusicVideo(Parcel in) {
        setDefaultServiceUrl(in.readString());
        setServiceUrl(in.readString());
        setSecurePath(in.readString());
        setCheckPath(in.readString());
        setUserIp(in.readString());
        setPlayLog((PlayLog) in.readParcelable(PlayLog.class.getClassLoader()));
        setHeartBeat((HeartBeat) in.readParcelable(HeartBeat.class.getClassLoader()));
    }

    /**
     * writeParcelable records each nested object's class so the reader can rebuild it. A null
     * playLog or heartBeat is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDefaultServiceUrl());
        dest.writeString(getServiceUrl());
        dest.writeString(getSecurePath());
        dest.writeString(getCheckPath());
        dest.writeString(getUserIp());
        dest.writeParcelable(playLog, flags);
        dest.writeParcelable(heartBeat, flags);
    }

    /**
     * Overrides the base class hooks to report logging as off, with no tag.
     */
    @Override
    protected String getLogTag() {
        return null;
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    /**
     * Returns null for a null input. Strings fall back to null when absent. When the HeartBeat
     * lookup falls back to null, HeartBeat.fromJsonObject also returns null, so heartBeat stays
     * null.
     */
    public static MusicVideo fromJsonObject(JSONObject jsonObject) {
        MusicVideo musicVideo = null;
        if (jsonObject != null) {
            musicVideo = new MusicVideo();
            musicVideo.setDefaultServiceUrl(JsonUtility.getJsonString(jsonObject, KEY_DEFAULT_SERVICE_URL, null));
            musicVideo.setServiceUrl(JsonUtility.getJsonString(jsonObject, KEY_SERVICE_URL, null));
            musicVideo.setSecurePath(JsonUtility.getJsonString(jsonObject, KEY_SECURE_PATH, null));
            musicVideo.setCheckPath(JsonUtility.getJsonString(jsonObject, KEY_CHECK_PATH, null));
            musicVideo.setUserIp(JsonUtility.getJsonString(jsonObject, KEY_USER_IP, null));
            musicVideo.setPlayLog(PlayLog.fromJsonObject(JsonUtility.getJsonObject(jsonObject, KEY_PLAY_LOG, null)));
            musicVideo.setHeartBeat(HeartBeat.fromJsonObject(JsonUtility.getJsonObject(jsonObject, KEY_HEART_BEAT, null)));
        }
        return musicVideo;
    }

    /**
     * A null array gives null. Elements that produce no MusicVideo are skipped, so the list may be
     * shorter than the array length used as its initial capacity.
     */
    public static List<MusicVideo> fromJsonArray(JSONArray jsonArray) {
        List<MusicVideo> musicVideoList = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            musicVideoList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = JsonUtility.getArrayObject(jsonArray, i, null);
                MusicVideo item = MusicVideo.fromJsonObject(jsonObject);
                if (item != null)
                    musicVideoList.add(item);
            }
        }
        return musicVideoList;
    }

    public String getDefaultServiceUrl() {
        return defaultServiceUrl;
    }

    public void setDefaultServiceUrl(String defaultServiceUrl) {
        this.defaultServiceUrl = defaultServiceUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getSecurePath() {
        return securePath;
    }

    public void setSecurePath(String securePath) {
        this.securePath = securePath;
    }

    public String getCheckPath() {
        return checkPath;
    }

    public void setCheckPath(String checkPath) {
        this.checkPath = checkPath;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public PlayLog getPlayLog() {
        return playLog;
    }

    public void setPlayLog(PlayLog playLog) {
        this.playLog = playLog;
    }

    public HeartBeat getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(HeartBeat heartBeat) {
        this.heartBeat = heartBeat;
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
