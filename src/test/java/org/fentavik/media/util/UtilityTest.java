package org.fentavik.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class UtilityTest {

    @Test
    public void jsonReadsGiveTheDefaultForAbsentNullAndWrongTypes() throws Exception {
        JSONObject object = new JSONObject("{\"name\":\"a\",\"count\":3,\"flag\":true,\"empty\":null,"
                + "\"list\":[{\"x\":1},\"s\",null]}");
        assertEquals("a", JsonUtility.getJsonString(object, "name", "d"));
        assertEquals("d", JsonUtility.getJsonString(object, "missing", "d"));
        assertEquals("d", JsonUtility.getJsonString(object, "empty", "d"));
        assertEquals("d", JsonUtility.getJsonString(object, "count", "d"));
        assertEquals(Integer.valueOf(3), JsonUtility.getJsonInteger(object, "count", 0));
        assertNull(JsonUtility.getJsonInteger(object, "name", null));
        assertEquals(Boolean.TRUE, JsonUtility.getJsonBoolean(object, "flag", false));
        assertEquals(Boolean.FALSE, JsonUtility.getJsonBoolean(object, "name", false));
        assertNull(JsonUtility.getJsonObject(object, "list", null));
        assertNull(JsonUtility.getJsonValue(object, "empty", null));
        assertNull(JsonUtility.getJsonString(null, "name", null));

        JSONArray array = JsonUtility.getJsonArray(object, "list", null);
        assertEquals(1, JsonUtility.getArrayObject(array, 0, null).getInt("x"));
        assertNull(JsonUtility.getArrayObject(array, 1, null));
        assertEquals("s", JsonUtility.getArrayString(array, 1, null));
        assertEquals("d", JsonUtility.getArrayString(array, 2, "d"));
        assertEquals("d", JsonUtility.getArrayString(array, 9, "d"));
    }

    @Test
    public void sha1IsTheHmacSha1OfTheDataUnderTheKey() {
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                StringUtility.sha1("The quick brown fox jumps over the lazy dog", "key"));
    }
}
