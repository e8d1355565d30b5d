/*
 * Copies a JSON object's top-level entries into a string map.
 */
package com.tapsdk.tapad.internal.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    private JsonUtils() {
    }

    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text, e.g. {"a":1} maps "a" to "1", and
            // nested objects become their JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
