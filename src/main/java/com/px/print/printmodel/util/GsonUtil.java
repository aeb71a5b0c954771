/*
 * Holds one shared Gson that writes null fields and parses leniently, with static wrappers that
 * delegate JSON conversion to it.
 */
package com.px.print.printmodel.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtil {

    /**
     * Gson instances can be shared across threads, so one static instance serves all callers.
     */
    public static final Gson sGson = new GsonBuilder()
            .serializeNulls().setLenient().create();

    public static Gson gson() {
        return sGson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
