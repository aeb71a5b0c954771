package unnamed;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.sankuai.erp.core.utils.NetworkUtils;

/**
 * The print stack's network tool on Android: the gateway address that DHCP handed to this device
 * (dotted form), or null while there is no context or no lease.
 */
public enum GatewayNetworkTool implements NetworkUtils.NetworkTool {
    INSTANCE;

    @Override
    public String getGateWay() {
        Context context = AndroidPrinterEnvironment.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            if (dhcp == null || dhcp.gateway == 0) {
                return null;
            }
            int ip = dhcp.gateway;
            // DhcpInfo keeps the address in network order read as little-endian: lowest byte first.
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
