/*
 * Logs each host lookup result and remembers, per thread, the host whose addresses came from cache
 * or a successful network fetch; getRequestId reads that value back on the same thread. Status
 * codes 1 to 5 map to labels, and any other code logs an empty label.
 */
package unnamed;

import java.net.InetAddress;
import java.util.List;

public class DnsFetchListener implements HostResolveListener {
    public final ThreadLocal<String> requestId = new ThreadLocal<>();

    public String getRequestId() {
        return this.requestId.get();
    }

    @Override
    public void onResolved(String str, List<InetAddress> list, int i, long j) {
        // Cleared first so a failed, unsupported or unused lookup leaves no host from an earlier
        // call on this thread.
        this.requestId.remove();
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i2 = 0; i2 < list.size(); i2++) {
                // Joins the addresses with commas, with no leading comma; a null list logs an
                // empty address string.
                sb.append(i2 == 0 ? list.get(i2).getHostAddress() : "," + list.get(i2).getHostAddress());
            }
        }
        String str2 = "";
        if (i == 1) {
            str2 = "cache";
        } else if (i == 2) {
            str2 = "networkSuccess";
        } else if (i == 3) {
            str2 = "networkFail";
        } else if (i == 4) {
            str2 = "notSupport";
        } else if (i == 5) {
            str2 = "notUse";
        }
        if (i == 1 || i == 2) {
            this.requestId.set(str);
        }
        AppLog.info("DefaultDnsListener", "HttpDnsService: [Cat]" + str + " fetchStatus:" + str2 + " ips:" + sb.toString());
    }
}
