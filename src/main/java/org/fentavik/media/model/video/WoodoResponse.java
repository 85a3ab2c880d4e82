/*
 * Parses the top-level JSON response. The code and message sit at the root, while the source and
 * the accessory list are read from a nested data object. Accessory and Source do the nested
 * parsing, so a response can carry a code but no payload. The constructor is private, so
 * fromJsonObject is the only way to build one.
 */
package org.fentavik.media.model.video;

import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

public class WoodoResponse extends BaseObject {

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_ACCESSORY = "accessories";

    private Source source;

    /**
     * This is a primitive int, so a missing code falls back to 0 and cannot be told apart from a
     * real 0.
     */
    private int code;

    private String message;

    private List<Accessory> accessoryList;


    private WoodoResponse() {

    }

    public static WoodoResponse fromJsonObject(JSONObject rootObject) {
        WoodoResponse woodoResponse = null;
        if (rootObject != null) {
            woodoResponse = new WoodoResponse();
            woodoResponse.setCode(JsonUtility.getJsonInteger(rootObject, KEY_CODE, 0));
            woodoResponse.setMessage(JsonUtility.getJsonString(rootObject, KEY_MESSAGE, null));
            // Without a data object, both source and accessoryList stay null. The order of the two
            // reads does not matter, because each looks up its own key.
            JSONObject dataObject = JsonUtility.getJsonObject(rootObject, KEY_DATA, null);
            if (dataObject != null) {
                // A missing accessories array gives a null list, not an empty one.
                woodoResponse.setAccessoryList(Accessory.fromJsonArray(JsonUtility.getJsonArray(dataObject, KEY_ACCESSORY, null)));
                woodoResponse.setSource(Source.fromJsonObject(JsonUtility.getJsonObject(dataObject, KEY_SOURCE, null)));
            }
        }
        return woodoResponse;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public List<Accessory> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<Accessory> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setMessage(String message) {
        this.message = message;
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
