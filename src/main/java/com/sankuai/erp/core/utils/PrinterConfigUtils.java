/*
 * Sends commands to network printers on TCP port 9100 to change a printer's IP address or to read
 * its identification strings. To change an IP, changePrinterIp validates the new address, picks a
 * brand from PRINTER_BRAND_ENUM by key, lets that brand build the byte command and writes it to
 * the printer's current address. To identify a printer, queryNetworkPrinterIdentification opens
 * one connection and runs six queries through queryNetworkPrinterInfo in sequence. Every socket
 * and stream is closed in a finally block, and network failures are logged and turned into false
 * or null.
 */
package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.PrinterIpChangeBrand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 打印机配置信息
 *
 */
public class PrinterConfigUtils {
    public static final String TAG = "PrinterConfigUtils";
    public static final Logger2 LOGGER = LoggerFactory.getLogger(TAG);

    // 查询打印机信息的命令
    public static final byte[] QUERY_PRINTER_ID = {};
    /**
     * Each query array is written unchanged by queryNetworkPrinterInfo, which reads back only the
     * reply that follows it.
     */
    public static final byte[] QUERY_PRINTER_ROM = {};
    public static final byte[] QUERY_PRINTER_FIRMWARE = {};
    public static final byte[] QUERY_MANUFACTURE_NAME = {};
    public static final byte[] QUERY_PRINTER_NAME = {};
    public static final byte[] QUERY_PRINTER_SN = {};


    /**
     * 打印机品牌
     *
     */
    public enum PRINTER_BRAND_ENUM {

        /**
         * Each anonymous CommandInterface reads its own constant's commands field when getCommand
         * runs, not while the constant is being built, so the enum is fully initialised by the
         * time the prefix is used.
         */
        SPRT_BRAND(new PrinterIpChangeBrand("", ""),
                new byte[]{}, new CommandInterface() {
            @Override
            public byte[] getCommand(String newIp) {
                return getIpChangeCommand1(SPRT_BRAND.commands, newIp);
            }
        }),
        /**
         * 佳博
         */
        JIABO_BRAND(new PrinterIpChangeBrand("jiabo", ""),
                new byte[]{}, new CommandInterface() {
            @Override
            public byte[] getCommand(String newIp) {
                return getIpChangeCommand1(JIABO_BRAND.commands, newIp);
            }
        }),

        /**
         * 蚨坤
         */
        FUKUN_BRAND(new PrinterIpChangeBrand("fukun", ""),
                new byte[]{}, new CommandInterface() {
            @Override
            public byte[] getCommand(String newIp) {
                // This brand builds its command with the second format, which adds a trailing
                // check byte after the four address bytes.
                return getIpChangeCommand2(FUKUN_BRAND.commands, newIp);
            }
        }),

        /**
         * 其他，不提供修改IP
         */
        OTHER(new PrinterIpChangeBrand("none", ""), new byte[0], null);

        public PrinterIpChangeBrand printerIpChangeBrand;
        public byte[] commands;
        public CommandInterface commandInterface;

        PRINTER_BRAND_ENUM(PrinterIpChangeBrand printerIpChangeBrand, byte[] commands
                , CommandInterface commandInterface) {
            this.printerIpChangeBrand = printerIpChangeBrand;
            this.commands = commands;
            this.commandInterface = commandInterface;
        }

        /**
         * Returns one entry per constant in declaration order, including OTHER, so any list built
         * from it also offers the no-change choice.
         */
        public static List<PrinterIpChangeBrand> getBrands() {
            List<PrinterIpChangeBrand> printerIpChangeBrands = new ArrayList();
            for (PRINTER_BRAND_ENUM printer_brand_enum : PRINTER_BRAND_ENUM.values()) {
                printerIpChangeBrands.add(printer_brand_enum.printerIpChangeBrand);
            }
            return printerIpChangeBrands;
        }

        /**
         * The first constant whose brand key equals the argument wins. A null or unknown key
         * matches nothing, because equals(null) is false, and falls back to OTHER.
         */
        public static PRINTER_BRAND_ENUM getPrintByBranKey(String brandKey) {
            for (PRINTER_BRAND_ENUM printer_brand_enum : PRINTER_BRAND_ENUM.values()) {
                if (printer_brand_enum.printerIpChangeBrand.getBrandKey().equals(brandKey)) {
                    return printer_brand_enum;
                }
            }

            return OTHER;
        }

        /**
         * OTHER has no CommandInterface, so it yields an empty array instead of throwing.
         */
        public byte[] getIpChangeCommand(String newIp) {
            return commandInterface != null ? commandInterface.getCommand(newIp) : new byte[0];
        }

        public interface CommandInterface {
            byte[] getCommand(String newIp);
        }
    }

