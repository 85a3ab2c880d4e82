/*
 * Parsed from the config JSON into two base URLs, which the request classes put in front of their
 * paths when they build URLs. The private constructor leaves fromJsonObject as the only way to
 * create one, and it fills the fields through the setters.
 */
package com.telnotia.android.model;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

/**
 * The app's config: where the API and the media (images) are served.
 */
public class RequestModel extends BaseObject {

    private static final String KEY_API_BASE_URL = "ApiBaseUrl";
    private static final String KEY_MEDIA_BASE_URL = "MediaBaseUrl";

    private String apiBaseUrl = null;
    private String mediaBaseUrl = null;

    private RequestModel() {
        super();
    }

    /**
     * Returns null only for null input. A missing key leaves its URL null.
     */
    public static RequestModel fromJsonObject(JSONObject jsonObject) {
        RequestModel requestModel = null;
        if (jsonObject != null) {
            requestModel = new RequestModel();
            // Each key is read on its own, so a config with only ApiBaseUrl still yields a model
            // whose media URL is null.
            requestModel.setApiBaseUrl(JsonUtility.getJsonString(jsonObject, KEY_API_BASE_URL, null));
            requestModel.setMediaBaseUrl(JsonUtility.getJsonString(jsonObject, KEY_MEDIA_BASE_URL, null));
        }
        return requestModel;
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    public String getMediaBaseUrl() {
        return mediaBaseUrl;
    }

    public void setMediaBaseUrl(String mediaBaseUrl) {
        this.mediaBaseUrl = mediaBaseUrl;
    }
}
