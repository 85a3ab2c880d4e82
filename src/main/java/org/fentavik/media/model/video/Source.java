/*
 * Parses a media source from a JSON object into a type string and a URL string. The constructor is
 * private, so fromJsonObject is the only way to build one.
 */
package org.fentavik.media.model.video;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

public class Source extends BaseObject {

    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";

    private String type;

    private String url;

    private Source() {

    }

    /**
     * Returns null for a null object. Otherwise both fields are filled, and each may be null.
     */
    public static Source fromJsonObject(JSONObject rootObject) {
        Source source = null;
        if (rootObject != null) {
            source = new Source();
            source.setType(JsonUtility.getJsonString(rootObject, KEY_TYPE, null));
            source.setUrl(JsonUtility.getJsonString(rootObject, KEY_URL, null));
        }
        return source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
