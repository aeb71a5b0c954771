/*
 * Retrofit service that POSTs a body to the relative path fe_perf with a gzip Content-Encoding
 * header and parses the reply as a Status.
 */
package com.meituan.android.common.kitefly;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;

import loader.Status;

public interface LogUploadService {

    @Headers("Content-Encoding:gzip")
    @POST("fe_perf")
    Call<Status> postLogData(@Body RequestBody body);
}
