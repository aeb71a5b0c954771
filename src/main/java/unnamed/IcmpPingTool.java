/*
 * Tests whether a host answers by running the system ping binary for a single echo and treating
 * exit status 0 as reachable.
 */
package unnamed;

import com.sankuai.erp.core.utils.NetworkMonitorUtil;

import java.io.IOException;

/**
 * ICMP PING 工具
 */
public class IcmpPingTool implements NetworkMonitorUtil.NetworkMonitorTools {

    /**
     * ICMP PING 工具，1次ping
     */
    @Override
    public boolean ICMPPing(String ipAddressStr) {
        String cmd = "/system/bin/ping -c 1 " + ipAddressStr;
        Process process = null;
        boolean result = false;
        try {
            process = Runtime.getRuntime().exec(cmd);
            // Blocks until ping exits; any other status, an IOException or an interruption gives
            // false.
            int status = process.waitFor();
            if (status == 0) {
                result = true;
            }
        } catch (InterruptedException | IOException e) {
            result = false;
        } finally {
            // The process is destroyed on every path once it has started.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
