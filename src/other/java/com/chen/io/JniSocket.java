/*
 * Wraps a native socket descriptor held in fd, where -1 means not connected. Every native call is
 * caught: a Throwable is logged, and the method returns -1, false or null instead of throwing.
 * Only a call on an unconnected socket throws, with a RuntimeException from checkOpen. The
 * instance methods that reach native code share the object's lock, so while a native read runs,
 * writes, option changes and close from other threads wait.
 */
package com.chen.io;

import com.chen.util.Log;

import java.io.Closeable;

public class JniSocket implements Closeable {
	private static final String TAG = "JniSocket";
	private int fd = -1;
	private int lastErr = 0;

	/**
	 * Option codes handed unchanged to the native boolean getter and setter.
	 */
	public static final int OPTION_KEEPALIVE = 0x1;
	public static final int OPTION_DONTLINER = 0x2;
	public static final int OPTION_REUSEADDR = 0x3;
	public static final int OPTION_NODELAY = 0x4;
	/**
	 * Selectors for the native buffer-size calls.
	 */
	public static final int TYPE_RECV_BUF = 1;
	public static final int TYPE_SEND_BUF = 2;

	/**
	 * Connects only while fd is -1 and ip is non-null, so a connected socket must be closed first;
	 * returns 0 on success and -1 otherwise.
	 */
	public synchronized int connect(String ip, int port, int timeOut) {
		int ret = -1;
		if (fd == -1 && ip != null) {
			try {
				int mfd = jniConnect(ip, port, timeOut);
				if (mfd != -1) {
					this.fd = mfd;
					ret = 0;
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return ret;
	}

	public int read(byte[] data) {
		return read(data, 0, data.length);
	}

	public int write(byte[] data) {
		return write(data, 0, data.length);
	}

	public synchronized int read(byte[] data, int off, int len) {
		int ret = -1;
		checkOpen();
		// Checks that data is non-null, len is positive and off+len fits the array; otherwise it
		// returns -1 without a native call. checkOpen runs first, so an unconnected socket throws
		// even when the arguments are bad.
		if (data != null && off < data.length && len > 0 && off + len <= data.length) {
			try {
				ret = jniRead(fd, data, off, len);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return ret;
	}

	public synchronized int write(byte[] data, int off, int len) {
		int ret = -1;
		checkOpen();
		if (data != null && off < data.length && len > 0 && off + len <= data.length) {
			try {
				ret = jniWrite(fd, data, off, len);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return ret;
	}

	private void checkOpen() {
		if (fd == -1)
			throw new RuntimeException("socket not connected");
	}

	@Override
	public synchronized void close() {
		if (fd != -1) {
			int mfd = fd;
			// fd is cleared before the native close, so a failing close still leaves the object
			// closed and a second close does nothing.
			fd = -1;
			try {
				jniClose(mfd);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	public int getLastErr() {
		return lastErr;
	}

	public synchronized int setSoTimeout(int timeOut) {
		checkOpen();
		int ret = -1;
		try {
			ret = jniSetTimeOut(fd, timeOut);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * Builds an already connected socket or returns null; unlike connect, it treats any negative
	 * descriptor as failure.
	 */
	public static JniSocket connectServer(String ip, int port, int timeout) {
		try {
			int fd = jniConnect(ip, port, timeout);
			if (fd >= 0) {
				JniSocket udp = new JniSocket();
				udp.fd = fd;
				return udp;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * Each getter it calls runs checkOpen, so on an unconnected socket this throws rather than
	 * logging fd=-1.
	 */
	public void printInfo(String prev) {
		Log.d(TAG, "%s fd=%d recvBufSize=%d sendBufSize=%d keepAlive=%s noDelay=%s", prev, fd, getRecvBufSize(), getSendBufSize(), isKeepAlive(), isNoDelay());
	}

	public int getRecvBufSize() {
		return getBufSize(TYPE_RECV_BUF);
	}

	public int getSendBufSize() {
		return getBufSize(TYPE_SEND_BUF);
	}

	public int setRecvBufSize(int size) {
		return setBufSize(TYPE_RECV_BUF, size);
	}

	public int setSendBufSize(int size) {
		return setBufSize(TYPE_SEND_BUF, size);
	}

	public boolean isKeepAlive() {
		return getBoolean(OPTION_KEEPALIVE);
	}

	public int setKeepAlive(boolean on) {
		return setBoolean(OPTION_KEEPALIVE, on);
	}

	public boolean isNoDelay() {
		return getBoolean(OPTION_NODELAY);
	}

	public int setNoDelay(boolean on) {
		return setBoolean(OPTION_NODELAY, on);
	}

	private synchronized boolean getBoolean(int option) {
		checkOpen();
		boolean ret = false;
		try {
			ret = jniGetBoolValue(fd, option);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	private synchronized int setBoolean(int option, boolean on) {
		checkOpen();
		int ret = -1;
		try {
			ret = jniSetBoolValue(fd, option, on);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	private synchronized int setBufSize(int type, int size) {
		checkOpen();
		int ret = -1;
		try {
			ret = jniSetBufSize(fd, type, size);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	private synchronized int getBufSize(int type) {
		checkOpen();
		int ret = -1;
		try {
			ret = jniGetBufSize(fd, type);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	private static native int jniConnect(String ip, int port, int timeOut);

	private static native int jniClose(int fd);

	private static native int jniRead(int fd, byte[] buf, int off, int len);

	private static native int jniWrite(int fd, byte[] buf, int off, int len);

	private static native int jniSetTimeOut(int fd, int timeOut);

	private static native int jniGetBufSize(int fd, int type);

	private static native int jniSetBufSize(int fd, int type, int size);

	private static native boolean jniGetBoolValue(int fd, int option);

	private static native int jniSetBoolValue(int fd, int option, boolean on);
}
