/*
 * Wraps one lazily built, shared Gson instance and a shared JsonParser, with helpers that read
 * typed values from a JsonObject, parse JSON text, and serialize objects to strings or UTF-8
 * bytes. Every serialize and deserialize helper goes through getGson, so all of them share its
 * field exclusion and byte[] handling.
 */
package com.px.print.common.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.px.print.common.constant.GsonIgnore;
import com.px.print.common.log.PrintLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import unnamed.AppLog;

public class GsonUtil {

    public static Gson gson;

    public static JsonParser parser = new JsonParser();

    /**
     * Only an absent key yields the default. A present key is read with the element's getAs
     * method, which throws if the value cannot be read as that type. The other getters here work
     * the same way but return null for a missing key.
     */
    public static Boolean getBoolean(JsonObject jsonObject, String key, boolean defaultVal) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return defaultVal;
        }
        return jsonElement.getAsBoolean();
    }

    /**
     * Checks the field both before and inside the class lock, so callers skip locking once the
     * instance exists and concurrent first calls build it only once.
     */
    public static Gson getGson() {
        if (gson != null) {
            return gson;
        }
        synchronized (GsonUtil.class) {
            if (gson != null) {
                return gson;
            }
            // The exclusion strategy applies to serialization only: fields annotated with
            // GsonIgnore are left out of JSON output but are still filled when reading through
            // toClass.
            gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(GsonIgnore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).registerTypeAdapter(byte[].class, new JsonSerializer<byte[]>() {
                @Override
                public JsonElement serialize(byte[] src, Type typeOfSrc,
                        JsonSerializationContext context) {
                    // Writes a byte array as one UTF-8 decoded string instead of Gson's default
                    // array of numbers; a null array serializes as null.
                    if (src == null) {
                        return null;
                    }
                    try {
                        return new JsonPrimitive(new String(src, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        AppLog.error(PrintLog.TAG, "", e);
                    }
                    return null;
                }
            }).create();
            return gson;
        }

    }

    public static Integer getInteger(JsonObject jsonObject, String key, int defaultVal) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return defaultVal;
        }
        return jsonElement.getAsInt();
    }

    public static JsonArray getJsonArray(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        return jsonElement.getAsJsonArray();
    }

    public static JsonObject getJsonObject(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        return jsonElement.getAsJsonObject();
    }

    public static Long getLong(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        return jsonElement.getAsLong();
    }

    public static String getString(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        return jsonElement.getAsString();
    }

    /**
     * Serializes with the shared Gson and encodes the JSON text as UTF-8, the reverse of
     * toJsonObject(byte[]).
     */
    public static byte[] toByte(Object src) {
        try {
            return getGson().toJson(src).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.error(PrintLog.TAG, "", e);
        }
        return null;
    }

    public static <T> T toClass(JsonElement json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    public static JsonArray toJsonArray(String json) {
        // The parsed root is cast, so text whose root is not an array fails with
        // ClassCastException; toJsonObject(String) below does the same for a root that is not an
        // object.
        JsonElement jsonElement = parser.parse(json);
        if (jsonElement == null) {
            return null;
        }
        return (JsonArray) jsonElement;
    }

    /**
     * Null bytes return null; otherwise the bytes are decoded as UTF-8 and passed to the String
     * overload.
     */
    public static JsonObject toJsonObject(byte[] json) {
        if (json == null) {
            return null;
        }
        try {
            String jsonStr = new String(json, "UTF-8");
            return toJsonObject(jsonStr);
        } catch (UnsupportedEncodingException e) {
            AppLog.error(PrintLog.TAG, "", e);
        }
        return null;
    }

    public static JsonObject toJsonObject(String json) {
        JsonElement jsonElement = parser.parse(json);
        if (jsonElement == null) {
            return null;
        }
        return (JsonObject) jsonElement;
    }

    public static String toString(Object src) {
        return getGson().toJson(src);
    }

}
