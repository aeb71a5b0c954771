/*
 * Collects facts about the host's network interfaces through NetworkInterface: IPv4 addresses
 * paired with interface name and MAC, per-interface NetInfo records, and MAC strings. It also
 * opens TCP sockets and checks dotted IPv4 text. getIpv4Interfaces feeds getIpAddresses and
 * getIpAddressesLimit, which comma-join the address element of each triple. getMacs formats
 * hardware addresses, passes them through filterMacAddresses, and falls back to the native
 * getWinMacs when nothing survives. No state is shared, and failures are logged and turned into
 * empty results or null rather than thrown.
 */
package com.chen.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import unnamed.StringList;
import unnamed.AndroidUtils;
import unnamed.IoUtils;
import unnamed.TextUtils2;
import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.NetInfo;

public class NetTool {

    /**
     * Yields one {name, ip, mac} triple per IPv4 address of each non-loopback interface, so an
     * interface with two IPv4 addresses gives two triples with the same name and mac. If an
     * exception occurs, the triples gathered before it are returned.
     */
    public static ArrayList<String[]> getIpv4Interfaces() {
        ArrayList<String[]>list=new ArrayList<String[]> ();
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface nif : Collections.list(nifs)) {
                if(nif.isLoopback()) continue;
                byte[]m=nif.getHardwareAddress();
                Enumeration<InetAddress> nias = nif.getInetAddresses();
                String mac;
                // Only the first six bytes are written, as lowercase colon-separated hex, for
                // example "00:1a:2b:3c:4d:5e". A missing or shorter hardware address leaves mac
                // empty.
                if(m!=null && m.length>5){
                    mac=String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                            m[0],m[1],m[2],m[3],m[4],m[5]);
                }else{
                    mac="";
                }

                if (nias != null) {
                    while (nias.hasMoreElements()) {
                        InetAddress ia = nias.nextElement();
                        if (ia instanceof Inet4Address) {
                            String ip = ia.getHostAddress();
                            list.add(new String[]{nif.getName(),ip,mac});
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("getIP", e);
        }
        return list;
    }

    public static String getLocalHostName() {
        return AndroidUtils.getDeviceSn();
    }

    public static String getUserName() {
        return System.getProperty("user.name");
    }


    /**
     * The int returned by the native call is ignored. If the call throws or cannot be linked,
     * whatever it had already added to the list is returned, possibly nothing.
     */
    public static String[] getWinMacs(){
        List<String> macs=new ArrayList<String >();
        try{
            nativeGetWinMacs(macs);
        }catch(Exception | LinkageError e){
            AppLog.error("NetTool",e);
        }
        return macs.toArray(new String[]{});
    }

    public static native int nativeGetWinMacs(List<String> list);

    /**
     * Builds one NetInfo for every interface, loopback and down ones included. Throwable is
     * caught, so a failure partway through returns the records already added.
     */
    public static NetInfo[] getNetworkInterfaceInfos() {
        List<NetInfo> aoNetInfo = new ArrayList<NetInfo>();
        try {
            Enumeration<NetworkInterface> enumNetworkInterface = NetworkInterface.getNetworkInterfaces();
            while (enumNetworkInterface.hasMoreElements()) {
                NetInfo netInfo = new NetInfo();

                NetworkInterface netif = enumNetworkInterface.nextElement();
                netInfo.setDisplayName(netif.getDisplayName());
                netInfo.setHardwareAddress(netif.getHardwareAddress());
                netInfo.setIndex(AndroidUtils.getNetworkInterfaceId(netif));
                netInfo.setName(netif.getName());
                netInfo.setMtu(netif.getMTU());
                netInfo.setAddresses(getHostAddresses(netif.getInetAddresses()));
                // 0 = up, 1 = down
                netInfo.setState(netif.isUp() ? 0 : 1);
                // A parent is stored as its id text, a space, then its name.
                NetworkInterface netifParent = netif.getParent();
                if (netifParent != null) {
                    netInfo.setParent(
                            AndroidUtils.getNetworkInterfaceId(netifParent) + " " + netifParent.getName());
                }

                aoNetInfo.add(netInfo);
            }
        } catch (Throwable e) {
            AppLog.error("NetTool", e);
        }

        return aoNetInfo.toArray(new NetInfo[aoNetInfo.size()]);
    }

    /**
     * Consumes the enumeration and keeps each host address in order, IPv4 and IPv6 alike. An empty
     * enumeration gives an empty array.
     */
    public static String[] getHostAddresses(Enumeration<InetAddress> enuInetAddress) {
        StringList aoInetAddress = new StringList(8);
        while (enuInetAddress.hasMoreElements()) {
            aoInetAddress.add(enuInetAddress.nextElement().getHostAddress());
        }
        return aoInetAddress.toArray(new String[aoInetAddress.getSize()]);
    }

    /**
     * Returns a connected socket with Nagle's algorithm off, or null on any failure such as an
     * unknown host, refusal or timeout. The timeout is in milliseconds, and zero means no limit
     * for Socket.connect.
     */
    public static Socket connectSocket(String ip, int port, int timeout) {
        Socket s = null;
        try {
            s = new Socket();
            s.connect(new InetSocketAddress(ip, port), timeout);
            s.setTcpNoDelay(true);
            return s;
        } catch (Throwable ignore) {
        }
        IoUtils.closeQuietly(s);
        return null;
    }

    // 得到所有的局域网IP
    public static String getIpAddresses() {
        ArrayList<String[]> as = getIpv4Interfaces();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < as.size(); i++) {
            if (sb.length() > 0)
                sb.append(",");

            sb.append(as.get(i)[1]);
        }
        return sb.toString();
    }

