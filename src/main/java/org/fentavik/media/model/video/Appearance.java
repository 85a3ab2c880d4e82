/*
 * Parses an appearance block from JSON into background, foreground and start strings, a corner
 * radius widened to Double, and a list of constraint strings. The constructor is private, so
 * fromJsonObject is the only way to create one. fromJsonObject returns null for a null object,
 * which lets Accessory pass a missing sub-object straight through. Any of the fields can end up
 * null.
 */
package org.fentavik.media.model.video;

import java.util.List;

import org.fs.network.framework.core.BaseObject;
import org.json.JSONObject;
import org.fentavik.media.util.JsonUtility;
import org.fentavik.media.util.StringUtility;

public class Appearance extends BaseObject {

    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_FOREGROUND = "foreground";
    private static final String KEY_START = "start";
    private static final String KEY_CORNER_RADIUS = "cornerRadius";
    private static final String KEY_CONSTRAINTS = "constraints";

    private String background;
    private String foreground;
    private String start;
    /**
     * This is a boxed Double so that an absent radius stays null instead of reading as 0.0.
     */
    private Double cornerRadius;
    private List<String> constraints;

    /**
     * Private so that instances can only be created by fromJsonObject.
     */
    private Appearance() {

    }

    public static Appearance fromJsonObject(JSONObject rootObject) {
        Appearance appearance = null;
        if (rootObject != null) {
            appearance = new Appearance();
            appearance.setBackground(JsonUtility.getJsonString(rootObject, KEY_BACKGROUND, null));
            appearance.setForeground(JsonUtility.getJsonString(rootObject, KEY_FOREGROUND, null));
            appearance.setStart(JsonUtility.getJsonString(rootObject, KEY_START, null));
            // The cast accepts any number (a whole one is stored as an Integer) or null from
            // getJsonValue. Any other type stored under cornerRadius throws ClassCastException.
            final Number cornerRadius = (Number) JsonUtility.getJsonValue(rootObject, KEY_CORNER_RADIUS, null);
            // For example, a JSON value of 8 arrives as the Integer 8 and is stored as 8.0. A
            // value of 2.5 stays 2.5, and no value stores null.
            appearance.setCornerRadius(cornerRadius == null ? null : cornerRadius.doubleValue());
            // The array from getJsonArray, which may be null, is turned into strings by
            // StringUtility.getStringList.
            appearance.setConstraints(StringUtility.getStringList(JsonUtility.getJsonArray(rootObject, KEY_CONSTRAINTS, null)));
        }
        return appearance;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public Double getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(Double cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public List<String> getConstraints() {
        return constraints;
    }

    public void setConstraints(List<String> constraints) {
        this.constraints = constraints;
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
