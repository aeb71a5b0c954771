/*
 * Gathers shared constants for the print code: log tags, driver prefixes, serial and Bluetooth
 * defaults, identifier strings for printers and device models, shell commands for cash drawers, a
 * config file path and a charset. Every member is static final and is set when the class is first
 * loaded.
 */
package com.sankuai.erp.core.bean;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Holds only static members, so callers read them through the class name.
 */
public class PrinterConst {

    /**
     * The log tags are fixed text. The two PTR| tags share a prefix, so filtering logs on that
     * prefix catches both.
     */
    public static final String TAG = "PrintSDK";

    public static final String TAG_SUNMI = "PTR|SUNMI";

    public static final String TAG_TEMPLATE = "PTR|TEMPLATE";

    /**
     * 蓝牙设备的驱动前缀
     */
    public static final String BLUETOOTH_DRIVER_PREFIX = "BLUETOOTH";

    /**
     * 串口设备的驱动前缀
     */
    public static final String SERIAL_DRIVER_PREFIX = "SERIAL";

    /**
     * android系统中串口文件的挂载目录
     */
    public static final String SERIAL_ROOT_PATH = "/dev/";

    /**
     * 通道默认流控大小
     */
    public static final int DEFAULT_CHANNEL_FLOW_SIZE = 512;

    /**
     * 通道默认流控间隔
     */
    public static final int DEFAULT_CHANNEL_FLOW_INTERVAL = 500;

    /**
     * 蓝牙的默认UUID
     */
    public static final UUID BLUETOOTH_UUID_COM = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * 串口打印机默认波特率
     */
    public static final int SERIAL_DEFAULT_BOUND_RATE = 9600;

    /**
     * Unlike the other BRAND_ strings, this one is a plain word with no leading slash, so it does
     * not follow their slash-separated form.
     */
    public static final String BRAND_DELI = "Deli";

    /**
     * The slash-separated BRAND_ strings have one to three segments. This one is the leading text
     * of the next three, so a prefix test against it also matches those.
     */
    public static final String BRAND_GPRINTER = "/26728";

    public static final String BRAND_GPRINTER_58_USB = "/26728/1536";

    public static final String BRAND_GPRINTER_58_BLUETOOTH = "/26728/512";

    public static final String BRAND_GPRINTER_LABEL = "/26728/1280";

    public static final String BRAND_HAOSHUN = "/1155/1803";

    public static final String BRAND_JUNRONG = "/10473/649";

    public static final String BRAND_PUID_RONGTA_OR_AIBAO = "/4070/33054";

    /**
     * Begins with the full text of the constant above, so a prefix or contains test on that
     * constant also matches this one. Test this longer string first when the two must be told
     * apart.
     */
    public static final String BRAND_PUID_FUKUN = "/4070/33054/00130011022DD8DD000012BB";

    public static final String BRAND_GRPINTER_58 = "/1137/85";

    public static final String BRAND_PUID_SPRT = "/1155/22304";

    public static final String ZQ_A8056 = "ZQ-A8056";
    /**
     * 钱箱相关的广播 Action
     */
    public static final String SABAO_N5_CAISHER_ACTION = "android.intent.money_test.action";

    /**
     * 钱箱控制命令
     */
    public static final String SABAO_N5_CAISHER_CMD1 = "echo 0 > /sys/devices/platform/att_test/test";
    /**
     * 钱箱控制命令
     */
    public static final String SABAO_N5_CAISHER_CMD2 = "echo 1 > /sys/devices/platform/att_test/test";

    /**
     * These model strings overlap as prefixes, for example S12, S12M and S12X, so any startsWith
     * or contains test must check the longer ones first.
     */
    public static final String SABAO_S12 = "S12";

    public static final String SABAO_S12M = "S12M";

    public static final String SABAO_S12X = "S12X";

    public static final String SABAO_S25 = "S25";

    public static final String SABAO_S25X = "S25X";

    public static final String SABAO_S26 = "S26";

    public static final String SABAO_S23 = "S23";


    /**
     * Case differs across this group: D1s, N2_d and L1531_d mix upper and lower case, so
     * comparisons against them are case-sensitive unless the caller folds case.
     */
    public static final String D1 = "D1";

    public static final String D1S = "D1s";

    public static final String D1S_D = "D1s_d";

    public static final String D2 = "D2";

    public static final String N2 = "N2";

    public static final String N2_D = "N2_d";

    public static final String L1531 = "L1531";

    public static final String L1531_d = "L1531_d";

    /**
     * 钱箱控制命令
     */
    public static final String DELI_CAISHER_CMD1 = "echo 1 > /sys/class/neostra_gpioctl/dev/gpioctl \n";

    /**
     * 钱箱控制命令
     */
    public static final String DELI_CAISHER_CMD2 = "echo 0 > /sys/class/neostra_gpioctl/dev/gpioctl \n";

    public static final String LIANDI_AECR_C9 = "AECR C9";

    public static final String LIANDI_AECR_C5_PRO = "AECR C5 PRO";

    public static final String T2 = "T2";

    public static final String T1_P_A_CM = "T1Host-P-A-CM";

    /**
     * T1 and DPOS hold lowercase values, unlike most of their neighbours.
     */
    public static final String T1 = "t1host";

    public static final String MT_S1 = "MT-S1";

    public static final String MT_A3D = "MT-A3D";

    public static final String MT_A3S = "MT-A3S";

    public static final String MT_A4 = "MT-A4";

    public static final String MT_A4C = "MT-A4C";

    public static final String MT_A5 = "MT-A5";

    public static final String MT_A1 = "MT-A1";


    public static final String DPOS = "dpos";

    public static final String TPS650 = "TPS650";


    public static final String TPS680 = "TPS680";

    public static final String TPS650_MT1 = "TPS650mt1";

    public static final String TPS682 = "ACR1.1";

    /**
     * 主板串口配置文件
     */
    public static final String MAIN_BOARD_PORT = "/mnt/private/config/mainboardport.config";



    public static final String TPS618A = "MTDP-618A";


    public static final String TPS619A = "MTDP-619A";

    public static final String DCS_26D = "DCS-26D";

    public static final String DCS_26S = "DCS-26S";

    public static final String DCS_S1 = "DCS-S1";

    public static final String ACR_2_0 = "ACR2.0";

    public static final String TPS615 = "TPS615";

    public static final String QBOSSI = "QBOSSI_printer";


    /**
     * GBK 字符集
     */
    public static final Charset GBK = Charset.forName("GBK");
}
