// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Sees each request on its way out and may change it or its response.
 */
public interface Interceptor {
    RawResponse intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        /**
         * Hands request to the next interceptor, and from the last one to the network.
         */
        RawResponse proceed(Request request) throws IOException;
    }
}
