/*
 * Carries the settings for one HTTP call. They are gathered in a mutable Builder and copied field
 * by field into an HttpRequest by its constructor. Each Builder setter returns the builder so
 * calls can chain, and build() passes the builder to the constructor; only the fields the request
 * keeps reach its getters. Both classes compute a default priority from AccountManager's
 * high-priority flag: 1 when it is set and -1 otherwise. The user agent is never left null,
 * because the constructor, and getUserAgent as a second guard, fall back to
 * UniqueIdGenerator.nextId().
 */
package loader;

import java.io.InputStream;
import java.net.Proxy;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequest {
    public HashMap<String, String> headers;
    public String userAgent;
    public int timeout;
    public InputStream body;
    public String tag;
    public String url;
    public String method;
    public boolean useCache;
    public boolean followRedirects;
    public HostnameVerifier hostnameVerifier;
    public SSLSocketFactory sslSocketFactory;
    /**
     * This initializer runs before the constructor body, so AccountManager is consulted here as
     * well. The constructor then replaces the value with the builder's priority.
     */
    public int priority = (AccountManager.getInstance().isHighPriority() ? (1) : (-1));
    public boolean keepAlive;

    public HttpRequest(Builder builder) {
        this.userAgent = builder.userAgent;
        // A builder that never set a user agent still yields one: a Builder with userAgent null
        // gives a request whose agent is the next UniqueIdGenerator id.
        if (userAgent == null) {
            this.userAgent = UniqueIdGenerator.nextId();
        }
        this.url = builder.url;
        this.tag = builder.tagValue;
        this.method = builder.method;
        // The map is taken by reference, not copied. Once the builder has created it, addHeader on
        // either the builder or this request changes the same map.
        this.headers = builder.headers;
        this.timeout = builder.timeout;
        this.body = builder.body;
        CachePolicy cachePolicy = builder.cachePolicy;
        boolean debug = builder.debug;
        this.useCache = builder.useCache;
        Proxy proxy = builder.proxy;
        int retrySleepMillis = builder.retryCount;
        this.followRedirects = builder.followRedirects;
        String userInfo = builder.cookie;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.sslSocketFactory = builder.sslSocketFactory;
        Object callback = builder.tag;
        String filePath = builder.description;
        this.priority = builder.priority;
        this.keepAlive = builder.keepAlive;
    }

    public int getTimeout() {
        return timeout;
    }

    public InputStream getBodyStream() {
        return body;
    }

    public String getTag() {
        return tag;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Creates the header map on first use, so a request built without headers can still take one.
     * Putting an existing key replaces its value.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public int getPriority() {
        return priority;
    }

    public String getMethod() {
        return method;
    }

    public boolean isUseCache() {
        return useCache;
    }

    /**
     * Repeats the constructor's fallback so the result is non-null even if the public field was
     * cleared later. The generated id is stored, so repeated calls return the same value.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            userAgent = UniqueIdGenerator.nextId();
        }
        return userAgent;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Defaults: method GET, cache policy DISABLED, redirects followed, retryCount 100 and timeout
     * 0, with no headers or body until they are set.
     */
    public static final class Builder {
        public String method = "GET";
        public String url;
        public HashMap<String, String> headers;
        public String userAgent;
        public CachePolicy cachePolicy = CachePolicy.DISABLED;
        public String cookie;
        public boolean debug;
        public Proxy proxy;
        public InputStream body;
        public int timeout;
        public int priority = (AccountManager.getInstance().isHighPriority() ? (1) : -1);
        public boolean followRedirects = true;
        public boolean useCache;
        public boolean keepAlive;
        public int retryCount = 100;
        public HostnameVerifier hostnameVerifier;
        public SSLSocketFactory sslSocketFactory;
        public String tagValue;
        public Object tag;
        public String description;

        public Builder setMethod(String value) {
            this.method = value;
            return this;
        }

        public Builder addHeader(String name, String value) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            headers.put(name, value);
            return this;
        }

        /**
         * Replaces any earlier body with a FormBody built from the given parameters, which the
         * builder holds as the request's InputStream.
         */
        public Builder setBody(HashMap<String, String> params) {
            this.body = new FormBody(params);
            return this;
        }

        public Builder setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        /**
         * Each call builds a new request from the builder's current fields. Because the header map
         * is shared by reference, requests built from one builder share their headers.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        public Builder setUrl(String value) {
            this.url = value;
            return this;
        }

        public Builder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }
    }
}
