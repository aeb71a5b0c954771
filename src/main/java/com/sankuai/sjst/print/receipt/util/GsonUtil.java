/*
 * Holds one shared Gson instance, built lazily on first request, and a shared JsonParser for
 * turning JSON text into Gson's tree types.
 */
package com.sankuai.sjst.print.receipt.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    public static Gson gson;

    public static JsonParser parser = new JsonParser();

    /**
     * Builds the instance on the first call with default GsonBuilder settings; later calls return
     * the same object, and the second null check inside the lock stops two threads that both
     * passed the first check from each building one.
     */
    public static Gson getGson() {
        if (gson != null) {
            return gson;
        }
        synchronized (GsonUtil.class) {
            if (gson != null) {
                return gson;
            }
            gson = new GsonBuilder()
                    .create();
        }
        return gson;
    }

    /**
     * Null text gives null; text whose root is not a JSON object makes getAsJsonObject throw.
     */
    public static JsonObject parseJsonObject(final String json) {
        if (json == null) {
            return null;
        }
        return parser.parse(json).getAsJsonObject();
    }

    /**
     * Each element is read with getAsString, so an array such as [1, "a"] yields the strings "1"
     * and "a".
     */
    public static List<String> toList(JsonArray array) {
        List<String> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }
}
