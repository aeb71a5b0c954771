/*
 * Opens a serial device through a native library, wraps its file descriptor in an input and an
 * output stream, and writes byte arrays to it in chunks of at most mFlowSize bytes. The
 * constructor takes the port path, baud rate, flow-control mode, chunk size and wait interval from
 * the serial entry found for puid. When no entry is found, it uses 512 bytes, 500 ms and 9600
 * baud. connect must succeed before transmit sends anything, because transmit skips while either
 * stream is null. release closes the streams, stops the one-thread executor and closes the native
 * port.
 */
package com.sankuai.erp.print.driver.serial;

import android.support.annotation.Keep;

import com.sankuai.erp.core.CustomThreadFactory;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.utils.CloseableUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.LoggerFactory;
import unnamed.SerialDeviceManager;
import unnamed.SerialDeviceUtils;

/**
 * @Description: 串口通道实现
 */
@Keep
public class CommonSerialChannel implements Channel {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("SerialChannel");

    /**
     * Library name loaded by the static block; open and close below are implemented there.
     */
    private static final String SO_NAME = "common_serial_port";

    public final String mPuid;
    public final String mSerialPath;
    public final boolean mCrts;
    public final int mBaudRate;
    /**
     * Largest number of bytes per write call; both transmit paths cut data into pieces of this
     * size.
     */
    public final int mFlowSize;
    /**
     * Milliseconds innerTransmit waits for a flow-control byte between chunks.
     */
    public final int mFlowInterval;

    /**
     * Runs the blocking read in innerTransmit so that the wait can be bounded by Future.get with a
     * timeout.
     */
    public final ThreadPoolExecutor mExecutor;

    /**
     * Set by connect from the native open; release calls the native close only when this is
     * non-null.
     */
    public FileDescriptor mFd;
    public FileInputStream mFileInputStream;
    public FileOutputStream mFileOutputStream;