    /**
     * 修改打印机的IP
     *
     * @param brandKey 打印机品牌
     * @param oldIP    打印机当前IP
     * @param newIP    打印机新IP
     * @return true:修改IP命令下单成功 ，否则失败。这里只判断命令是否下单成功，并不是代表IP修改成功。真实的IP修改成功需要去查询打印机实际的IP.
     */
    public static boolean changePrinterIp(String brandKey, String oldIP, String newIP) {
        LOGGER.info("changePrinterIP()  oldIP -> {} newIP -> {}", oldIP,  newIP);

        // Validation runs before any command is built, and it includes a network probe of the new
        // address.
        if (isInValidInputIp(newIP)) {
            return false;
        }
        PRINTER_BRAND_ENUM printer_brand_enum = PRINTER_BRAND_ENUM.getPrintByBranKey(brandKey);

        // An IllegalArgumentException from the brand's command builder is not caught here and
        // reaches the caller.
        final byte[] command = printer_brand_enum.getIpChangeCommand(newIP);

        // 发送修改IP命令的命令
        return sendPrinterIpCommand(oldIP, command);
    }

    /**
     * 得到修改IP的命令1：命令前缀后接IP的四段
     *
     * @param commands 命令前缀
     * @param newIP    新IP
     * @return 完整命令
     */
    public static byte[] getIpChangeCommand1(byte[] commands, String newIP) {
        String[] address = newIP.split("\\.");

        if (address.length != 4) {
            throw new IllegalArgumentException("wrong format ip address");
        }

        // 命令长度和IP地址段的长度和
        ByteBuffer byteBuffer = ByteBuffer.allocate(commands.length + address.length);
        // The buffer holds exactly the prefix plus one byte per segment, so array() returns the
        // whole command with no unused tail.
        try {
            int IP1 = Integer.parseInt(address[0]);
            int IP2 = Integer.parseInt(address[1]);
            int IP3 = Integer.parseInt(address[2]);
            // The byte cast keeps the low eight bits. For example, 192 becomes -64, which is the
            // same 0xC0 on the wire, and 300 would become 44.
            int IP4 = Integer.parseInt(address[3]);
            // command1
            byteBuffer.put(commands);
            // IP1
            byteBuffer.put((byte) IP1);
            // IP2
            byteBuffer.put((byte) IP2);
            // IP3
            byteBuffer.put((byte) IP3);
            // IP4
            byteBuffer.put((byte) IP4);

            return byteBuffer.array();
        } catch (NumberFormatException e) {
            // A non-numeric segment is reported as the same IllegalArgumentException as a wrong
            // segment count, with the parse error kept as the cause.
            throw new IllegalArgumentException("wrong format ip address", e);
        }
    }


    /**
     * 得到修改IP的命令2：命令前缀后接IP的四段和一个校验字节
     *
     * @param commands 命令前缀
     * @param newIP    新IP
     * @return 完整命令
     */
    public static byte[] getIpChangeCommand2(byte[] commands, String newIP) {
        String[] address = newIP.split("");

        if (address.length != 4) {
            throw new IllegalArgumentException("wrong format ip address");
        }
        // 命令长度和IP地址段的长度和
        ByteBuffer byteBuffer = ByteBuffer.allocate(commands.length + address.length + 1);
        // The buffer has one byte more than the first format, to hold the check byte.
        try {
            int IP1 = Integer.parseInt(address[0]);
            int IP2 = Integer.parseInt(address[1]);
            int IP3 = Integer.parseInt(address[2]);
            int IP4 = Integer.parseInt(address[3]);
            // command
            byteBuffer.put(commands);
            // IP1
            byteBuffer.put((byte) IP1);
            // IP2
            byteBuffer.put((byte) IP2);
            // IP3
            byteBuffer.put((byte) IP3);
            // IP4
            byteBuffer.put((byte) IP4);
            // 校验字节：四段IP异或后再异或0x76
            byteBuffer.put((byte) (IP1 ^ IP2 ^ IP3 ^ IP4 ^ 0x76));

            // For segments 192, 168, 1 and 100, the check byte is 0xC0^0xA8^0x01^0x64^0x76 = 0x7B.
            return byteBuffer.array();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("wrong format ip address", e);
        }
    }

    /**
     * @param newIP 检验新的IP地址的合法性
     * @return true 无效，  false 有效
     */
    public static boolean isInValidInputIp(String newIP) {

        // 新IP的格式不符合标准
        if (!NetworkMonitorUtil.verifyInputIp(newIP)) {
            LOGGER.warn("changePrinterIP() 新IP地址格式不相符");
            return true;
        }

        // This runs only after the format check, and it also ensures the later per-segment parsing
        // sees exactly four parts.
        String[] address = newIP.split("\\.");
        if (address.length != 4) {
            LOGGER.warn("changePrinterIP() 新IP地址格式不相符 address.length = {}", address.length);
            return true;
        }

        // 新IP已经被占用
        if (NetworkMonitorUtil.checkServerReachable(newIP, 9100)) {
            // Any device already answering on port 9100 at the new address means the address is
            // taken. This is the only check here that touches the network, so it runs last.
            LOGGER.warn("changePrinterIP() 新IP地址已经被占用");
            return true;
        }

        // The return value is inverted: false means the address is usable, and changePrinterIp
        // aborts on true.
        return false;
    }

