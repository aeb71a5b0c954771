/*
 * Wraps a native HID device handle. open asks the native layer for a handle and returns null when
 * it gets zero. read and write pass byte ranges through to native calls. close zeroes the handle
 * before releasing it, so later calls see a closed port. Zero is the closed marker throughout:
 * read returns -1 and write does nothing once the handle is zero. listHids decodes a native byte
 * blob of UTF-encoded paths into a string array, or returns null when the native call gives none.
 */
package com.px.comm.usb;

import java.io.Closeable;
import java.io.IOException;

import unnamed.AppLog;
import unnamed.ByteBuffer2;
import unnamed.StringList;

public class VcHidPort implements Closeable {
	public long handle;
	public final String path;
	public VcHidPort(long handle, String path) {
		this.path = path;
		this.handle = handle;
	}

	public static VcHidPort open(String path) {
		AppLog.debugFormat(TAG, "start open hid %s", path);
		long fd = VcHidPort.jniOpenHid(path);
		if (fd != 0) {
			AppLog.debugFormat(TAG, "open hid %s ok fd = %d", path, fd);
			return new VcHidPort(fd, path);
		} else {
			AppLog.debugFormat(TAG, "open hid %s fail", path);
			return null;
		}
	}

	/**
	 * 失败返回零值
	 */
	public static native long jniOpenHid(String path);
	private static final String TAG = "VcHidPort";

	@Override
	public synchronized void close() {
		if (handle != 0) {
			// Copying and clearing the handle under the lock means a repeated close finds zero and
			// never frees the native handle twice.
			long handle2 = handle;
			handle = 0;
			AppLog.debugFormat(TAG, "close Hid %d %s", handle2, path);
			jniClose(handle2);
		}
	}

	public static native void jniClose(long handle);
 
	public static String[] listHids() {
		byte[] bs = VcHidPort.jniListHids();
		if (bs != null) {
			ByteBuffer2 buffer2 = new ByteBuffer2(bs);
			StringList list = new StringList(32);
			while (buffer2.available() > 2) {
				try {
					// A path that fails to decode is logged, and the loop goes on to the remaining
					// bytes.
					String path = buffer2.readUTF();
					list.add(path);
				} catch (Throwable e) {
					AppLog.error(TAG, e);
				}
			}
			return list.subArray(0);
		}
		return null;
	}

	/**
	 * 列出所有HID设备，返回按UTF编码的设备路径列表
	 */
	public static native byte[] jniListHids();

	public synchronized void write(byte[] carrybuf, int start,
			int length) throws IOException {
		// Loops until every byte is written, advancing start by each partial write; a negative
		// result throws, and a zero result simply tries again.
		while (handle != 0) {
			if (length > 0) {
				int n = jniWrite(handle, carrybuf, start, length);
				if (n < 0)
					throw new IOException("hid " + handle + " " + path + " write fail");
				length -= n;
				start += n;
			} else
				break;
		}
	}

	public static native int jniWrite(long handle, byte[] carrybuf, int start,
			int length);

	public synchronized int read(byte[] carrybuf) throws IOException {
		if (handle != 0) {
			int length = carrybuf.length;
			int n = jniRead(handle, carrybuf, 0, length);
			if (n < 0)
				throw new IOException("hid " + handle + " " + path + "read fail");
			return n;
		} else
			return -1;
	}

	/**
	 * 返回负数表示出错，否则返回读取的字节数
	 */
	public static native int jniRead(long handle, byte[] buffer, int start,
			int length);

}
