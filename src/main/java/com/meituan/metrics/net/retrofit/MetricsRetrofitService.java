/*
 * Both POST methods take their target URL per call and send the body with UTF-8 Accept-Charset and
 * gzip Content-Encoding headers, returning a StatusResult call.
 */
package com.meituan.metrics.net.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.AUTODOWNGRADE;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import loader.StatusResult;

public interface MetricsRetrofitService {

    @Headers({"Accept-Charset: UTF-8", "Content-Encoding: gzip"})
    @POST
    Call<StatusResult> postCrashData(@Url String url, @Body RequestBody body);

    /**
     * Matches postCrashData except for the AUTODOWNGRADE annotation, which the retrofit2 library
     * in use interprets.
     */
    @AUTODOWNGRADE
    @Headers({"Accept-Charset: UTF-8", "Content-Encoding: gzip"})
    @POST
    Call<StatusResult> postMetricsData(@Url String url, @Body RequestBody body);
}
