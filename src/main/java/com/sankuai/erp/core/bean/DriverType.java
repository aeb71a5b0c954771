/*
 * Enumerates printer driver kinds, each with an integer code, a name prefix and a flag marking a
 * local driver. Two lookups map a code or a prefix string back to a constant, and both return USB
 * when nothing matches.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * <p>设备管理中的驱动类型，一般根据不同的打印机或端口设置不同的设备驱动类型。</P>
 */
@KeepThis
public enum DriverType {
    /**
     * <p>SUNMI商米的驱动。</P>
     */
    SUNMI(0, "T1-GPIOINT", true),

    /**
     * <p>网络类型打印机。</P>
     */
    NETWORK(1, "NETWORK", false),

    /**
     * <p>USB类型打印机</P>
     */
    USB(2, "USB", false),

    /**
     * <p>待客虚拟打印机</P>
     */
    WAITER_SUMMIT(3, "T1-GPIOINT", true),
    /**
     * <p>串口打印机</P>
     */
    SERIAL(4, "SERIAL", true),
    /**
     * <p>蓝牙打印机类型</P>
     */
    BLUETOOTH(5,"BLUETOOTH",false),
    /**
     * <p>ACR打印机驱动</P>
     */
    ACR(6, "ACR-PRINTER", true),

    /**
     * 蓝迪驱动
     */
    VELLEREL(7, "AIDL_VELLEREL", true),

    /**
     * <p>WINDOWS平板使用的驱动</P>
     */
    WIN_DRIVER(8, "WINDOWS_DRIVER:", false),

    /**
     * <p>调用打印应用打印的驱动</P>
     */
    PRINTER_APP_DRIVER(9, "AIDL_PRINTER_APP", false),

    /**
     * <p>NSD协议打印</P>
     */
    NSD_DRIVER(10, "mtethernetprinter_", false);


    /**
     * <p>驱动类型代号</P>
     */
    public final int type;

    /**
     * <p>记录每个驱动中该驱动的名字前缀</P>
     */
    public final String prefix;

    /**
     * <p>判断该设备是不是本地驱动（在本application中调用的驱动）</P>
     */
    public final boolean localDriver;

    /**
     * <p>通过type代号返回获取不同的驱动对象</P>
     *
     * @return 匹配的驱动类型，找不到时为 {@link #USB}
     */
    public static DriverType fromType(int sType) {
        // Linear scan in declaration order; the codes here are unique, so at most one constant
        // matches.
        for (DriverType type : DriverType.values()) {
            if (sType == type.getType()) {
                return type;
            }
        }
        // Unknown codes such as 11 or -1 yield USB instead of failing.
        return USB;
    }

    /**
     * <p>通过驱动名字前缀返回获取不同的驱动对象</P>
     *
     * @return 匹配的驱动类型，找不到时为 {@link #USB}
     */
    public static DriverType fromType(String prefixDriverType) {
        // Matches when the constant's prefix contains the argument, not when they are equal, so
        // the first constant in declaration order wins. For example "T1" occurs in both SUNMI and
        // WAITER_SUMMIT and returns SUNMI. An empty string occurs in every prefix, so it also
        // returns SUNMI. A null argument makes contains throw NullPointerException.
        for (DriverType type : DriverType.values()) {
            if (type.getPrefix().contains(prefixDriverType)) {
                return type;
            }
        }
        return USB;
    }

    DriverType(int type, String prefix, boolean localDriver) {
        this.type = type;
        this.prefix = prefix;
        this.localDriver = localDriver;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getType() {
        return type;
    }
}
