/*
 * Drives a printer over Android USB host mode. connect finds the device by puid, claims its
 * printer-class interface, picks the bulk endpoints and sends an init command, storing the
 * connection in fields the transmit methods then use. Both transmit methods push data through
 * bulkTransfer on the out endpoint and resume after partial writes. On a failed write they check
 * the release flag, device presence, permission and the interface claim before retrying or
 * throwing. connect must succeed before either transmit method is called, and connect and release
 * are synchronized.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class UsbChannel implements Channel {
    public static final Logger2 LOG = LoggerFactory.createLogger("AndroidUsbChannel");

    public final String puid;
    /**
     * Flag supplied by the caller; a failed transfer checks it first and throws when it is set.
     */
    public final AtomicBoolean released;

    public UsbDevice usbDevice;
    public UsbDeviceConnection usbConnection;
    public UsbInterface usbInterface;
    public UsbEndpoint outEndpoint;
    public UsbEndpoint inEndpoint;

    public static final byte[] INIT_COMMAND = {0x1B, 0x40};

    public UsbChannel(final String puid, final AtomicBoolean released) {
        this.puid = puid;
        this.released = released;
    }

    /**
     * The outcome is reported only through the listener. A null listener means nothing is
     * attempted, not even closing the old connection.
     */
    @Override
    public synchronized void connect(final OnConnectListener onConnectListener) {
        if (onConnectListener == null) {
            return;
        }
        // Closes any earlier connection first, so a reconnect starts from a closed state.
        this.release();

        UsbDevice usbDevice = UsbPrinterService.findDeviceByKey(puid);
        if (usbDevice == null) {
            onConnectListener.onConnect(false);
            return;
        }

        if (!UsbPrinterService.hasPermission(usbDevice)) {
            LOG.warn("onConnect() -> usbDevice has no permission -> {}", usbDevice.getDeviceName());
            // Asks for permission but still reports failure now; a later connect call is needed
            // once permission exists.
            UsbPrinterService.requestPermission(usbDevice);
            onConnectListener.onConnect(false);
            return;
        }

        usbInterface = null;
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            // 7: 打印机接口类
            if (7 == usbDevice.getInterface(i).getInterfaceClass()) {
                usbInterface = usbDevice.getInterface(i);
                break;
            }
        }
        if (usbInterface == null) {
            LOG.error("onConnect() -> usbDevice.getInterface false -> {}", usbDevice.getDeviceName());
            onConnectListener.onConnect(false);
            return;
        }

        usbConnection = UsbPrinterService.openDevice(usbDevice);
        if (null == usbConnection) {
            onConnectListener.onConnect(false);
            return;
        }

        if (!usbConnection.claimInterface(usbInterface, true)) {
            LOG.error("onConnect() -> usbDeviceConnection.claimInterface false -> {}", usbDevice.getDeviceName());
            // The fields still hold this interface and connection, so they are released and closed
            // here before reporting failure.
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
            onConnectListener.onConnect(false);
            return;
        }

        if (usbInterface.getEndpointCount() <= 0) {
            LOG.error("onConnect() -> usbInterface.getEndpointCount false -> {}", usbDevice.getDeviceName());
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
            onConnectListener.onConnect(false);
            return;
        }

        outEndpoint = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
            // 2: 批量传输端点; 0: 输出方向; 128: 输入方向
            if (2 == usbEndpoint.getType()) {
                if (usbEndpoint.getDirection() == 0) {
                    outEndpoint = usbEndpoint;
                }
                if (128 == usbEndpoint
                        .getDirection()) {
                    inEndpoint = usbEndpoint;
                }

                // Stops scanning once both directions are found; until then, a later matching
                // endpoint replaces an earlier one.
                if (outEndpoint != null && inEndpoint != null) {
                    break;
                }
            }
        }
        // A missing in endpoint only warns, since sending needs just the out endpoint.
        if (inEndpoint == null) {
            LOG.warn("onConnect() -> usbInterface.inUsbEndpoint false -> {}", usbDevice.getDeviceName());
        }
        // Without an out endpoint nothing can be sent, so the whole connection is torn down.
        if (outEndpoint == null) {
            LOG.error("onConnect() -> usbInterface.outUsbEndpoint false -> {}", usbDevice.getDeviceName());
            this.release();
            onConnectListener.onConnect(false);
            return;
        }

        // The device is stored only after every check passes; the transmit methods use it for
        // their permission check.
        this.usbDevice = usbDevice;
        try {
            // A failed init command, by negative result or by exception, is only logged; the
            // listener still receives true.
            int result = usbConnection.bulkTransfer(outEndpoint, INIT_COMMAND, INIT_COMMAND.length, 3000);
            if (result < 0) {
                LOG.error("onConnect() -> usb connect fail -> result: {}", result);
            }
        } catch (Exception e) {
            LOG.error("onConnect() -> usb connect fail -> Exception: ", e);
        }
        onConnectListener.onConnect(true);
    }


    /**
     * This channel cannot report status, so any caller gets an exception.
     */
    @Override
    public DriverStatus monitor() {
        throw new UnsupportedOperationException("usb channel should not monitor");
    }

    /**
     * Sends data in chunks of maxPackgeSize bytes, pausing sleep_ms between chunks. When standard
     * flow control is enabled in config, the chunk size becomes the endpoint's max packet size and
     * the pause is dropped. Example: 100 bytes in 64-byte chunks go out as 64 and then 36 bytes.
     */
    public void transmitWithFlowControl2(final byte[] data, int maxPackgeSize, final int timeOut, int sleep_ms) throws Exception {
        if (data == null || data.length == 0) {
            return;
        }
        if (Environment.CONFIG.isEnableUsbStandardFlowControl()) {
            maxPackgeSize = outEndpoint.getMaxPacketSize();
            sleep_ms = 0;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        byte[] buffer = new byte[maxPackgeSize];
        int nLen;
        int retryTimes = 0;

        while (bais.available() > 0) {
            Arrays.fill(buffer, (byte) 0);
            // Marks the chunk start so that a failed or partial transfer can rewind with reset.
            bais.mark(0);
            nLen = bais.read(buffer, 0, buffer.length);
            int result = usbConnection.bulkTransfer(outEndpoint, buffer, nLen, timeOut);
            // A zero or negative result means nothing was accepted. The checks below throw on
            // release, detach, lost permission or a failed re-claim, and only if all pass is the
            // same chunk retried.
            if (result <= 0) {
                if (released.get()) {
                    CloseableUtil.close(bais);
                    throw new Exception("usbchannel release");
                }
                // 查找设备
                UsbDevice usbDevice = UsbPrinterService.findDeviceByKey(puid);
                if (usbDevice == null) {
                    CloseableUtil.close(bais);
                    throw new Exception("usbDeviceConnection is Detach");
                }
                // 校验有无权限
                if (!UsbPrinterService.hasPermission(this.usbDevice)) {
                    CloseableUtil.close(bais);
                    UsbPrinterService.requestPermission(this.usbDevice);
                    throw new Exception("usbDevice has no permission");
                }
                // 重新连接
                boolean b = usbConnection.claimInterface(usbInterface, true);
                if (!b) {
                    CloseableUtil.close(bais);
                    throw new Exception("usbDeviceConnection.claimInterface false");
                }

                // When config disables retry, the first failed chunk ends the transfer with an
                // exception.
                if (retryTimes < Integer.MAX_VALUE && Environment.CONFIG.isEnableUsbRetryTransmit()) {
                    LOG.error("transmitWithFlowControl() -> puid :{} result <= 0", puid);
                    bais.reset();
                    ++retryTimes;
                } else {
                    CloseableUtil.close(bais);
                    throw new Exception("usbDeviceConnection bulkTransfer timeout");
                }
            } else if (result < nLen) {
                // Partial write: rewind to the chunk start and skip the accepted bytes, so the
                // next read resumes there. Example: 64 bytes read and 40 accepted means the next
                // chunk starts 40 bytes in, and the retry counter is cleared.
                bais.reset();
                long skipResult = bais.skip(result);
                LOG.error("transmitWithFlowControl() -> puid :{} skip size: {}", puid, skipResult);
                retryTimes = 0;
            } else if (result == nLen) {
                retryTimes = 0;
            }
            // No pause after the last chunk.
            if (bais.available() > 0) {
                CommonUtils.quietSleep(sleep_ms);
            }
        }

        LOG.info("transmitWithFlowControl() -> transfer completed,data.size():{}", data.length);
        CloseableUtil.close(bais);
    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        return null;
    }

    /**
     * Leaves outEndpoint and inEndpoint set and does not change the shared released flag.
     */
    @Override
    public synchronized void release() {
        if (usbConnection != null) {
            if (usbInterface != null) {
                usbConnection.releaseInterface(usbInterface);
                usbInterface = null;
            }
            usbConnection.close();
            usbConnection = null;
        }
        usbDevice = null;
    }

    /**
     * Tries to send the whole payload in one bulkTransfer, since the buffer is data.length bytes,
     * with no pauses between attempts. A partial write resumes with the remainder: 500 bytes with
     * 200 accepted sends the last 300 next. A failed write goes through the same checks as
     * transmitWithFlowControl2.
     */
    public void transmit2(final byte[] data, final int timeOut) throws Exception {
        if (data == null || data.length == 0) {
            return;
        }
        int maxPackgeSize = data.length;

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        byte[] buffer = new byte[maxPackgeSize];
        int nLen;
        int retryTimes = 0;

        retryLoop:
        while (bais.available() > 0) {
            Arrays.fill(buffer, (byte) 0);
            bais.mark(0);
            nLen = bais.read(buffer, 0, buffer.length);
            int result = usbConnection.bulkTransfer(outEndpoint, buffer, nLen, timeOut);
            if (result <= 0) {
                if (released.get()) {
                    CloseableUtil.close(bais);
                    throw new Exception("usbchannel release");
                }
                // 查找设备
                UsbDevice usbDevice = UsbPrinterService.findDeviceByKey(puid);
                if (usbDevice == null) {
                    CloseableUtil.close(bais);
                    throw new Exception("usbDeviceConnection is Detach");
                }
                // 校验有无权限
                if (!UsbPrinterService.hasPermission(this.usbDevice)) {
                    CloseableUtil.close(bais);
                    UsbPrinterService.requestPermission(this.usbDevice);
                    throw new Exception("usbDevice has no permission");
                }
                // 重新连接
                boolean b = usbConnection.claimInterface(usbInterface, true);
                if (!b) {
                    CloseableUtil.close(bais);
                    throw new Exception("usbDeviceConnection.claimInterface false");
                }

                if (retryTimes < Integer.MAX_VALUE && Environment.CONFIG.isEnableUsbRetryTransmit()) {
                    LOG.error("transmit() -> puid :{} result <= 0", puid);
                    bais.reset();
                    ++retryTimes;
                    continue retryLoop;
                } else {
                    CloseableUtil.close(bais);
                    throw new Exception("usbDeviceConnection bulkTransfer timeout");
                }
            } else if (result < nLen) {
                // Rewinds to the mark and skips what the device accepted, so only the unsent tail
                // is read again.
                bais.reset();
                long skipResult = bais.skip(result);
                LOG.error("transmit() -> puid :{} skip size: {}", puid, skipResult);
                retryTimes = 0;
                continue retryLoop;
            }
        }

        LOG.info("transmit() -> transfer completed,data.size:{}", data.length);
        CloseableUtil.close(bais);
    }

}
