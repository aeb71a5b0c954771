/*
 * OkHttp interceptor for per-request timeouts. When the request carries a Timeout tag, the chain
 * is replaced by one using its connect and read timeouts in milliseconds. Untagged requests
 * proceed with the chain's existing timeouts.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Timeout timeout = request.tag(Timeout.class);
        if (null != timeout) {
            chain = chain.withConnectTimeout(timeout.connectTimeout(), TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeout.readTimeout(), TimeUnit.MILLISECONDS);
        }
        return chain.proceed(chain.request());
    }
}
