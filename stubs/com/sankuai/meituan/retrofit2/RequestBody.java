// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

/**
 * A request body held in memory.
 */
public class RequestBody {
    private final byte[] content;
    private final String contentType;

    public RequestBody(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public String contentType() {
        return contentType;
    }

    public long contentLength() {
        return content.length;
    }

    public byte[] content() {
        return content;
    }
}
