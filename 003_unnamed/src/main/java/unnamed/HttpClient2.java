package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

public class HttpClient2 {
    /**
     * volatile keeps the double-checked lock in getInstance from handing another thread a partly
     * built client.
     */
    public static volatile HttpClient2 instance;
    public final yi3 client;

    /**
     * Both builder settings get 30000 ms, that is, 30 seconds.
     */
    public HttpClient2() {
        yi3.b builder = new yi3.b();
        builder.b(30000L, TimeUnit.MILLISECONDS);
        builder.c(30000L, TimeUnit.MILLISECONDS);
        client = builder.a();
    }

    /**
     * The lock is taken only while instance is null. The second check stops two threads from each
     * creating a client.
     */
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
     * This method labels the body as gzip but does not compress it itself.
     */
    public cj3 postGzip(String url, RequestBody body, String contentType) {
        aj3.a httpRequestBuilder = new aj3.a();
        httpRequestBuilder.b(url);
        httpRequestBuilder.b("Accept-Charset", "UTF-8");
        httpRequestBuilder.a("Content-Type", contentType);
        httpRequestBuilder.a("Content-Encoding", "gzip");
        httpRequestBuilder.a(body);
        aj3 connection = httpRequestBuilder.a();
        return client.a(connection).a_4();
    }

    public String postJson(String url, RequestBody requestBody) {
        aj3.a httpRequestBuilder = new aj3.a();
        httpRequestBuilder.b(url);
        httpRequestBuilder.b("Accept-Charset", "UTF-8");
        httpRequestBuilder.a("Content-Type", "application/json;charset=UTF-8");
        httpRequestBuilder.a("Content-Encoding", "gzip");
        httpRequestBuilder.a(requestBody);
        aj3 connection = httpRequestBuilder.a();
        return client.a(connection).a_4().a_7().a();
    }

    /**
     * Unlike postJson, no Content-Encoding header is sent. alternateMethod only selects which
     * builder call attaches the body.
     */
    public String postJsonWithMode(String url, RequestBody requestBody, boolean alternateMethod) {
        aj3.a httpRequestBuilder = new aj3.a();
        httpRequestBuilder.b(url);
        httpRequestBuilder.b("Accept-Charset", "UTF-8");
        httpRequestBuilder.a("Content-Type", "application/json;charset=UTF-8");
        if (alternateMethod) {
            httpRequestBuilder.b(requestBody);
        } else {
            httpRequestBuilder.a(requestBody);
        }
        return client.a(httpRequestBuilder.a()).a_4().a_7().a();
    }

}
