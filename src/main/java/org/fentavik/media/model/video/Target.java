/*
 * Parses a target object from JSON into four strings: destination, data, adToken and token.
 * Accessory hands its target sub-object to this class. Because fromJsonObject returns null for
 * null input, an accessory without a target ends up with a null target.
 */
package org.fentavik.media.model.video;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

public class Target extends BaseObject {

    /**
     * Each constant must match its JSON key exactly, because lookups are made by name.
     */
    private static final String KEY_DESTIONATION = "destination";
    private static final String KEY_DATA = "data";
    private static final String KEY_AD_TOKEN = "adToken";
    private static final String KEY_TOKEN = "token";

    private String destination;
    private String data;
    private String adToken;
    private String token;

    private Target() {

    }

    /**
     * Returns null for a null object. Otherwise it returns a Target whose four strings are each
     * read independently, with null as the fallback.
     */
    public static Target fromJsonObject(JSONObject rootObject) {
        Target target = null;
        if (rootObject != null) {
            target = new Target();
            target.setDestination(JsonUtility.getJsonString(rootObject, KEY_DESTIONATION, null));
            target.setData(JsonUtility.getJsonString(rootObject, KEY_DATA, null));
            target.setAdToken(JsonUtility.getJsonString(rootObject, KEY_AD_TOKEN, null));
            target.setToken(JsonUtility.getJsonString(rootObject, KEY_TOKEN, null));
        }
        return target;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getLogTag() {
        return null;
    }

}