    public CommonSerialChannel(final String puid) {
        this.mPuid = puid;
        final SerialDevice.Serial info = SerialDeviceManager.findSerial(mPuid);
        mFlowSize = null != info ? info.getFlowSize() : 512;
        mFlowInterval = null != info ? info.getFlowInterval() : 500;
        mSerialPath = SerialDeviceUtils.getPortPath(info);
        mCrts = null != info && info.isCrts();
        mBaudRate = null != info ? info.getBaudRate() : 9600;
        // One core and one maximum thread, one minute idle time, queue of two. Beyond one running
        // and two queued tasks, submit throws RejectedExecutionException under the default abort
        // policy.
        mExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>(2), new CustomThreadFactory("SerialChannelExecutor"));
    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        // No hardware details are available for a serial port, so the result is always null.
        return null;
    }

    @Override
    public synchronized void connect(OnConnectListener listener) {

        // With no listener there is nowhere to report a result, so nothing is opened.
        if (null == listener) {
            return;
        }

        LOGGER.info("CommonSerialChannel onConnect()");

        try {

            File devFile = new File(mSerialPath);

            if (!devFile.exists()) {
                listener.onConnect(false);
                return;
            }

            // If permission on the device node cannot be obtained, the port is not opened and
            // failure is reported.
            if (!SerialDeviceUtils.acquirePermission(devFile)) {
                LOGGER.error("onConnect() error -> acquire permission -> {}", devFile.getAbsolutePath());
                listener.onConnect(false);
                return;
            }

            // Native open receives the baud rate and the hardware flow-control flag; a null result
            // means the port could not be opened.
            mFd = open(devFile.getAbsolutePath(), mBaudRate, mCrts);

            if (null == mFd) {
                LOGGER.error("onConnect() error -> fileDescriptor is null -> {}", devFile.getAbsolutePath());
                listener.onConnect(false);
                return;
            }

            // Both streams wrap the same descriptor, so reads and writes go to the one device.
            mFileInputStream = new FileInputStream(mFd);
            mFileOutputStream = new FileOutputStream(mFd);

            listener.onConnect(true);

        } catch (Exception e) {
            // Any exception closes whichever stream was already created and reports failure to the
            // listener.
            LOGGER.error("onConnect() Exception", e);
            CloseableUtil.close(mFileInputStream);
            CloseableUtil.close(mFileOutputStream);
            listener.onConnect(false);
        }
    }

    @Override
    public DriverStatus monitor() {
        // Always OK; no status is read from the device.
        return DriverStatus.OK;
    }

    @Override
    public synchronized void release() {
        // Streams close first, then shutdownNow interrupts any pending read, and the native close
        // runs last and only after a successful open. Errors from it are logged, not thrown.
        CloseableUtil.close(mFileInputStream);
        CloseableUtil.close(mFileOutputStream);
        mExecutor.shutdownNow();
        try {
            if (null != mFd) {
                close();
            }
        } catch (Exception e) {
            LOGGER.error("onRelease() Exception", e);
        }
    }

    public void transmit(final byte[] data) throws IOException {
        // Empty or null data, or a call before a successful connect, returns without writing; the
        // flow-control mode is chosen once per call.
        if (null != data && 0 != data.length && null != mFileInputStream && null != mFileOutputStream) {

            if (mCrts) {
                /*硬件流控*/
                innerCRTSCTSTransmit(data);
            } else {
                /*软件流控*/
                innerTransmit(data);
            }
        }
    }

    /**
     * 串口硬件流控
     */
    private void innerCRTSCTSTransmit(final byte[] data) throws IOException {

        // Example: 1300 bytes with mFlowSize 512 are written as 512, 512 and 276 bytes, followed
        // by one flush.
        int totalSize = data.length;

        int preSize;
        int off = 0;

        while (totalSize > 0) {

            preSize = totalSize > mFlowSize ? mFlowSize : totalSize;
            mFileOutputStream.write(Arrays.copyOfRange(data, off, off + preSize));

            //发送后面的字节数
            totalSize -= preSize;
            //当前流指向的位置
            off += preSize;
        }

        mFileOutputStream.flush();
    }

    /**
     * 串口软件流控
     */
    private void innerTransmit(final byte[] data) throws IOException {

        int totalSize = data.length;

        int preSize;
        int off = 0;

        // write says whether this pass sends a chunk; overflow, once set, stops all further reads
        // for the rest of this call.
        boolean write = true;
        boolean overflow = false;

        // One reused byte, cleared each pass, so a stale flow-control byte is not read again.
        final byte[] buffer = new byte[1];

        while (totalSize > 0) {

            preSize = totalSize > mFlowSize ? mFlowSize : totalSize;

            Arrays.fill(buffer, (byte) 0);

            if (write) {
                mFileOutputStream.write(Arrays.copyOfRange(data, off, off + preSize));

                //发送后面的字节数
                totalSize -= preSize;
                //当前流指向的位置
                off += preSize;
            }

            // No read after the last chunk, so a finished transmit does not wait.
            if (totalSize > 0 && !overflow) {
                Future<Boolean> future = null;
                try {
                    future = mExecutor.submit(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws IOException {

                            // 0x13 (XOFF) pauses writing, anything else lets it go on
                            return 1 == mFileInputStream.read(buffer, 0, 1) ? ((byte) 0x13 == buffer[0] ? Boolean.FALSE : ((byte) 0x11 == buffer[0] ? Boolean.TRUE : Boolean.TRUE)) : Boolean.TRUE;
                        }
                    });

                    // While sending, a pause byte stops sending. While paused, the loop keeps
                    // submitting reads without writing until a read returns true: any other byte,
                    // or no byte read.
                    if (write && !future.get(mFlowInterval, TimeUnit.MILLISECONDS)) {
                        write = false;
                    } else if (!write && future.get(mFlowInterval, TimeUnit.MILLISECONDS)) {
                        write = true;
                    }
                } catch (Exception e) {
                    // A timeout, interruption or rejected submit lands here. Example: with
                    // mFlowInterval 500 and no byte from the device within 500 ms, overflow
                    // becomes true and the remaining chunks are written back to back.
                    LOGGER.error("innerTransmit() Exception", e);
                    overflow = true;
                    write = true;
                } finally {
                    if (null != future) {
                        // Requests cancellation of a read still pending, so the single worker can
                        // take the next submit.
                        future.cancel(true);
                    }
                }
            }
        }

        // One flush after all chunks, in both modes.
        mFileOutputStream.flush();
    }


    /**
     * 打开串口
     */
    private native FileDescriptor open(final String absolutePath, final int baudrate, final boolean crtscts);

    /**
     * 关闭串口
     */
    private native void close();

    static {
        try {
            // Runs once when the class loads; a failed load is only logged, and the native open
            // and close then fail when called.
            System.loadLibrary(SO_NAME);
        } catch (UnsatisfiedLinkError e) {
            LOGGER.error("加载动态库失败", e);
        }
    }
}
