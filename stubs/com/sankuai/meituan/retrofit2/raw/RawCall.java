// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * One request on the wire.
 */
public interface RawCall {
    RawResponse execute() throws IOException;

    interface Factory {
        RawCall get(Request request);
    }
}
