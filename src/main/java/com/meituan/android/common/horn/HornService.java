/*
 * Declares Retrofit calls for fetching remote configuration from "horn" and for posting log data.
 * The config GET sends caller-built query and header maps and asks for an uncompressed response
 * through the identity Accept-Encoding header.
 */
package com.meituan.android.common.horn;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

import loader.Status;

/**
 * The log POST uses an absolute URL, so it ignores the client's base URL. The gzip header only
 * labels the body, so callers must compress it first.
 */
public interface HornService {

    /**
     * 获取远程配置
     *
     * @param params 请求参数
     * @param headers 请求头
     */
    @GET("horn")
    @Headers("Accept-Encoding:identity")
    Call<ResponseBody> loadBabelConfig(@QueryMap Map<String, Object> params,
                                       @HeaderMap Map<String, String> headers);

    /**
     * 远程上报log
     *
     * @param body 上报log的body数据
     */
    @Headers("Content-Encoding:gzip")
    @POST("https://report.example/fe_perf")
    Call<Status> postLogData(@Body RequestBody body);

}
