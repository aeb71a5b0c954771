/*
 * Wraps one shared OkHttpClient, created lazily under double-checked locking, with 30-second
 * connect and read timeouts. It offers three blocking request helpers. Each sets a UTF-8
 * Accept-Charset and a content type, sends synchronously with execute on the calling thread, and
 * either returns the Response or reads its whole body into a String.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2 {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile HttpClient2 instance;
    public final OkHttpClient client;

    public HttpClient2() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    public static HttpClient2 getInstance() {
        if (instance == null) {
            synchronized (HttpClient2.class) {
                if (instance == null) {
                    instance = new HttpClient2();
                }
            }
        }
        return instance;
    }

    /**
     * The gzip Content-Encoding is only a header, so the body must already be compressed. The
     * caller owns the returned Response and has to close it.
     */
    public Response postGzip(String url, RequestBody body, String contentType) throws java.io.IOException {
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(url);
        httpRequestBuilder.header("Accept-Charset", "UTF-8");
        httpRequestBuilder.addHeader("Content-Type", contentType);
        httpRequestBuilder.addHeader("Content-Encoding", "gzip");
        httpRequestBuilder.post(body);
        Request connection = httpRequestBuilder.build();
        return client.newCall(connection).execute();
    }

    /**
     * Also sends Content-Encoding gzip. body().string() reads the whole body and closes it, and
     * non-2xx replies come back as text rather than as an exception.
     */
    public String postJson(String url, RequestBody requestBody) throws java.io.IOException {
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(url);
        httpRequestBuilder.header("Accept-Charset", "UTF-8");
        httpRequestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8");
        httpRequestBuilder.addHeader("Content-Encoding", "gzip");
        httpRequestBuilder.post(requestBody);
        Request connection = httpRequestBuilder.build();
        return client.newCall(connection).execute().body().string();
    }

    /**
     * Sends PUT when alternateMethod is true and POST otherwise. Unlike postJson, it sets no
     * Content-Encoding header.
     */
    public String postJsonWithMode(String url, RequestBody requestBody, boolean alternateMethod) throws java.io.IOException {
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(url);
        httpRequestBuilder.header("Accept-Charset", "UTF-8");
        httpRequestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8");
        if (alternateMethod) {
            httpRequestBuilder.put(requestBody);
        } else {
            httpRequestBuilder.post(requestBody);
        }
        return client.newCall(httpRequestBuilder.build()).execute().body().string();
    }

}
