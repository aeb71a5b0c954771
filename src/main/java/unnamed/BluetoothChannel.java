/*
 * Sends raw bytes to a Bluetooth printer over an insecure RFCOMM socket. The constructor looks up
 * the device by address. connect has to succeed before write or writeInChunks can be used: it
 * closes any earlier socket and stream, opens a new socket, keeps its output stream in dos and
 * reports the outcome to the listener. connect, release and closeSocket all synchronize on the
 * channel, so a reconnect and a release cannot interleave. On API levels JELLY_BEAN_MR1 through
 * KITKAT_WATCH, closing also closes the socket's file descriptor through reflection.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.PrinterConst;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.print.driver.bluetooth.BluetoothException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 实现 简单的蓝牙打印对接的方法
 */
public class BluetoothChannel implements Channel {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("BluetoothChannel");

    /**
     * Remote device address, fixed for the life of the channel; connect uses it again to retry the
     * lookup when device is null.
     */
    public final String address;

    /**
     * Null when the lookup failed; connect then reports failure without trying to open a socket.
     */
    public BluetoothDevice device;
    public BluetoothSocket socket;
    /**
     * Output stream of the current socket; it stays null until the first successful connect, so
     * both write methods need a connected channel.
     */
    public OutputStream dos;

    // 构造函数
    public BluetoothChannel(String address) {
        this.address = address;
        // A failed lookup is logged and leaves device null instead of throwing, so the constructor
        // itself does not fail on a bad address.
        try {
            this.device = BluetoothManager.getRemoteDevice(this.address);
        } catch (BluetoothException e) {
            LOGGER.error("BluetoothChannel error, address is" + address, e);
            device = null;
        }
    }

    /**
     * 分段
     */
    public void writeInChunks(byte[]src, int bs, int delay) throws IOException {
        // Write in chunks
        if (src == null || src.length == 0) {
            return;
        }
        // Example: 250 bytes with bs 100 are sent as 100, 100 and 50, with a pause of delay after
        // each of the two full chunks but not after the short last one. When the length is an
        // exact multiple of bs, the final chunk is full and is followed by a pause too.
        int totalLen = src.length;
        int offset = 0;
        int step = -1;
        while(totalLen > 0) {
            step = Math.min(totalLen, bs);
            dos.write(src, offset, step);
            offset += step;
            totalLen -= step;
            // Flushing each chunk pushes it out before the pause, so the pause spaces the data on
            // the wire and not just in a buffer.
            dos.flush();
            if (step == bs) {// pause after each full chunk
                CommonUtils.quietSleep(delay);
            }
        }
        dos.flush();
    }

    /**
     * Reads the socket's private mPfd field by reflection, closes that descriptor and then sets
     * the field to null on the socket. If the field cannot be read, the failure is only logged and
     * nothing is closed. An IOException from closing the descriptor propagates to the caller.
     */
    public final void closeFileDescriptor(BluetoothSocket socket) throws IOException {
        Field mPfdField = null;
        ParcelFileDescriptor mPfd = null;
        try {
            mPfdField = socket.getClass().getDeclaredField("mPfd");
            mPfdField.setAccessible(true);
            mPfd = (ParcelFileDescriptor)mPfdField.get(socket);
        } catch (Exception e) {
            LOGGER.error("closeFD() -> Exception getting mPfd in cleanCloseFix(): ", e);
        }

        if (mPfd != null) {
            mPfd.close();
            try {
                mPfdField.set(socket, null);
            } catch (Exception e) {
                LOGGER.error("closeFD() -> Exception setting mPfd = null in closeFD", e);
            }

        }
    }

    /**
     * 加锁
     */
    @Override
    public synchronized void connect(OnConnectListener listener) {
        // Without a listener the outcome cannot be reported, so no connection is attempted.
        if (listener == null) {
            return;
        }

        // The lookup is retried here so that a later call can succeed, but this call still reports
        // failure.
        if (this.device == null) {
            LOGGER.error("onConnect() BluetoothDevice is null, address is {}", address);
            try {
                this.device = BluetoothManager.getRemoteDevice(address);
            } catch (BluetoothException e) {
                LOGGER.error("BluetoothChannel error, address is" + address, e);
                device = null;
            }
            listener.onConnect(false);
            return;
        }

        LOGGER.info("onConnect() Bluetooth name is {}, address is {}", device.getName(), device.getAddress());
        try {
            // 停止搜索蓝牙设备
            BluetoothManager.stopDiscovery();
            // Any socket and stream left from an earlier connect are closed first, so the channel
            // holds at most one live connection.
            if (this.socket != null) {
                LOGGER.info("onConnect() BluetoothSocket is already connected");
                closeSocket(this.socket);
                this.socket = null;
            }
            if (this.dos != null) {
                LOGGER.info("onConnect() OutputStream is already connected");
                this.dos.close();
                this.dos = null;
            }
            // The socket is created without authentication for the fixed service UUID taken from
            // PrinterConst.
            socket = this.device.createInsecureRfcommSocketToServiceRecord(PrinterConst.BLUETOOTH_UUID_COM);

            if (socket == null) {
                LOGGER.warn("onConnect() BluetoothSocket is null");
                listener.onConnect(false);
                return;
            }
            // socket.connect blocks until the link is up or throws, so the stream is taken and
            // success is reported only once the link exists.
            this.socket.connect();
            this.dos = this.socket.getOutputStream();
            listener.onConnect(true);
        } catch (Exception e) {
            // Any failure, including one while getting the stream, closes what was opened and
            // reports false.
            LOGGER.error("onConnect()", e);
            closeSocket(this.socket);
            CloseableUtil.close(this.dos);
            listener.onConnect(false);
        }
    }

    @Override
    public DriverStatus monitor() {
        // Always reports OK; this channel does not query the printer's status.
        return DriverStatus.OK;
    }

    @Override
    public synchronized void release() {
        // The device is logged only when known. The socket and stream are closed either way, and
        // socket is cleared so the next connect does not try to close it again.
        if (device != null) {
            LOGGER.info("release() Bluetooth name is {}, address is {}", device.getName(), device.getAddress());
        }
        closeSocket(this.socket);
        CloseableUtil.close(this.dos);
        socket = null;
    }

    /**
     * 写入
     */
    public void write(byte[] src) throws IOException {
        if (src == null || src.length == 0) {
            return;
        }
        // Unlike writeInChunks, this sends the whole array in one call with no pauses and then
        // flushes.
        dos.write(src);
        dos.flush();
    }

    /**
     * 可变对象 首先进行判空
     */
    public final synchronized void closeSocket(BluetoothSocket socket) {
        // Null is ignored, so release may be called before any connect.
        if (socket == null) {
            return;
        }

        // Only on API levels JELLY_BEAN_MR1 through KITKAT_WATCH is the descriptor closed before
        // the socket. Errors from either step are logged and swallowed, so this method does not
        // throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                this.closeFileDescriptor(socket);
            } catch (Exception e) {
                LOGGER.error("cleanClose() close FD", e);
            }
        }

        try {
            socket.close();
        } catch (Exception e) {
            LOGGER.error("cleanClose() close socket", e);
        }

    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        // This channel provides no hardware details; callers get null.
        return null;
    }
}
