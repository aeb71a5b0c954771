package unnamed;

import android.os.Build;
import com.chen.util.NetTool;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;

/**
 * The till's serial number: read for the device reports, and reported once a login knows the
 * user and the machine. The code names no cloud address for the serial report, so the report is
 * written to the log.
 */
public class SnReporter {

    /**
     * Android gives the build's serial. Elsewhere the serial is the hardware address of the first
     * network interface that has one, as hex; the local host name when there is none.
     */
    public static String getSerial(boolean android) {
        if (android) {
            return Build.SERIAL;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(String.format("%02X", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable e) {
            AppLog.error("SnReporter", e);
        }
        return NetTool.getLocalHostName();
    }

    public static void reportSn(long serverDate, String userName, String machineId, boolean android) {
        AppLog.infoFormat("SnReporter", "sn=%s host=%s user=%s machine=%s android=%s serverDate=%s",
                getSerial(android), NetTool.getLocalHostName(), userName, machineId, android, new Date(serverDate));
    }
}
