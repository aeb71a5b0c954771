/*
 * Wraps a native serial port handle behind synchronized Java methods. Static methods probe
 * candidate device names through jniCheckPort, and open returns an instance only for a nonzero
 * handle. Once close sets fd to zero, the I/O and control calls do nothing, return false or return
 * -1. A link failure during probing clears jniOk, and after that the listing methods return null.
 */
package com.px.comm.vc;

import com.chen.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class VcSerialPort {
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    public static final int PARITY_MARK = 3;
    public static final int PARITY_SPACE = 4;

    /**
     * Flow control values are distinct bits; all option codes are forwarded unchanged to
     * jniSetParams.
     */
    public static final int FLOWCONTROL_NONE = 0;
    public static final int FLOWCONTROL_RTSCTS_IN = 1;
    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
    public static final int FLOWCONTROL_XONXOFF_IN = 4;
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;

    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_1_5 = 3;
    public static final int STOPBITS_2 = 2;

    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;

    private static final String TAG = "VcSerialPort";
    private final String name;
    /** the file describer */
    private long fd;

    private VcSerialPort(long fd, String name) {
        this.name = name;
        this.fd = fd;
    }

    /**
     * Ports 1 to 9 use the short form, such as COM5; from 10 up the Windows device-namespace
     * prefix is added, so 12 becomes \\.\COM12.
     */
    private static String getName(int i) {
        return (i < 10 ? "COM" : "\\\\.\\COM") + i;
    }

    /**
     * Probes /dev/ttyS1 to ttyS3 and /dev/ttyHSL0 to ttyHSL1, keeping names for which jniCheckPort
     * returns 0. A link failure stops probing, clears jniOk and returns the names found so far.
     */
    public static String[] listAndroidComms() {
        if (!jniOk) return null;

        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 1; i < 4; i++) {
                String name = "/dev/ttyS" + i;
                int n = jniCheckPort(name);
                if (n == 0) list.add(name);
            }
            for (int i = 0; i < 2; i++) {
                String name = "/dev/ttyHSL" + i;
                int n = jniCheckPort(name);
                if (n == 0) list.add(name);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, e);
            jniOk = false;
        }
        return list.toArray(new String[list.size()]);

    }

    /**
     * Probes COM1 through COM255 via getName; a link failure ends the loop and returns what was
     * found.
     */
    public static String[] listComms() {
        if (!jniOk) return null;

        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i < 256; i++) {
            try {
                String name = getName(i);
                int n = jniCheckPort(name);
                if (n == 0) list.add(name);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, e);
                jniOk = false;
                break;
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * A zero handle from jniOpenPort means failure, so the caller receives null instead of an
     * instance.
     */
    public static VcSerialPort open(String name) {
        long fd = jniOpenPort(name);
        VcSerialPort port = null;
        if (fd != 0) {
            Log.d(TAG, "open port %s ok fd = %x", name, fd);
            port = new VcSerialPort(fd, name);
        }
        return port;
    }

    public synchronized void setDTR(boolean dtr) {
        if (fd != 0) {
            jniSetDTR(fd, dtr ? 1 : 0);
        }
    }

    public synchronized boolean isDTR() {
        return (fd != 0) && jniGetDTR(fd);
    }

    /**
     * Loops until all n bytes from off are written, advancing past partial writes; for example, n
     * 10 written as 4 then 6 returns true. A negative result throws. Zero-length results are
     * counted across the whole call without reset, so the fourth one returns false.
     */
    public synchronized boolean write(byte[] bs, int off, int n) throws IOException {
        if (fd == 0) return false;
        int zeroCount = 0;
        while (fd != 0 && n > 0) {
            int nw = jniWrite(fd, bs, off, n);
            if (nw < 0)
                throw new IOException("write fail");
            else if (nw == 0) {
                zeroCount++;
                if (zeroCount > 3) {
                    Log.e(TAG, "write comm zeroCount > 3");
                    return false;
                }
            }
            else {
                n -= nw;
                off += nw;
            }
        }
        return true;
    }

    /**
     * Reads and zeroes fd under the lock, so only one caller gets the handle to release and later
     * calls see a closed port; the native close runs outside the lock.
     */
    public void close() {
        long mfd = 0;
        synchronized (this) {
            if (fd != 0) {
                mfd = fd;
                fd = 0;
            }
        }
        if (mfd != 0) {
            jniClose(mfd);
        }
    }

    /**
     * Unlike close, this takes no lock and leaves fd set, so the other methods still treat the
     * port as open afterwards.
     */
    public void closeHandle() {
        if (fd != 0) {
            jniCloseHandle(fd);
        }
    }

    /**
     * Reads into the buffer from index 0 up to its length and returns the native count; -1 means
     * the port is closed, and a negative native result throws.
     */
    public synchronized int read(byte[] buffer) throws IOException {
        if (fd == 0) return -1;
        int n = jniRead(fd, buffer, 0, buffer.length);
        if (n < 0) throw new IOException("read fail");
        return n;
    }

    public synchronized void setParams(int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
        if (fd != 0)
            jniSetParams(fd, baudRate, dataBits, stopBits, parity, flowControl);
    }

    public String getName() {
        return name;
    }

    /**
     * Static and shared by all instances; it becomes false after an UnsatisfiedLinkError during
     * probing.
     */
    private static boolean jniOk = true;


    private native static int jniCheckPort(String name);

    /**
     * @param name
     * @return file discriptor
     */
    private native static long jniOpenPort(String name);

    private native static void jniClose(long fd);

    private native static void jniCloseHandle(long fd);

    private native static int jniRead(long fd, byte[] buffer, int offset, int length);

    private native static int jniWrite(long fd, byte[] buffer, int offset, int length);

    private native static void jniSetParams(long fd, int baudRate, int dataBits, int stopBits, int parity, int flowControl);

    private native static void jniSetDTR(long fd, int dtr);

    private native static boolean jniGetDTR(long fd);

    private native static void jniSetSync(boolean b);

    /**
     * Returns false instead of throwing when the native call fails, including when it is not
     * linked, and leaves jniOk unchanged.
     */
    public static boolean setSync(boolean b) {
        try {
            jniSetSync(b);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }
}
