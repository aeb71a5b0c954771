// Stand-in for part of the com.sankuai.meituan.retrofit2 HTTP client, which no registry serves.
package com.sankuai.meituan.retrofit2;

/**
 * A url put together from its parts.
 */
public class HttpUrl {
    private final String url;

    HttpUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }

    public static class Builder {
        private String scheme = "http";
        private String host;
        private String encodedPath = "/";
        private String query;

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        /**
         * An already escaped path; one not starting with "/" gets one.
         */
        public Builder encodedPath(String encodedPath) {
            this.encodedPath = encodedPath == null || encodedPath.isEmpty() ? "/"
                    : encodedPath.startsWith("/") ? encodedPath : "/" + encodedPath;
            return this;
        }

        /**
         * The query without "?"; null for none.
         */
        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public HttpUrl build() {
            if (host == null) {
                throw new IllegalStateException("host == null");
            }
            return new HttpUrl(scheme + "://" + host + encodedPath + (query != null ? "?" + query : ""));
        }
    }
}
