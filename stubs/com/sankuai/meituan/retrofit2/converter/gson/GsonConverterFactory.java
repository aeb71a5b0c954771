// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads JSON response bodies with Gson. A ResponseBody is handed on as it is.
 */
public class GsonConverterFactory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    public Object convert(ResponseBody body, Type type) throws IOException {
        if (type == ResponseBody.class) {
            return body;
        }
        return gson.fromJson(body.string(), type);
    }
}
