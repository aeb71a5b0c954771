/*
 * Checks whether hosts are reachable and lists this device's IPv4 addresses. ICMP ping is
 * delegated to a NetworkMonitorTools supplied through init. TCP ping opens a socket with a
 * timeout, and checkServerReachable tries ICMP first, then TCP. verifyInputIp validates dotted
 * IPv4 text. The two local-address helpers scan interfaces that are up, not loopback and not
 * virtual.
 */
package com.sankuai.erp.core.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class NetworkMonitorUtil {
    public static final String TAG = "NetworkMonitorUtil";

    /**
     * Set by init. While it is null, ICMPPing, and with it checkServerReachable, throws
     * IllegalStateException.
     */
    public static NetworkMonitorTools mNetworkMonitorTools;

    public static final Logger2 LOGGER = LoggerFactory.getLogger(TAG);

    public static void init(NetworkMonitorTools innerPrinterTools) {
        mNetworkMonitorTools = innerPrinterTools;
    }

    /**
     * ping检测
     *
     * @param ipAddress
     * @return
     */
    public static boolean ICMPPing(String ipAddress) {
        if (mNetworkMonitorTools == null) {
            throw new IllegalStateException("No NetworkMonitorTools ！ You must onInit an NetworkMonitorTools");
        }
        return mNetworkMonitorTools.ICMPPing(ipAddress);
    }


    /**
     * 验证输入的IP格式
     *
     * @param ip 输入的IP地址
     * @return true
     */
    public static boolean verifyInputIp(String ip) {
        if (StringUtil.isEmpty(ip)) {
            return false;
        }
        // A limit of -1 keeps trailing empty fields. "1.2.3.4." therefore splits into five parts
        // and is rejected, where a plain split would give four and accept it.
        String[] ipArray = ip.split("\\.", -1);
        if (ipArray.length != 4) {
            return false;
        } else {
            for (String s : ipArray) {
                int i;
                try {
                    // parseInt accepts a leading sign, so "+1" or "-0" would otherwise pass.
                    // Leading zeros still pass: "010" parses to 10.
                    if (s.startsWith("+") || s.startsWith("-")) {
                        return false;
                    }
                    i = Integer.parseInt(s);
                    // Each octet must lie in 0..255; "256" fails here, and "" fails parseInt.
                    if (0 > i || i > 255) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * TCP 检测
     *
     * @param ip
     * @param port
     * @return
     */
    public static boolean TCPPing(String ip, int port) {
        return TCPPing(ip, port, 2000);
    }

    /**
     * true only if a connection opens within timeOut ms. An unresolved host, a refusal or a
     * timeout makes it false. The finally block closes the socket on both paths, including the
     * early return in catch.
     */
    public static boolean TCPPing(String ip, int port, int timeOut) {
        Socket forWarmup = null;
        try {
            InetSocketAddress request = new InetSocketAddress(ip, port);
            forWarmup = new Socket();
            forWarmup.connect(request, timeOut);
        } catch (Exception e) {
            return false;
        } finally {
            CloseableUtil.close(forWarmup);
        }
        return true;
    }

    /**
     * 检查IP是否可以连接
     *
     * @param ipAddress
     * @param port
     * @return
     */
    public static boolean checkServerReachable(String ipAddress, int port) {
        // || short-circuits, so the TCP attempt, with its 2000 ms default timeout, runs only when
        // ICMP reports false.
        return ICMPPing(ipAddress) || TCPPing(ipAddress, port);
    }

    /**
     * 获取当前局域网所有可用地址ip
     *
     * @return ip地址集合
     */
    public static List<String> getAlLAvailableLocalIpAddress() {
        // getAllLocalIpAddress returns a mutable ArrayList, which lets iterator.remove work below.
        // The empty case instead returns an immutable list.
        List<String> localIps = getAllLocalIpAddress(); //所有本机的ip地址列表
        if (CollectionsUtil.isEmpty(localIps)) {
            return Collections.emptyList();
        }
        //过滤当前局域网不可用的ip地址
        Iterator<String> iterator = localIps.iterator();
        while (iterator.hasNext()) {
            String localIP = iterator.next();
            // Entries come from Inet4Address host strings, so this re-checks them against the IPv4
            // format; any rejected entry is logged and removed.
            if (StringUtil.isEmpty(localIP) || !verifyInputIp(localIP)) {
                LOGGER.warn("filterAvailableLocalIp() localIP : {}", localIP);
                iterator.remove();
            }
        }
        return localIps;
    }

    /**
     * 本机的所有地址
     *
     * @return ip地址
     */
    public static List<String> getAllLocalIpAddress() {
        List<String> localIps = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return localIps;
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface == null) {
                    continue;
                }
                // Loopback, down and virtual interfaces are skipped entirely.
                if (networkInterface.isLoopback() || !networkInterface.isUp() || networkInterface.isVirtual()) {
                    continue;
                }
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // Keeps only IPv4, non-loopback addresses and drops duplicates with a linear
                    // contains check.
                    if (!StringUtil.isEmpty(inetAddress.getHostAddress()) && !localIps.contains(inetAddress.getHostAddress()) && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        localIps.add(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException ends the scan, and the addresses collected so far are still
            // returned.
            LOGGER.error("getLocalIpAddress()", e);
        }
        return localIps;
    }

    /**
     * 获取真实有效的本地IP地址
     *
     * @return
     */
    public static String getLocalIpAddress() {
        // Returns the first qualifying IPv4 address in enumeration order, with the same interface
        // filter as above. Returns null if none is found or a SocketException occurs.
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (null == networkInterfaces) {
                return null;
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (null == networkInterface) {
                    continue;
                }
                if (networkInterface.isLoopback() || !networkInterface.isUp() || networkInterface.isVirtual()) {
                    continue;
                }
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LOGGER.error("getLocalIpAddress()", e);
        }
        return null;
    }

    /**
     * Supplied through init; provides the ICMP check this class cannot perform itself.
     */
    public interface NetworkMonitorTools {

        /**
         * ICMP ping检测
         *
         * @param ip
         * @return
         */
        boolean ICMPPing(String ip);

    }
}