    // 得到所有的局域网IP
    public static String getIpAddressesLimit(int maxCount) {
        ArrayList<String[]> as = getIpv4Interfaces();
        StringBuilder sb = new StringBuilder();
        // Stops after maxCount addresses, so zero or a negative count gives "".
        for (int i = 0; i < as.size() && i < maxCount; i++) {
            if (sb.length() > 0)
                sb.append(",");

            sb.append(as.get(i)[1]);
        }
        return sb.toString();
    }

    public static boolean isValidIp(String strIp) {
        AppLog.debugFormat("NetTool", "verifyInputIp ip = %s", strIp);
        if (TextUtils2.isNullOrEmpty(strIp))
            return false;

        // A limit of -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
        // rejected by the count check.
        String[] segment = strIp.split("\\.", -1);
        if (segment.length != 4)
            return false;

        for (String s : segment) {
            try {
                // Integer.parseInt would accept a leading sign such as "+1", so signs are rejected
                // here first. Leading zeros still pass, and "010" counts as 10.
                if (s.startsWith("+") || s.startsWith("-"))
                    return false;
                int i = Integer.parseInt(s);
                if (!(i >= 0 && i <= 255))
                    return false;

            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    public static String[] getMacs() {
        try {
            Enumeration<NetworkInterface> it = NetworkInterface.getNetworkInterfaces();
            List<String> list = new ArrayList<String>();
            while (it.hasMoreElements()) {
                StringBuilder mac = new StringBuilder();
                NetworkInterface nf = it.nextElement();
                if (nf == null) continue;
                byte[] bs = nf.getHardwareAddress();
                if (bs != null) {
                    for (int i = 0; i < bs.length; i++) {
                        if (i != 0) {
                            mac.append("-");
                        }
                        // Masking makes each byte unsigned, and one-digit values get a leading
                        // zero. Six bytes therefore give 17 characters, such as
                        // "00-1A-2B-3C-4D-5E", which is the length filterMacAddresses keeps.
                        int temp = bs[i] & 0xff;
                        String hstr = Integer.toHexString(temp);
                        if (hstr.length() == 1) {
                            mac.append("0" + hstr);
                        } else {
                            mac.append(hstr);
                        }
                    }
                    // A non-null but empty hardware address adds "", which the filter later drops.
                    list.add(mac.toString().toUpperCase());
                }
            }
            String[] net = new String[list.size()];
            list.toArray(net);
            String[] filterNet = filterMacAddresses(net);
            // The native lookup runs only when enumeration produced no 17-character address.
            if (unnamed.ArrayUtils3.sizeOfObjects(filterNet) == 0) {
                AppLog.warn("NetTool", "start getWinMacs by native");
                filterNet = filterMacAddresses(getWinMacs());
            }
            return filterNet;
        } catch (Exception e) {
            AppLog.debugFormat("NetTool", "getMacs: %s", e);
            return new String[0];
        }
    }

    /**
     * Keeps non-null entries of exactly 17 characters, six two-digit hex bytes plus five
     * separators. Neither the characters nor the separators are checked, so colon and dash forms
     * both pass. Order and duplicates are kept.
     */
    public static String[] filterMacAddresses(String[] originMacAddressArray) {
        AppLog.infoFormat("NetTool", "before the filter, originMacAddressArray = %s",
                ArrayUtils3.joinWithPipe(originMacAddressArray));
        String[] validMacAddressArray = new String[0];
        if (ArrayUtils3.isEmptyArray(originMacAddressArray))
            return validMacAddressArray;

        List<String> validMacAddressList = new ArrayList<String>();
        for (String s: originMacAddressArray) {
            if (s == null)
                continue;

            if (s.length() != 17)
                continue;

            validMacAddressList.add(s);
        }

        if (validMacAddressList.isEmpty()) {
            AppLog.warn("NetTool", "after the filter, validMacAddressList is null");
            return validMacAddressArray;
        }
        // Given a zero-length array, toArray allocates a new array of the list's size.
        validMacAddressArray = validMacAddressList.toArray(validMacAddressArray);
        AppLog.infoFormat("NetTool", "after the filter, validMacAddressArray = %s",
                ArrayUtils3.joinWithPipe(validMacAddressArray));
        return validMacAddressArray;
    }
}
