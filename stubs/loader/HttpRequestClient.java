// Stand-in for the URL-connection client of the "Shark" network SDK (held in package loader), which no registry serves: connects a plain java.net connection with the SDK's default timeout, sends the account session and the app's name and version, and tries a host again after a failed connect while the interceptor allows it.
package loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequestClient {
    public static final String SESSION_HEADER = "session";

    public static class Builder {
        private StringStore interceptor;
        private Context context;

        /**
         * Asked with the URL's host after a failed connect: contains() says whether the host may
         * be tried again, put() counts the try.
         */
        public Builder setInterceptor(StringStore interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        /**
         * The app whose package name and version go out as the User-Agent.
         */
        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Opens and connects the URL; the session, when there is one, goes in the session header.
         */
        public URLConnection connect(String specUrl, String session) throws IOException {
            URL url = new URL(specUrl);
            String host = url.getHost();
            while (true) {
                URLConnection connection = url.openConnection();
                int timeout = AccountManager.getInstance().getDefaultTimeout();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                String agent = userAgent();
                if (agent != null) {
                    connection.setRequestProperty("User-Agent", agent);
                }
                if (!TextUtils.isEmpty(session)) {
                    connection.setRequestProperty(SESSION_HEADER, session);
                }
                try {
                    connection.connect();
                    return connection;
                } catch (IOException e) {
                    if (interceptor == null || !interceptor.contains(host)) {
                        throw e;
                    }
                    interceptor.put(host);
                }
            }
        }

        private String userAgent() {
            if (context == null) {
                return null;
            }
            String packageName = context.getPackageName();
            try {
                return packageName + "/" + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Throwable e) {
                return packageName;
            }
        }
    }
}
