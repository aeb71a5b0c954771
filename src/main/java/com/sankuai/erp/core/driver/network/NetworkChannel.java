/*
 * Talks to a printer over TCP at the IP and port parsed from the device id, offering raw writes,
 * paced chunked writes and write-then-read exchanges. open must run before any send, read or
 * setSoTimeout call, since they use the socket and streams it creates; close releases all three.
 * queryDriverStatus, behind both connect and monitor, doesn't use that socket: it validates the
 * parameters, then tries a TCP ping with an ICMP ping as fallback.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.NetworkMonitorUtil;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 基于网络的(TCP/IP)Socket通道实现类
 *
 */
public class NetworkChannel implements Channel {

    /**
     * 日志
     */
    public final Logger2 mLogger;
    /**
     * 打印机设备id
     */
    public final String mPuid;
    /**
     * IP地址
     */
    public volatile String mIp;
    /**
     * 端口
     */
    public volatile int mPort;
    /**
     * 输入流
     */
    public InputStream mInputStream;
    /**
     * 输出流
     */
    public OutputStream mOutputStream;
    /**
     * Socket
     */
    public Socket mSocket;
    /**
     * 连接相关参数
     */
    public final ConnectionParameter mParameter;

    /**
     * 构造器
     *
     * @param puid  打印机设备id
     * @param param 连接参数
     */
    public NetworkChannel(String puid, ConnectionParameter param) {
        // getLogger can be overridden, and a null result falls back to the shared logger. It runs
        // inside this constructor, before any subclass fields are set, so an override can't depend
        // on them.
        mLogger = getLogger() == null ? LoggerFactory.getLogger("NetworkChannel") : getLogger();

        mPuid = puid;
        // An empty IP makes isParamValid fail, so open throws and queryDriverStatus reports
        // DISCONNECT.
        mIp = PuidUtils.parseIpFromPuid(mPuid, "");
        mPort = PuidUtils.parsePortFromPuid(mPuid, 9100);
        mParameter = param;
    }

    public void close() {
        CloseableUtil.close(mInputStream);
        CloseableUtil.close(mOutputStream);
        CloseableUtil.close(mSocket);
    }

    @Override
    public synchronized void connect(OnConnectListener listener) {
        if (listener == null) {
            return;
        }
        // Waits on the pings in queryDriverStatus; synchronized, so concurrent connects on one
        // channel run one at a time.
        listener.onConnect(DriverStatus.OK == queryDriverStatus());
    }

    /**
     * Returns the count from a single InputStream.read: possibly fewer bytes than result holds, -1
     * at end of stream, or a SocketTimeoutException once setSoTimeout is set and no reply comes. A
     * null or empty instruction returns 0 without using the socket.
     */
    public int detector(byte[] detectInstruction, byte[] result) throws IOException {
        if (detectInstruction == null || detectInstruction.length == 0) {
            return 0;
        }
        mOutputStream.write(detectInstruction);
        mOutputStream.flush();
        return mInputStream.read(result);
    }

    /**
     * 获取日志接口，用于子类覆盖
     *
     * @return 日志接口
     */
    public Logger2 getLogger() {
        return LoggerFactory.getLogger("NetworkChannel");
    }

    /**
     * 检测连接参数是否合法 IP/Port
     *
     * @return true代表合法，false不合法
     */
    public boolean isParamValid() {
        if (StringUtil.isEmpty(mIp)) {
            mLogger.warn("isParamValid() -> IP is null");
            return false;
        }
        if (mPort < 0 || mPort > 65536) {
            mLogger.warn("isParamValid() -> {} Port is invalid", mPort);
            return false;
        }
        // This format check only logs; an IP that fails it still returns true and is left for the
        // ping to judge.
        if (!NetworkMonitorUtil.verifyInputIp(mIp)) {
            mLogger.warn("isParamValid() -> {} IP is not valaid", mIp);
        }
        return true;
    }

    @Override
    public DriverStatus monitor() {
        return queryDriverStatus();
    }

    public void open(int detectorTimeOut) throws PrinterException, IOException {
        if (!isParamValid()) {
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        mSocket = new Socket();
        // detectorTimeOut is the connect timeout in milliseconds, where 0 means wait without
        // limit; on failure mSocket keeps the unconnected socket, so callers close in finally.
        mSocket.connect(new InetSocketAddress(mIp, mPort), detectorTimeOut);
        mInputStream = mSocket.getInputStream();
        mOutputStream = mSocket.getOutputStream();
    }

    @Override
    public synchronized void release() {
    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        return null;
    }

    public void setSoTimeout(int timeout) throws SocketException {
        mSocket.setSoTimeout(timeout);
    }

    public void transmit(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return;
        }
        mLogger.info("transmit() -> data.length(): {}", data.length);
        mOutputStream.write(data);
        mOutputStream.flush();
    }

    public void transmitWithFlowControl(byte[] data, int maxPackage, int intervalInMillis) throws IOException {
        if (data == null || data.length == 0) {
            return;
        }
        mLogger.info("transmitWithFlowControl() -> data.length(): {}", data.length);

        int index = 0;
        int leftCount = data.length;
        while (leftCount > 0) {
            // Example with 2500 bytes and maxPackage 1000: chunks of 1000, 1000 and 500, with a
            // pause after each of the first two. maxPackage must be positive, since at 0 no byte
            // is ever consumed and the loop doesn't end.
            int needSendCount = Math.min(leftCount, maxPackage);
            mOutputStream.write(data, index, needSendCount);
            index += needSendCount;
            leftCount -= needSendCount;
            mOutputStream.flush();
            // 如果需要发送的数据小于maxPackage，那么不需要等待，直接发送剩余的数据。
            if (needSendCount == maxPackage) {
                CommonUtils.quietSleep(intervalInMillis);
            }
        }
        mOutputStream.flush();
    }

    public byte[] transmitWithResult(byte[] data, int resultSize) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        mLogger.info("transmitWithResult() -> data.length(): {} -> resultSize : {}", data.length, resultSize);

        mOutputStream.write(data);
        mOutputStream.flush();
        byte[] result = new byte[resultSize];
        // The whole resultSize buffer is returned even after a short read, with its unread tail
        // left zero; 0 or -1 from read gives null, as does empty input.
        if (mInputStream.read(result) <= 0) {
            mLogger.info("transmitWithResult() -> result.length() -> 0");
            return null;
        }
        return result;
    }


    /**
     * 判断IP地址是否有效
     *
     * @return 有效为 true
     */
    public boolean ping() {
        // The TCP check uses the monitor read timeout, and ICMP runs only when it fails.
        return NetworkMonitorUtil.TCPPing(mIp, mPort, mParameter.getMonitorReadTimeout()) || NetworkMonitorUtil.ICMPPing(mIp);
    }

    /**
     * 返回设备状态
     *
     * @return 设备状态
     */
    public DriverStatus queryDriverStatus() {
        if (!isParamValid() || !ping()) {
            return DriverStatus.DISCONNECT;
        }
        return DriverStatus.OK;
    }

}
