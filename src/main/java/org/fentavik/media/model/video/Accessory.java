/*
 * Builds accessory models from JSON. fromJsonArray walks an array and calls fromJsonObject for
 * each entry. fromJsonObject reads the type and data strings and hands the nested target and
 * appearance objects to Target and Appearance to parse. The constructor is private, so instances
 * come only from these factories. At each level, null input gives a null result rather than an
 * empty object.
 */
package org.fentavik.media.model.video;

import java.util.ArrayList;
import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;

public class Accessory extends BaseObject {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    private static final String KEY_TARGET = "target";
    private static final String KEY_APPEARANCE = "appearance";

    private String type;

    private String data;

    private Target target;

    private Appearance appearance;

    /**
     * Private so that instances can only be created by the JSON factories.
     */
    private Accessory() {

    }

    /**
     * Returns null for a null object. If getJsonObject yields null for target or appearance,
     * Target.fromJsonObject and Appearance.fromJsonObject both return null, so that field stays
     * null.
     */
    public static Accessory fromJsonObject(JSONObject rootObject) {
        Accessory accessory = null;
        if (rootObject != null) {
            accessory = new Accessory();
            accessory.setType(JsonUtility.getJsonString(rootObject, KEY_TYPE, null));
            accessory.setData(JsonUtility.getJsonString(rootObject, KEY_DATA, null));
            accessory.setTarget(Target.fromJsonObject(JsonUtility.getJsonObject(rootObject, KEY_TARGET, null)));
            accessory.setAppearance(Appearance.fromJsonObject(JsonUtility.getJsonObject(rootObject, KEY_APPEARANCE, null)));
        }
        return accessory;
    }

    /**
     * Returns null, not an empty list, for a null array. Entries for which getArrayObject gives
     * null are skipped, so the result can be shorter than the array. For example, with three
     * entries where index 1 yields null, the list holds two accessories.
     */
    public static List<Accessory> fromJsonArray(JSONArray jsonArray) {
        List<Accessory> accessoryList = null;
        if (jsonArray != null) {
            int counter;
            int size = jsonArray.length();
            // The capacity is the array length, which is the most entries the list can end up
            // with.
            accessoryList = new ArrayList<>(size);
            for (counter = 0; counter < size; counter++) {
                JSONObject rootObject = JsonUtility.getArrayObject(jsonArray, counter, null);
                Accessory accessory = fromJsonObject(rootObject);
                if (accessory != null) {
                    accessoryList.add(accessory);
                }
            }
        }
        return accessoryList;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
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
