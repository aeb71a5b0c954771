/*
 * Compresses a log string with gzip and posts it as an octet-stream body through a lazily built
 * HTTP service, retrying some client errors after growing sleeps. createService builds the client
 * and upload caches it in service. The client's interceptor can redirect each request to a mock
 * host while the debug flag is on. upload clones and executes the call and reads an application
 * status code from a 200 body. It reports the outcome as ExpiryInfo, and backoff picks each sleep
 * from the remaining attempt count. Because backoff sleeps, upload blocks the calling thread, in
 * the worst case for about a minute.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.LogUploadService;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.zip.GZIPOutputStream;

public class LogUploader2 {

    public Context context;
    /**
     * Created on the first upload by createService and then reused; a value assigned from outside
     * is used as is.
     */
    public LogUploadService service;
    /**
     * Optional transport; when it is null, createService falls back to a URL-connection call
     * factory.
     */
    public RawCall.Factory callFactory;

    public LogUploader2(Context context, RawCall.Factory callFactory) {
        this.context = context;
        this.callFactory = callFactory;
    }

    public static Context getContext(LogUploader2 uploader) {
        return uploader.context;
    }

    /**
     * 报文最大尝试发送次数
     */
    public final int getAttemptCount() {
        // Delegates to getMaxAttempts, so it returns 3, which upload uses as its starting retry
        // budget.
        return getMaxAttempts();
    }
    /**
     * 默认重试等待时间, 60秒
     */
    public final long getTimeoutMillis() {
        // backoff uses this only when the attempt count is not 1, 2 or 3.
        return 60000L;
    }

    /**
     * Builds a new client on every call; upload calls it only while service is null, so one
     * uploader normally builds it once.
     */
    public final LogUploadService createService() {
        RawCall.Factory factory = callFactory;
        if (factory == null) {
            factory = UrlConnectionCallFactory.create();
        }
        return new Retrofit.Builder()
                .baseUrl("https://report.example/")
                .callFactory(factory)
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(
                        new Interceptor() {
                            @Override
                            public RawResponse intercept(Chain chain) throws IOException {
                                Request original = null;
                                try {
                                    original = chain.request();
                                    // 调试模式下将请求转发到 mock 服务
                                    if (DebugConfig.mockEnabled) {
                                        String url = original.url();
                                        URI uri = new URI(url);
                                        HttpUrl.Builder builder =
                                                (new HttpUrl.Builder())
                                                        .scheme("http")
                                                        .host("appmock.example")
                                                        .encodedPath(uri.getRawPath())
                                                        .query(uri.getRawQuery());
                                        Request.Builder request =
                                                original.newBuilder()
                                                        .url(builder.build().toString())
                                                        .addHeader("MKOriginHost", uri.getHost())
                                                        .addHeader("MKScheme", uri.getScheme())
                                                        .addHeader("MKTunnelType", "http")
                                                        .addHeader("MKAppID", "MOCK_APP_ID");
                                        String union =
                                                DeviceIdProvider.getInstance().getId(LogUploader2.getContext(LogUploader2.this));
                                        // The id header is added only when the provider returns a
                                        // non-empty id.
                                        if (!TextUtils.isEmpty(union)) {
                                            request.addHeader("mkunionid", union);
                                        }

                                        // original is replaced only here, so an exception earlier
                                        // in the rewrite leaves the request unchanged and it still
                                        // proceeds.
                                        original = request.build();
                                    }
                                } catch (Throwable e) {
                                }

                                return chain.proceed(original);
                            }
                        })
                .build()
                .create(LogUploadService.class);
    }

    /**
     * Returns null on empty input, on a compression failure, when no call is produced, when the
     * response or its 200 body is missing, or on an exception; otherwise it returns ExpiryInfo.
     */
    public ExpiryInfo upload(String log) {
        byte[] data = null;
        if (TextUtils.isEmpty(log)) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(log.getBytes("UTF-8"));
            gzipOutputStream.flush();
            // Closing the gzip stream writes its trailer, so toByteArray must follow it or the
            // data would be cut short.
            gzipOutputStream.close();
            byteArrayOutputStream.close();
            data = byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            LogUtils.error("FLY_DEBUG", "LogUploader triggerNetOpt", e);
        } finally {
            // Runs even after the explicit closes above; closing these streams a second time has
            // no effect.
            try {
                byteArrayOutputStream.close();
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }
            } catch (IOException e) {
                LogUtils.error("FLY_DEBUG", "LogUploader triggerNetOpt", e);
            }
        }
        if (data == null) {
            return null;
        }
        RequestBody requestBody = RequestBodyBuilder.build(data, "application/octet-stream");
        // Despite its name, this holds the compressed body length in bytes, which ends up in
        // ExpiryInfo.timestamp.
        long logTimestamp = requestBody.contentLength();
        if (service == null) {
            service = createService();
        }
        Call call = service.postLogData(requestBody);
        if (call == null) {
            return null;
        }
        int attempts = getAttemptCount();
        int httpCode = -1;
        int statusCode = -1;
        while (true) {
            boolean expired = false;
            try {
                // A call can be executed only once, so each attempt runs a fresh clone and the
                // call from postLogData itself is never executed.
                call = call.clone();
                Response response = call.execute();

                if (response == null) {
                    backoff(attempts);
                    return null;
                }
                httpCode = response.code();
                LogUtils.debug("FLY_DEBUG", "loguploader url:" + response.url());
                LogUtils.debug("FLY_DEBUG", "loguploader httpCode:" + httpCode);
                LogUtils.debug("FLY_DEBUG", "loguploader message:" + response.message());
                if (httpCode == 200) {
                    if (response.body() != null) {
                        Status status = (Status) response.body();
                        statusCode = status.statusCode;
                        LogUtils.debug("FLY_DEBUG", "loguploader statusCode:" + statusCode);
                    } else {
                        backoff(attempts);
                        return null;
                    }
                    // expired marks only that the server answered 200 with a body, whatever its
                    // statusCode is.
                    expired = true;
                }
            } catch (Throwable e) {
                // An exception ends the upload with null and no retry; the single wait is skipped
                // only when both codes already read 200.
                if (httpCode != 200 || statusCode != 200) {
                    backoff(attempts);
                }
                return null;
            }
            if (httpCode == 200) {
                // A 200 whose body status is not 200 still waits once, but it returns a result
                // with expired true.
                if (statusCode != 200) {
                    backoff(attempts);
                }
            } else if (httpCode < 500 && httpCode != 413) {
                backoff(attempts);
                if (attempts > 1 && !Thread.currentThread().isInterrupted()) {
                    attempts -= 1;
                    continue;
                }
            } else {
                // 5xx replies and 413 wait once and are not retried.
                backoff(attempts);
            }
            ExpiryInfo info = new ExpiryInfo();
            info.expired = expired;
            info.timestamp = logTimestamp;
            return info;
        }
    }

    /**
     * Maps the remaining attempts to a sleep of 3 to 500 ms, 2 to 5 s and 1 to 50 s; any other
     * count sleeps getTimeoutMillis.
     */
    public final void backoff(int attempts) {
        try {
            long timeout;
            switch (attempts) {
                case 3:
                    timeout = 500;
                    break;
                case 2:
                    timeout = 5000;
                    break;
                case 1:
                    timeout = 50000;
                    break;
                default:
                    timeout = getTimeoutMillis();
                    break;
            }
            // If the interrupt flag is already set, sleep throws at once, so a thread that has
            // been interrupted skips these waits.
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so the isInterrupted check in upload stops further
            // retries.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 报文最大尝试发送次数
     */
    public final int getMaxAttempts() {
        // getAttemptCount returns this same value.
        return 3;
    }

}
