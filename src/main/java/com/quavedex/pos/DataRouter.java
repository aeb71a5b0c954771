/*
 * Process-wide key-to-object store backed by one static HashMap. getData and putData lock on the
 * class, and putData returns the value previously stored under the key, or null.
 */
package com.quavedex.pos;

import java.util.HashMap;
import java.util.Map;

public class DataRouter {
    private static final String TAG = "DataRouter";

    private static final Map<String, Object> dataMap = new HashMap<>();

    public static synchronized Object getData(String key) {
        return dataMap.get(key);
    }

    public static synchronized Object putData(String key, Object data) {
        return dataMap.put(key, data);
    }

    /**
     * Returns the live map itself, so reads and writes through it do not take the class lock that
     * getData and putData hold.
     */
    public static Map<String, Object> getDataMap() {
        return dataMap;
    }
}
