// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

/**
 * An HTTP response with its body converted to T; the body is null unless the code is 2xx.
 */
public class Response<T> {
    private final int code;
    private final String message;
    private final String url;
    private final T body;

    public Response(int code, String message, String url, T body) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public String url() {
        return url;
    }

    public T body() {
        return body;
    }
}
