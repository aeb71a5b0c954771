/*
 * Sends HTTP requests through one shared OkHttpClient held in ClientHolder. That client is built
 * once, with custom TLS trust, DNS event reporting, a connection pool and a timeout interceptor.
 * Each request carries a Timeout tag holding its write and read limits. The post helpers form a
 * chain (postBytes, postBytesWithTimeout, postBytesWithHeaders, postBytesSafe, doPost), and only
 * doPost adds the common headers and reports traffic figures to ReportHub and timing to
 * statsListener. The download helpers differ mainly in whether they throw, return null, or stream
 * into a caller's OutputStream.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpTool {
    /**
     * Told the URL and elapsed time of each doPost call, whether it succeeded or failed.
     */
    public static InvokeWatcher statsListener;
    /**
     * Sent as the version header when non-null and non-empty.
     */
    public static String appVersion;
    /**
     * Sent as the pos header unless null, empty or "0".
     */
    public static String positionCode;

    /**
     * Unlike the download helpers, lets request failures propagate as IOException and takes both
     * timeouts from the caller; returns null when there is no response body.
     */
    public static byte[] fetchBytes(HttpUrl url, StateListener listener, int writeTimeout, int readTimeout) throws IOException {
        ResponseBody inputStream;
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(url);
        httpRequestBuilder.tag(Timeout.class, new Timeout(writeTimeout, readTimeout));
        Request request = httpRequestBuilder.build();
        Response response = getClient().newCall(request).execute();
        if (response == null) {
            inputStream = null;
        } else {
            inputStream = response.body();
        }
        if (inputStream == null) {
            return null;
        }
        try {
            // OkHttp reports -1 for an unknown length, so that case reads to end of stream;
            // otherwise the listener is primed with the total as its mode and level 0 before
            // exactly that many bytes are read.
            int contentLength = (int) inputStream.contentLength();
            if (contentLength < 0) {
                return IoUtils.readAllWithListener(inputStream.byteStream(), listener);
            }
            if (listener != null) {
                listener.setMode(contentLength);
                listener.setLevel(0);
            }
            return IoUtils.readFixedLength(inputStream.byteStream(), listener, contentLength);
        } finally {
            // Closing in finally releases the connection even when reading fails.
            inputStream.close();
        }
    }

    /**
     * Returns the raw response bytes, or null when the response has no body, and rethrows failures
     * after reporting them. With null data no body is attached, so the builder's default GET
     * method is used.
     */
    public static byte[] doPost(String url, byte[] data, int readTimeout, Map<String, String> headers, String contentType) throws IOException {
        int dataLength;
        long start = Clock.now();
        if (readTimeout <= 0) {
            // Non-positive read timeouts fall back to 30000; the write timeout is fixed at 10000
            // below.
            readTimeout = 30000;
        }
        // Stays 500 until a response arrives, so a failure report made before any response carries
        // 500.
        int resultCode = 500;
        // Set once the inner handler has reported, so the outer catch does not report the same
        // call twice.
        boolean reported = false;
        if (data == null) {
            dataLength = 0;
        } else {
            dataLength = data.length;
        }
        try {
            try {
                AppLog.infoFormat("HttpTool", "doPost url=%s", url);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                if (data != null) {
                    requestBuilder.post(RequestBody.create(MediaType.parse(contentType), data));
                }
                addCommonParams(requestBuilder);
                requestBuilder.tag(Timeout.class, new Timeout(10000, readTimeout));
                Response response = getClient().newCall(requestBuilder.build()).execute();
                AppLog.debugFormat("HttpTool", "doPost response=%s", response);
                // Taken once execute returns the response headers, before the body is read, so the
                // reported cost excludes body download time.
                int costTime = (int) (Clock.now() - start);
                if (response != null) {
                    ResponseBody responseBody2 = response.body();
                    resultCode = response.code();
                    AppLog.debugFormat("HttpTool", "doPost ret code=%s,body=%s", Integer.valueOf(resultCode), responseBody2);
                    if (responseBody2 != null) {
                        byte[] responseBody;
                        try {
                            responseBody = responseBody2.bytes();
                        } catch (Throwable e) {
                            // Reports 0 response bytes before rethrowing. The outer catch then
                            // skips its own report.
                            ReportHub.reportValues(url, dataLength, 0, costTime, resultCode);
                            reported = true;
                            throw e;
                        }
                        // Example: posting 120 bytes and receiving a 2000-byte body with code 200
                        // after 85 ms reports (url, 120, 2000, 85, 200).
                        ReportHub.reportValues(url, dataLength, responseBody == null ? 0 : responseBody.length, costTime, resultCode);
                        AppLog.debugFormat("HttpTool", "doPost ret body bytes length=%s", Integer.valueOf(data != null ? data.length : 0));
                        return responseBody;
                    }
                }
                // Reached when there is no body; the call is still reported, with a response
                // length of 0.
                ReportHub.reportValues(url, dataLength, 0, costTime, resultCode);
                return null;
            } catch (Exception e2) {
                if (!reported) {
                    // Example: if execute throws before any response, this reports (url,
                    // dataLength, 0, 0, 500) and the exception then reaches the caller.
                    ReportHub.reportValues(url, dataLength, 0, 0, resultCode);
                }
                AppLog.error("HttpTool", "exception1:", e2);
                throw e2;
            }
        } finally {
            // Read once into a local so a concurrent change cannot clear it between the check and
            // the call; the recorded time includes body reading.
            InvokeWatcher watcher = statsListener;
            if (watcher != null) {
                watcher.record(url, Clock.now() - start);
            }
        }
    }

    /**
     * Same reading logic as fetchBytes with fixed timeouts 10000 and 30000, but any Throwable is
     * logged and turned into null, just like a missing body.
     */
    public static byte[] downloadBytes(String url, StateListener listener) {
        ResponseBody inputStream;
        try {
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.tag(Timeout.class, new Timeout(10000, 30000));
            Request request = httpRequestBuilder.build();
            Response response = getClient().newCall(request).execute();
            if (response == null) {
                inputStream = null;
            } else {
                inputStream = response.body();
            }
            if (inputStream == null) {
                return null;
            }
            try {
                int contentLength = (int) inputStream.contentLength();
                if (contentLength < 0) {
                    return IoUtils.readAllWithListener(inputStream.byteStream(), listener);
                }
                if (listener != null) {
                    listener.setMode(contentLength);
                    listener.setLevel(0);
                }
                return IoUtils.readFixedLength(inputStream.byteStream(), listener, contentLength);
            } finally {
                inputStream.close();
            }
        } catch (Throwable e) {
            AppLog.error("HttpTool", e);
            return null;
        }
    }

    /**
     * Returns copyStream's result; a missing body or any exception gives false. The output stream
     * is left open for the caller.
     */
    public static boolean downloadToStream(String url, StateListener listener, OutputStream output) {
        try {
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.tag(Timeout.class, new Timeout(10000, 30000));
            Request request = httpRequestBuilder.build();
            ResponseBody body = getClient().newCall(request).execute().body();
            if (body == null) {
                return false;
            }
            int contentLength = (int) body.contentLength();
            AppLog.infoFormat("HttpTool", "doGet %s size=%d", url, Integer.valueOf(contentLength));
            // try-with-resources closes the body stream on both the unknown-length and
            // known-length paths.
            try (InputStream inputStream = body.byteStream()) {
                if (contentLength < 0) {
                    return IoUtils.copyStream(inputStream, listener, output);
                }
                if (listener != null) {
                    listener.setMode(contentLength);
                    listener.setLevel(0);
                }
                return IoUtils.copyStream(inputStream, listener, contentLength, output);
            }
        } catch (Exception e) {
            AppLog.error("HttpTool", "doGet " + url + " fail", e);
            return false;
        }
    }

    /**
     * Reapplies the host whitelist's defaults and then its trusted hosts; configureClient runs
     * this before building the trust manager.
     */
    public static void resetNetworkState() {
        HostWhitelist.setDefaultConfig();
        HostWhitelist.configureTrustedHosts();
    }

    /**
     * Like downloadBytes, but sets only the listener's mode, not its level, and expects a non-null
     * listener when the length is known.
     */
    public static byte[] downloadBytesWithProgress(String url, StateListener listener) {
        ResponseBody inputStream;
        try {
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.tag(Timeout.class, new Timeout(10000, 30000));
            Request request = httpRequestBuilder.build();
            Response response = getClient().newCall(request).execute();
            if (response == null) {
                inputStream = null;
            } else {
                inputStream = response.body();
            }
            if (inputStream == null) {
                return null;
            }
            try {
                int contentLength = (int) inputStream.contentLength();
                if (contentLength < 0) {
                    return IoUtils.readAllWithListener(inputStream.byteStream(), listener);
                }
                listener.setMode(contentLength);
                return IoUtils.readFixedLength(inputStream.byteStream(), listener, contentLength);
            } finally {
                inputStream.close();
            }
        } catch (Throwable e) {
            AppLog.error("HttpTool", e);
            return null;
        }
    }

    /**
     * Returns the body unclosed, so the caller owns it and must close it to free the connection;
     * errors are logged and give null.
     */
    public static ResponseBody doGetResponse(String url) {
        try {
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.tag(Timeout.class, new Timeout(10000, 30000));
            Request request = httpRequestBuilder.build();
            return getClient().newCall(request).execute().body();
        } catch (Exception e) {
            AppLog.error("HttpTool", "doGet " + url + " fail", e);
            return null;
        }
    }

    public static byte[] postBytes(String url, byte[] data) {
        return postBytesWithTimeout(url, data, 30000);
    }

    public static byte[] postBytesWithTimeout(String url, byte[] data, int readTimeout) {
        return postBytesWithHeaders(url, data, readTimeout, null);
    }

    /**
     * A null string stays null, which doPost turns into a bodiless GET.
     */
    public static byte[] postString(String url, String data, int readTimeout, Map<String, String> headers) {
        byte[] bytes;
        if (data == null) {
            bytes = null;
        } else {
            bytes = data.getBytes(TextUtils2.UTF8);
        }
        return postBytesWithHeaders(url, bytes, readTimeout, headers);
    }

    public static byte[] postBytesWithHeaders(String url, byte[] data, int readTimeout, Map<String, String> headers) {
        return postBytesSafe(url, data, readTimeout, headers, "application/json; charset=utf-8");
    }

    /**
     * Turns any Throwable from doPost into a logged null result.
     */
    public static byte[] postBytesSafe(String url, byte[] data, int readTimeout, Map<String, String> headers, String contentType) {
        try {
            return doPost(url, data, readTimeout, headers, contentType);
        } catch (Throwable e) {
            AppLog.error("HttpTool", "exception2:", e);
            return null;
        }
    }

    public static void addCommonParams(Request.Builder builder) {
        // Example: positionCode "0" or "" adds no pos header, while "12" adds pos: 12.
        if (positionCode != null && !positionCode.isEmpty() && !positionCode.equals("0")) {
            builder.addHeader("pos", positionCode);
        }
        if (appVersion != null && !appVersion.isEmpty()) {
            builder.addHeader("version", appVersion);
        }
    }

    /**
     * The static initializer runs when this holder class is first used, so the network reset and
     * TLS setup happen on the first getClient call.
     */
    public static class ClientHolder {
        public static OkHttpClient client;

        static {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpTool.configureClient(builder);
            // Keeps at most 5 idle connections, each for up to 60 seconds.
            builder.connectionPool(new ConnectionPool(5, 60L, TimeUnit.SECONDS));
            builder.addInterceptor(new TimeoutInterceptor());
            client = builder.build();
        }

        public static OkHttpClient getClient() {
            return client;
        }

        public static OkHttpClient setClient(OkHttpClient okHttpClient) {
            client = okHttpClient;
            return okHttpClient;
        }
    }

    /**
     * Evicts idle pooled connections, logging any error, then clears the holder; getClient then
     * returns null until setClient installs a client, and the request methods need one.
     */
    public static void releaseClient() {
        if (ClientHolder.getClient() != null) {
            try {
                ClientHolder.getClient().connectionPool().evictAll();
            } catch (Exception e) {
                AppLog.error("HttpTool", e);
            }
            ClientHolder.setClient(null);
        }
    }

    public static void setStatsListener(InvokeWatcher listener) {
        statsListener = listener;
    }

    /**
     * The DNS event listener is registered in every case. The custom socket factory and hostname
     * verifier are installed only when a factory could be built; a failure there is logged and
     * leaves OkHttp's defaults.
     */
    public static OkHttpClient.Builder configureClient(OkHttpClient.Builder builder) {
        resetNetworkState();
        DnsFetchListener dnsFetchListener = new DnsFetchListener();
        // The DNS event hook and the trust manager receive the same DnsFetchListener instance.
        final DnsFetchListener dnsListener = dnsFetchListener;
        EventListener connConfig = new EventListener() {
            @Override
            public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                // Each completed lookup reports the domain, its addresses, the fixed code 2 and
                // the current wall-clock time in milliseconds.
                dnsListener.onResolved(domainName, inetAddressList, 2, System.currentTimeMillis());
            }
        };
        try {
            PxX509TrustManager trustManager = new PxX509TrustManager(dnsFetchListener);
            SSLSocketFactory factory = createSslSocketFactory(trustManager);
            if (factory != null) {
                builder.sslSocketFactory(factory, trustManager);
                builder.hostnameVerifier(trustManager);
            }
        } catch (Throwable e) {
            AppLog.error("HttpTool", "initSSLSocketFactory fail", e);
        }
        builder.eventListener(connConfig);
        return builder;
    }

    public static SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) {
        try {
            // Uses the given trust manager as the only one, with no key managers and a fresh
            // SecureRandom; on failure falls back to the platform default factory and returns null
            // only if that also fails.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tm = new TrustManager[]{trustManager};
            sslContext.init(null, tm, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            AppLog.error("HttpTool", e);
            try {
                return SSLContext.getDefault().getSocketFactory();
            } catch (Exception e2) {
                AppLog.error("HttpTool", e2);
                return null;
            }
        }
    }

    public static OkHttpClient getClient() {
        return ClientHolder.getClient();
    }
}
