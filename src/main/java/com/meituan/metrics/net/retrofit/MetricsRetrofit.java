/*
 * Lazily creates one shared Retrofit client with a base URL, the call factory from
 * CallFactoryHolder and a Gson converter. It turns request bodies into crash or metrics POST
 * calls. getInstance uses double-checked locking on the volatile instance field, so concurrent
 * first callers get the same object. Each post method passes a full URL through @Url, and that URL
 * replaces the base URL for the call.
 */
package com.meituan.metrics.net.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;

import loader.CallFactoryHolder;
import loader.StatusResult;

public class MetricsRetrofit {

    public static volatile MetricsRetrofit instance;
    public Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://dreport.example/")
            .callFactory(CallFactoryHolder.getCallFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static MetricsRetrofit getInstance() {
        if (instance == null) {
            synchronized (MetricsRetrofit.class) {
                if (instance == null) {
                    instance = new MetricsRetrofit();
                }
            }
        }
        return instance;
    }

    public Call<StatusResult> postCrashData(@Body RequestBody body) {
        // A new service proxy is created on each call, while the Retrofit client behind it is
        // shared.
        MetricsRetrofitService retrofitService = retrofit.create(MetricsRetrofitService.class);
        return retrofitService.postCrashData("http://mreport.example/data/collect.json", body);
    }

    public Call<StatusResult> postMetricsData(@Body RequestBody body) {
        MetricsRetrofitService retrofitService = retrofit.create(MetricsRetrofitService.class);
        return retrofitService.postMetricsData("https://dreport.example/", body);
    }
}
