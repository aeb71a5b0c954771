// Stand-in for the monitor and device helper of the "Shark" network SDK (held in package loader), which no registry serves: each request report (command, tunnel, code, sizes, time, ip) is written to the SDK's log (Logger2), as no monitor server is reached here; the device token is the id DeviceIdProvider keeps; network state from ConnectivityManager.
package loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URI;

public class TokenHelper {
    public final Context context;

    public TokenHelper(Context context) {
        this.context = context;
    }

    /**
     * The device token sent when the push channel registers.
     */
    public String getToken() {
        return DeviceIdProvider.getInstance().getId(context);
    }

    /**
     * Whether a network is connected (or connecting).
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            return info != null && info.isConnectedOrConnecting();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * The command a URL is reported under: host and path, without scheme and query.
     */
    public String getCommand(String url) {
        if (url == null) {
            return "";
        }
        try {
            URI uri = URI.create(url);
            String host = uri.getHost() != null ? uri.getHost() : "";
            String path = uri.getPath() != null ? uri.getPath() : "";
            return host + path;
        } catch (IllegalArgumentException e) {
            int query = url.indexOf('?');
            return query >= 0 ? url.substring(0, query) : url;
        }
    }

    public void report(long time, String command, int network, int tunnel, int code, int requestBytes,
                       int responseBytes, int responseTime, String ip) {
        report(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, null, 100);
    }

    public void report(long time, String command, int network, int tunnel, int code, int requestBytes,
                       int responseBytes, int responseTime, String ip, int sampleRate) {
        report(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, null, sampleRate);
    }

    public void report(long time, String command, int network, int tunnel, int code, int requestBytes,
                       int responseBytes, int responseTime, String ip, String extra, int sampleRate) {
        long when = time > 0 ? time : System.currentTimeMillis();
        Logger2.debug("monitor " + when + " " + command + " network=" + network + " tunnel=" + tunnel
                + " code=" + code + " up=" + requestBytes + " down=" + responseBytes
                + " time=" + responseTime + "ms ip=" + ip + (extra != null ? " extra=" + extra : "")
                + " sample=" + sampleRate);
    }
}
