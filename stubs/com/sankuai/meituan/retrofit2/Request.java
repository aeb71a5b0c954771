// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One HTTP request: method, url, headers as name/value pairs, and a body or null.
 */
public class Request {
    private final String method;
    private final String url;
    private final List<String[]> headers;
    private final RequestBody body;

    Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
    }

    public String method() {
        return method;
    }

    public String url() {
        return url;
    }

    public List<String[]> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.method = method;
        builder.url = url;
        builder.headers.addAll(headers);
        builder.body = body;
        return builder;
    }

    public static class Builder {
        private String method = "GET";
        private String url;
        private final List<String[]> headers = new ArrayList<>();
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
