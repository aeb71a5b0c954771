/*
 * Opens HTTP connections through HttpRequestClient with one shared interceptor, built at class
 * load from the static extraHeaders list. setExtraHeaders replaces that list's contents in place,
 * so the interceptor, which holds the same list instance, sees the new headers.
 */
package loader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpSettings {
    public static List<String> extraHeaders = new CopyOnWriteArrayList<String>();
    public static RetryLimiter headerInterceptor = new RetryLimiter(extraHeaders);

    public static HttpURLConnection openConnection(String specUrl) throws IOException {
        HttpRequestClient.Builder builder = new HttpRequestClient.Builder();
        builder.setInterceptor(headerInterceptor);
        return (HttpURLConnection) builder
                .withContext(AppGlobals.getContext())
                .connect(specUrl, AccountManager.getInstance().getSession());
    }

    public static List<String> getExtraHeaders() {
        return extraHeaders;
    }

    public static void setExtraHeaders(List<String> extraHeaders) {
        // A null argument leaves the current headers untouched, while an empty list clears them.
        if (extraHeaders == null) return;
        // Clearing and re-adding are two separate steps, so a concurrent reader may see the list
        // empty between them.
        HttpSettings.extraHeaders.clear();
        HttpSettings.extraHeaders.addAll(extraHeaders);
    }
}