    /**
     * 获取普通网络打印机的标识信息
     *
     * @param ip ip地址，不包含端口号
     * @return {@link PrinterIdentification}
     */
    public static PrinterIdentification queryNetworkPrinterIdentification(String ip) {
        // A null or empty address returns null without opening a socket.
        if (StringUtil.isEmpty(ip)) {
            return null;
        }
        PrinterIdentification printerIdentification = new PrinterIdentification();
        // The socket is created outside the try block so the finally block can close it even when
        // connecting fails.
        Socket socket = new Socket();
        InputStream is = null;
        OutputStream os = null;
        try {
            // 3S 内无法连通打印机
            socket.connect(new InetSocketAddress(ip, 9100), 3000);
            is = socket.getInputStream();
            os = socket.getOutputStream();
            // The one-second read timeout applies to every query below. A printer that does not
            // answer raises a timeout, which the catch block turns into a null result for the
            // whole identification.
            socket.setSoTimeout(1000);
            // 查询打印机的型号（Printer-ID）
            printerIdentification.setPrinterId(queryNetworkPrinterInfo(is, os, QUERY_PRINTER_ID, 1));
            // 查询ROM名称/ID（ROM-ID）
            printerIdentification.setRomID(queryNetworkPrinterInfo(is, os, QUERY_PRINTER_ROM, 1));
            // 查询打印固件（Firmware-ID）
            printerIdentification.setFirmwareID(queryNetworkPrinterInfo(is, os, QUERY_PRINTER_FIRMWARE, 1));
            // 查询打印机制造商名称
            printerIdentification.setManufacturerName(queryNetworkPrinterInfo(is, os, QUERY_MANUFACTURE_NAME, 2));
            // 查询打印机名称
            printerIdentification.setPrinterName(queryNetworkPrinterInfo(is, os, QUERY_PRINTER_NAME, 2));
            // 查询打印机序列号
            printerIdentification.setSn(queryNetworkPrinterInfo(is, os, QUERY_PRINTER_SN, 2));
            // The queries share one connection and run in a fixed order, each reading only the
            // reply to its own command. Reordering them changes which reply lands in which field.
            return printerIdentification;
        } catch (Exception e) {
            LOGGER.error("queryNetworkPrinterIdentification()", e);
            return null;
        } finally {
            // Both streams and then the socket are closed on the success path and the failure path
            // alike.
            CloseableUtil.close(is);
            CloseableUtil.close(os);
            CloseableUtil.close(socket);
        }
    }

    public static String queryNetworkPrinterInfo(InputStream is, OutputStream os, byte[] cmd, int n) throws IOException {
        // Missing streams yield an empty string instead of an exception.
        if (is == null || os == null) {
            return "";
        }
        os.write(cmd);
        os.flush();
        // A single read of at most 32 bytes is taken as the whole reply.
        byte[] bytes = new byte[32];
        int len = is.read(bytes);
        // n is a one-based start position: 1 keeps the reply from its first byte, and 2 drops the
        // first byte. trim removes surrounding spaces and control characters.
        return new String(bytes, n - 1, len).trim();
    }

    /**
     * * 往网络打印机发送设置IP的命令
     *
     * @param oldIP   待修改的网络打印机IP
     * @param command 设置IP的命令
     * @return true -- 发送成功，否则发送失败, 这里的成功只是表示IP修改命令下发成功，IP是否真实修改成功需要在下一个阶段进行查询IP
     */
    public static boolean sendPrinterIpCommand(String oldIP, byte[] command) {

        // The socket is created outside the try block so the finally block can close it even when
        // connecting fails.
        Socket socket = new Socket();
        InputStream is = null;
        OutputStream os = null;
        try {
            // 3S 内无法连通打印机
            socket.connect(new InetSocketAddress(oldIP, 9100), 3000);
            is = socket.getInputStream();

            os = socket.getOutputStream();

            socket.setSoTimeout(5000);

            // Nothing is read back, so success here means only that the bytes were written and
            // flushed.
            os.write(command, 0, command.length);
            os.flush();
        } catch (Exception e) {
            LOGGER.error("sendPrinterIpCommand()", e);

            return false;
        } finally {
            CloseableUtil.close(is);
            CloseableUtil.close(os);
            CloseableUtil.close(socket);
        }
        // This is reached only when connecting, writing and flushing all completed without an
        // exception.
        return true;
    }
}
