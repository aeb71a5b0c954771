/*
 * Lazily builds one shared Gson that serializes nulls and routes JSON conversion through it; each
 * wrapper returns null if no instance is available.
 */
package com.sankuai.erp.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.AppLog;

public class GsonUtil {

    public static volatile Gson JSON_PARSER = null;

    public static String toJson(Object src) {
        Gson gson = getInstance();
        return gson == null ? null : gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = getInstance();
        return gson == null ? null : gson.fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        Gson gson = getInstance();
        if (gson == null) {
            return null;
        }
        // getParameterized builds the type List<clazz>, so the elements are deserialized as clazz.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * Double-checked locking uses a volatile field and a second null check under the lock, so only
     * one instance is stored. The debug log sits outside the lock and can fire more than once.
     */
    public static Gson getInstance() {
        if (JSON_PARSER == null) {
            AppLog.debug("GsonUtil", "GsonUtil getInstance");
            synchronized (GsonUtil.class) {
                if (JSON_PARSER == null) {
                    // serializeNulls makes toJson write null fields as "key": null instead of
                    // omitting them.
                    JSON_PARSER = new GsonBuilder().serializeNulls().create();
                }
            }
        }
        return JSON_PARSER;
    }
}
