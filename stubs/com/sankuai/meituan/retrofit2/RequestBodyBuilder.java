// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

public class RequestBodyBuilder {

    public static RequestBody build(byte[] content, String contentType) {
        return new RequestBody(content, contentType);
    }
}
