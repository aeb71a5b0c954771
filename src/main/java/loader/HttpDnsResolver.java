/*
 * Resolves host names to DNS records, first from a shared cache and on a miss by an HTTP GET to a
 * fixed query endpoint whose response is parsed by DnsParser. Only non-empty remote results are
 * written back to the cache. Registering with NetworkStateReceiver makes each network change clear
 * the cache and reselect the timeout. That one timeout field is read by queryRemote for both the
 * connect and read limits.
 */
package loader;

import android.text.TextUtils;

import com.meituan.android.httpdns.DnsRecord;
import com.meituan.android.httpdns.DnsResult;
import com.meituan.android.httpdns.NetState;
import com.meituan.android.httpdns.NetworkStateReceiver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

public class HttpDnsResolver implements UploadCallback{
    private static final int TIMEOUT_SHORT = 1000;
    private static final int TIMEOUT_LONG = 10000;

    private String DNS_QUERY_BASE = "http://203.0.113.15/query?version=1&name=";

    public DnsRecordCache cache;
    public int timeout;
    public Proxy proxy;

    /**
     * The timeout starts short and is then overridden by the initial network type. The cache is
     * assigned before registering for network changes, so an onResult clear always finds it set.
     */
    public HttpDnsResolver(StringCallback2 listener, NetState initialType, DnsRecordCache c) {
        this.timeout = TIMEOUT_SHORT;
        applyNetworkTimeout(initialType);
        cache = c;
        NetworkStateReceiver.addListener(this);
    }

    /**
     * Returns null for a null or empty host, the cached list on a hit, and otherwise the remote
     * list. A null or empty remote result returns null and is not cached, so the next call for
     * that host queries the server again.
     */
    public List<DnsRecord> resolve(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        List<DnsRecord> records = cache.getRecords(host);
        if (records != null) {
            return records;
        }

        records = queryRemote(host);
        if (records == null || records.isEmpty()) {
            return null;
        }

        cache.putRecords(host, records);

        return records;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onResult(NetState networkType) {
        // Records resolved before the change are dropped, so each host is fetched again under the
        // new timeout.
        cache.clear();
        applyNetworkTimeout(networkType);
    }

    /**
     * The host is appended to the query URL as it is, without encoding. A malformed URL or any
     * IOException yields null instead of throwing.
     */
    public final List<DnsRecord> queryRemote(String host) {
        String query = DNS_QUERY_BASE + host;
        URL url;

        try {
            url = new URL(query);
        } catch (Throwable e) {
            return null;
        }

        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            if (proxy != null) {
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            connection.setRequestMethod("GET");
            // The same value bounds the connect and the read separately, so a slow reply can take
            // up to about twice the timeout.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);

            if (connection.getInputStream() == null) {
                return null;
            }

            input = new BufferedInputStream(connection.getInputStream());

            output = new ByteArrayOutputStream();
            int n = 0;
            byte[] buffer = new byte[1024];
            // The body is copied in 1024-byte chunks until read returns -1 at end of stream.
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                output.flush();
            }
            // The body is decoded as UTF-8. An unparseable body returns null, and otherwise the
            // records are filtered against the requested host.
            DnsResult result = DnsParser.parseResult(output.toString("UTF-8"));
            if (result == null)
                return null;
            return DnsParser.filterRecords(host, result);
        } catch (IOException e) {
            return null;
        } finally {
            // Streams are closed only if a connection was opened. A failing close is printed and
            // does not replace the method's result.
            if (connection != null) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // slower networks get a longer timeout
    public final void applyNetworkTimeout(NetState networkType) {
        // For example NET_3G gives 10000 ms and NET_WIFI gives 1000 ms. Any other state leaves the
        // current timeout unchanged.
        switch (networkType) {
            case NET_UNKNOWN:
            case NET_2G:
            case NET_3G:
                setTimeout(TIMEOUT_LONG);
                break;
            case NET_WIFI:
            case NET_4G:
                setTimeout(TIMEOUT_SHORT);
                break;
        }
    }
}
