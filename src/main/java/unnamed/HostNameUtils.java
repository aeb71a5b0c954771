/*
 * Returns the local machine's host name, or "NoName" after logging any exception raised while
 * resolving it.
 */
package unnamed;

import java.net.InetAddress;

public class HostNameUtils {
    public static String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            AppLog.error("WinAnalysisUtils", e);
        }
        return "NoName";
    }
}
