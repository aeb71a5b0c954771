// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.ResponseBody;

/**
 * A response as it came off the wire.
 */
public class RawResponse {
    private final String url;
    private final int code;
    private final String reason;
    private final ResponseBody body;

    public RawResponse(String url, int code, String reason, ResponseBody body) {
        this.url = url;
        this.code = code;
        this.reason = reason;
        this.body = body;
    }

    public String url() {
        return url;
    }

    public int code() {
        return code;
    }

    public String reason() {
        return reason;
    }

    public ResponseBody body() {
        return body;
    }
}
