/*
 * Asks a network printer for its identity over TCP port 4000. It sends the query instruction
 * bytes, reads a 5-byte header holding the payload length, and reads that many bytes as JSON. The
 * JSON is parsed into a PrinterInfoBean through GsonUtil and converted to an NsdPrintInfo. An
 * IOException, a bad header or a missing model and brand all yield null. The caller's port only
 * ends up in the result; it is not used for the query.
 */
package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.nsd.PrinterInfoBean;
import com.sankuai.erp.core.parser.instruction.SNBCNsdEscInstructionSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class NsdPrinterUtils {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("NsdPrinterUtils");

    /**
     * 根据指令查询打印机信息指令的端口号
     */
    public static final int NSD_PRINTER_QUERY_INFO_PORT = 4000;

    /**
     * 超时时间
     */
    public static final int SOCKET_SO_TIMEOUT = 5000;
    /**
     * Connect timeout in ms; SOCKET_SO_TIMEOUT then bounds each read.
     */
    public static final int SOCKET_CONNECT_TIMEOUT = 3000;

    /**
     * 查询服务器上的打印机信息
     *
     * @param puid
     * @param ip
     * @param port 打印机主端口号，用来作为printerInfo里面的端口号
     * @return
     */
    public static NsdPrintInfo queryPrintInfo(String puid, String ip, int port) {

        LOGGER.info("queryPrintInfo() -> serviceName = {},ip = {},port = {}", puid, ip, port);

        SNBCNsdEscInstructionSet instructionSet = new SNBCNsdEscInstructionSet();

        // Created before the try so the finally block can close it whether or not connect
        // succeeds.
        Socket socket = new Socket();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        PrinterInfoBean printerInfoBean = null;
        NsdPrintInfo nsdPrintInfo = null;
        try {

            socket.connect(new InetSocketAddress(ip, NSD_PRINTER_QUERY_INFO_PORT), SOCKET_CONNECT_TIMEOUT);

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            socket.setSoTimeout(SOCKET_SO_TIMEOUT);
            // queryPrinterInfo() is called twice, once for the bytes and once for the length, so
            // both calls must return the same content.
            outputStream.write(instructionSet.queryPrinterInfo(), 0, instructionSet.queryPrinterInfo().length);
            outputStream.flush();
            // -1 means a short or unexpected header. With that or a zero length, printerInfoBean
            // stays null and the method returns null.
            int dataLen = getTtlDataLen(inputStream);
            if (dataLen > 0) {
                printerInfoBean = getTtlDataContent(inputStream, dataLen);
                LOGGER.info("covertPrinterInfoBeanToPrinterNsdInfo->printerInfoBean={}", printerInfoBean);
            }
        } catch (IOException e) {
            LOGGER.info("queryAndCacheInfo->信息失败", e);
        } finally {
            CloseableUtil.close(inputStream);
            CloseableUtil.close(outputStream);
            CloseableUtil.close(socket);
        }
        // Conversion runs after the finally block, so the socket is already closed; a null bean
        // gives a null result.
        nsdPrintInfo = covertPrinterInfoBeanToPrinterNsdInfo(puid, ip, port, printerInfoBean);
        return nsdPrintInfo;
    }

    /**
     * 获取查询打印机返回的长度（包头为0x23 0x23 0x06，后两个字节为小端序的数据长度）
     *
     * @param inputStream
     * @throws IOException
     */
    public static int getTtlDataLen(InputStream inputStream) throws IOException {
        byte[] protocolHeader = new byte[5];
        // A single read may return fewer than 5 bytes even if more arrive later; that case counts
        // as failure.
        int len = inputStream.read(protocolHeader, 0, protocolHeader.length);
        if (len != 5) {
            return -1;
        }
        // 只有当包头为 #06 时为正确请求返回，否则都当作错误处理
        if (protocolHeader[0] != 35 || protocolHeader[1] != 35 || protocolHeader[2] != 6) {
            return -1;
        }
        // Little-endian: byte 3 is the low byte. Example: bytes 0x10, 0x02 give 0x0210 = 528. The
        // range is 0..65535.
        int dataLen = ((protocolHeader[4] & 0xFF) << 8 | (protocolHeader[3] & 0xFF));
        return dataLen;
    }

    /**
     * 读取json长度内的打印机详细内容
     */
    public static PrinterInfoBean getTtlDataContent(InputStream inputStream, int ttlLen) throws IOException {
        int totalReadLen = 0;
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        byte[] buffer = new byte[536];
        // Reads in 536-byte chunks until ttlLen bytes are collected. Example: ttlLen 600 takes
        // 536, then 64 from the next chunk, then stops. Reaching end of stream early keeps only
        // what arrived.
        for (; ; ) {
            int l = inputStream.read(buffer);
            if (l == -1 || totalReadLen >= ttlLen) {
                // 读到文件尾或已读满直接返回
                break;
            }

            // 读取指定字节数
            if (totalReadLen + l > ttlLen) {
                // Bytes past the declared length in the last chunk are discarded.
                l = ttlLen - totalReadLen;
            }
            builder.write(buffer, 0, l);

            //保存后，清理buffer，防止串行
            Arrays.fill(buffer, (byte) 0);
            totalReadLen += l;
            if (totalReadLen == ttlLen) {
                break;
            }
        }
        // Decoded with the platform default charset.
        String jsonString = builder.toString();
        LOGGER.info("queryPrintInfo->信息为:jsonString={}", jsonString);
        if (StringUtil.isEmpty(jsonString)) {
            return null;
        }
        // Gson throws JsonSyntaxException on malformed JSON. That is not an IOException, so the
        // catch in queryPrintInfo does not handle it.
        return GsonUtil.fromJson(jsonString, PrinterInfoBean.class);
    }

    /**
     * 将pirnterInfoBean转成nsdPrintInfo
     */
    public static NsdPrintInfo covertPrinterInfoBeanToPrinterNsdInfo(String puid, String ip, int port, PrinterInfoBean printerInfoBean) {

        if (printerInfoBean == null) {
            return null;
        }
        // At least one of model or brand is required, or the printer is treated as unrecognized.
        if (StringUtil.isEmpty(printerInfoBean.getModel()) && StringUtil.isEmpty(printerInfoBean.getBrand())) {
            return null;
        }

        NsdPrintInfo nsdPrintInfo = new NsdPrintInfo();
        nsdPrintInfo.setIp(ip);
        // The model takes precedence; the brand is used only when no model is reported.
        if (!StringUtil.isEmpty(printerInfoBean.getModel())) {
            nsdPrintInfo.setDriverModel(DriverModel.fromModel(printerInfoBean.getModel()));
        } else {
            nsdPrintInfo.setDriverModel(DriverModel.fromBrandForOther(printerInfoBean.getBrand()));
        }
        nsdPrintInfo.setPuid(puid);
        nsdPrintInfo.setPort(port);
        nsdPrintInfo.setSupportBeep(printerInfoBean.isBeep());
        return nsdPrintInfo;
    }
}
