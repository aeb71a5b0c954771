// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

import java.io.UnsupportedEncodingException;

/**
 * A response body read whole into memory.
 */
public class ResponseBody {
    private final byte[] content;
    private final String contentType;

    public ResponseBody(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] bytes() {
        return content;
    }

    public String string() throws UnsupportedEncodingException {
        return new String(content, "UTF-8");
    }
}
