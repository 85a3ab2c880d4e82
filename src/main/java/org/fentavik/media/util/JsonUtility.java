/*
 * Reads single values from org.json objects and arrays with a type check rather than a conversion.
 * Each typed getter fetches the raw value through getJsonValue or getArrayValue, which turn a null
 * container, null key, missing entry or JSON null into null. cast then returns the value only if
 * it is already of the requested class.
 */
package org.fentavik.media.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Typed reads from JSON. Each returns the given default when the value is absent, JSON null or of
 * another type, and never throws.
 */
public final class JsonUtility {

    private JsonUtility() {
    }

    public static Object getJsonValue(JSONObject object, String key, Object defaultValue) {
        // isNull is true both for a missing key and for JSONObject.NULL, so neither of them
        // reaches opt.
        if (object == null || key == null || object.isNull(key)) {
            return defaultValue;
        }
        return object.opt(key);
    }

    public static String getJsonString(JSONObject object, String key, String defaultValue) {
        return cast(getJsonValue(object, key, null), String.class, defaultValue);
    }

    public static Integer getJsonInteger(JSONObject object, String key, Integer defaultValue) {
        // Only a value held as Integer passes; a number held as Long or Double gives the default
        // and is not converted.
        return cast(getJsonValue(object, key, null), Integer.class, defaultValue);
    }

    public static Boolean getJsonBoolean(JSONObject object, String key, Boolean defaultValue) {
        return cast(getJsonValue(object, key, null), Boolean.class, defaultValue);
    }

    public static JSONObject getJsonObject(JSONObject object, String key, JSONObject defaultValue) {
        return cast(getJsonValue(object, key, null), JSONObject.class, defaultValue);
    }

    public static JSONArray getJsonArray(JSONObject object, String key, JSONArray defaultValue) {
        return cast(getJsonValue(object, key, null), JSONArray.class, defaultValue);
    }

    public static JSONObject getArrayObject(JSONArray array, int index, JSONObject defaultValue) {
        return cast(getArrayValue(array, index), JSONObject.class, defaultValue);
    }

    public static String getArrayString(JSONArray array, int index, String defaultValue) {
        return cast(getArrayValue(array, index), String.class, defaultValue);
    }

    private static Object getArrayValue(JSONArray array, int index) {
        // isNull also covers an index outside the array, whether negative or too large, so opt
        // never sees one.
        return (array == null || array.isNull(index)) ? null : array.opt(index);
    }

    private static <T> T cast(Object value, Class<T> type, T defaultValue) {
        // isInstance is false for null, so a missing value falls through to the default.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
