/*
 * String helpers: an empty check, a JSON array copied into a list of strings, and two HMAC signers
 * that share one private routine and differ only in the algorithm name.
 */
package org.fentavik.media.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public final class StringUtility {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringUtility() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The strings of a JSON array (other values by their text); null for a null array.
     */
    public static List<String> getStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString gives every element as text instead of skipping values that are not
            // strings, so the list is always as long as the array.
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * HMAC-SHA1 of data (UTF-8) under key, as lower-case hex.
     */
    public static String sha1(String data, String key) {
        return hmac("HmacSHA1", data, key);
    }

    /**
     * HMAC-SHA256 of text (UTF-8) under secret, as lower-case hex: the W-Sign header.
     */
    public static String getWoodoSign(String text, String secret) {
        return hmac("HmacSHA256", text, secret);
    }

    private static String hmac(String algorithm, String data, String key) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            // A null key or null data fails inside the try and comes out as IllegalStateException,
            // as does an algorithm the platform lacks.
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), algorithm));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(UTF_8))) {
                // The mask turns a negative byte such as -1 into 255, printed "ff", and %02x pads
                // 5 to "05". Every byte therefore gives two characters: 40 in all for SHA-1 and 64
                // for SHA-256.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
