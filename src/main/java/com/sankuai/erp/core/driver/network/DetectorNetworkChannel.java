/*
 * Reports a network printer's state. queryDriverStatus opens a short-lived socket to the detector
 * port, sends the real-time status request and reads up to four bytes. parseDriverStatus maps
 * those bytes to one DriverStatus. Any connection, write or read failure becomes DISCONNECT, and
 * the streams and socket are closed after every query.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.utils.ByteUtil;
import com.sankuai.erp.core.utils.CloseableUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class DetectorNetworkChannel extends NetworkChannel {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("DetectorNetworkChannel");

    public static final byte[] ESC_REAL_TIME_4000 = new byte[]{27, 0x76};

    public DetectorNetworkChannel(String puid, ConnectionParameter parameter) {
        super(puid, parameter);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    /**
     * Needs at least three bytes. OPEN_BOX, then MISS_PAPER from byte 0, then CUT_ERROR return at
     * once, in that order. The other checks only overwrite the result, so the last match wins.
     * Example: with bit 4 of byte 0 and bit 7 of byte 1 set, the result goes OFFLINE then
     * FATAL_ERROR; if bits 1 and 2 of byte 2 are also set, it ends as MISS_PAPER.
     */
    public DriverStatus parseDriverStatus(byte[] data) {
        DriverStatus driverStatus = DriverStatus.OK;
        if (ByteUtil.isBitSet(data[0], 4)) {
            driverStatus = DriverStatus.OFFLINE;
        }
        if (ByteUtil.isBitSet(data[0], 6)) {
            return DriverStatus.OPEN_BOX;
        }
        if (ByteUtil.isBitSet(data[0], 7)) {
            return DriverStatus.MISS_PAPER;
        }
        if (ByteUtil.isBitSet(data[1], 4)) {
            return DriverStatus.CUT_ERROR;
        }
        if (ByteUtil.isBitSet(data[1], 6)) {
            driverStatus = DriverStatus.RECOVERABLE_ERROR;
        }
        if (ByteUtil.isBitSet(data[1], 7)) {
            driverStatus = DriverStatus.FATAL_ERROR;
        }
        if (ByteUtil.isBitSet(data[2], 1) && ByteUtil.isBitSet(data[2], 2)) {
            driverStatus = DriverStatus.MISS_PAPER;
        }
        if (ByteUtil.isBitSet(data[2], 3) && ByteUtil.isBitSet(data[2], 4)) {
            driverStatus = DriverStatus.MISS_PAPER;
        }
        return driverStatus;
    }

    @Override
    public DriverStatus queryDriverStatus() {
        if (!isParamValid()) {
            return DriverStatus.DISCONNECT;
        }
        Socket socket = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(mIp, mParameter.getDetectorPort()), mParameter.getConnectTimeout());
            is = socket.getInputStream();
            os = socket.getOutputStream();
            // This read timeout bounds how long the read below may block while waiting for the
            // reply.
            socket.setSoTimeout(mParameter.getMonitorReadTimeout());
            // request the real-time status and read up to 4 status bytes
            os.write(ESC_REAL_TIME_4000);
            os.flush();
            byte[] bytes = new byte[4];
            // A short reply leaves the remaining entries at zero, so their bits read as clear. A
            // return of -1 at end of stream gives DISCONNECT.
            int detector = is.read(bytes, 0, 4);
            if (detector <= 0) {
                mLogger.error("{} queryDriverStatus() -> error -> bytes {}", mPuid, ByteUtil.assembleBytes2HexStr(bytes));
                return DriverStatus.DISCONNECT;
            }
            DriverStatus driverStatus = parseDriverStatus(bytes);
            if (driverStatus != DriverStatus.OK) {
                mLogger.error("queryDriverStatus() puid: {} status: {}", mPuid, driverStatus.getStatus());
                return driverStatus;
            }
            return DriverStatus.OK;
        } catch (Exception e) {
            mLogger.error("onConnect() -> exception", e);
            return DriverStatus.DISCONNECT;
        } finally {
            CloseableUtil.close(is);
            CloseableUtil.close(os);
            CloseableUtil.close(socket);
        }
    }
}
