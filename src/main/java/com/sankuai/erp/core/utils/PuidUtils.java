/*
 * Builds and parses puid strings that identify printers by connection type. USB puids start with
 * "/", network puids are "ip:port" and bluetooth puids carry a prefix before the MAC address.
 * parseDeviceType classifies a puid by prefix, and the parse methods take the build methods'
 * output apart again.
 */
package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.DriverType;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * puid拼装和解析工具类
 */
public class PuidUtils {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("PuidUtils");

    /**
     * 生成usb打印机的puid 名称
     */
    public static String buildUsbPuid(int vendor, int product, String puid) {
        // For vendor 1155, product 22304 and no puid, the result is "/1155/22304". With puid "abc"
        // it is "/1155/22304/abc". The leading "/" is what parseDeviceType treats as USB.
        StringBuilder sb = new StringBuilder();
        sb.append("/").append(vendor).append("/").append(product);
        if (!StringUtil.isEmpty(puid)) {
            sb.append("/").append(puid);
        }
        return sb.toString();
    }
    public static DriverType parseDeviceType(String puid) {
        // The order of checks matters: the substring checks for serial, bluetooth, sunmi and
        // vellerel run before the USB prefix test. A null puid throws NullPointerException here.
        if (puid.contains(DriverType.SERIAL.getPrefix())) {
            return DriverType.SERIAL;
        }
        if (puid.contains(DriverType.BLUETOOTH.getPrefix())) {
            return DriverType.BLUETOOTH;
        }
        if (puid.contains(DriverType.SUNMI.getPrefix())) {
            return DriverType.SUNMI;
        }
        if (puid.contains(DriverType.VELLEREL.getPrefix())) {
            return DriverType.VELLEREL;
        }
        // 以"/"或USB前缀开头的为USB设备
        if (puid.startsWith("/") || puid.startsWith(DriverType.USB.getPrefix())) {
            return DriverType.USB;
        }

        if (CommonUtils.safeEquals(puid, DriverType.ACR.getPrefix())) {
            return DriverType.ACR;
        } else if (puid.startsWith(DriverType.WIN_DRIVER.getPrefix())) {
            return DriverType.WIN_DRIVER;
        } else if (puid.startsWith(DriverType.NSD_DRIVER.getPrefix())) {
            return DriverType.NSD_DRIVER;
        } else {
            return DriverType.NETWORK;
        }
    }

    /**
     * 生成网络打印机 puid 名称
     *
     * @return 网络打印机 puid 名称
     */
    public static String buildIpPuid(String ip, int port) {
        if (StringUtil.isEmpty(ip)) {
            return "";
        }
        return ip + ":" + port;
    }

    /**
     * 生成蓝牙地址
     *
     * @param macAddress 蓝牙设备地址
     * @return 蓝牙地址
     */
    public static String getBluetoothPuid(String macAddress) {
        if (StringUtil.isEmpty(macAddress)) {
            return "";
        }
        // The separator is a full-width dash, not an ASCII hyphen, so any code that splits this
        // puid must use the same character.
        return "BLUETOOTH－" + macAddress;
    }

    /**
     * 解析蓝牙mac地址
     *
     * @return 蓝牙地址
     */
    public static String getBluetoothMac(String puid) {
        String spe = "";
        if (StringUtil.isEmpty(puid)) {
            return spe;
        }

        if (puid.contains("")) {
            String[] arr = puid.split("");
            if (arr.length > 1) {
                spe = arr[1];
            }
        }

        return spe;
    }

    /**
     * 根据puid解析出ip
     */
    public static String parseIpFromPuid(String puid, String defaultIp) {
        if (!puid.contains(":")) {
            return defaultIp;
        }
        // Returns the text before the first colon. A null puid throws here instead of returning
        // the default.
        return puid.split(":")[0];
    }

    /**
     * 根据puid解析出端口
     */
    public static int parsePortFromPuid(String puid, int defaultPort) {
        if (!puid.contains(":")) {
            return defaultPort;
        }
        String[] arr = puid.split(":");
        // "host:" splits into a single part, because split drops trailing empty strings, so it
        // returns the default.
        if (arr.length < 2) {
            return defaultPort;
        }
        try {
            return Integer.parseInt(arr[1]);
        } catch (NumberFormatException e) {
            // A non-numeric port such as "host:abc" is logged and the default is returned.
            LOGGER.error("parsePortFromPuid()", e);
        }
        return defaultPort;
    }


    /**
     * win打印机去掉前缀取出名称，其它的直接返回。
     */
    public static String parserNameByPuid(String puid) {
        String result = puid;
        if (StringUtil.isEmpty(puid)) {
            return result;
        }
        // Only puids classed as WIN_DRIVER are changed. replaceFirst treats the prefix as a
        // regular expression and removes only its first occurrence.
        if (DriverType.WIN_DRIVER == PuidUtils.parseDeviceType(puid)) {
            // 此处确认是WIN
            result = puid.replaceFirst(DriverType.WIN_DRIVER.getPrefix(), "");
        }
        return result;
    }
}
