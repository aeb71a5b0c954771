/*
 * Wraps a native serial port handle, with static probes to find usable ports and instance calls to
 * configure, read, write and close one. Port discovery tries candidate names through checkPort,
 * which skips names found in AccountRegistry and otherwise asks the native layer; a zero code
 * marks a port as present. If the native library is missing, the UnsatisfiedLinkError turns the
 * shared enabled flag off, and both list methods return null from then on. A handle of zero means
 * closed: open returns null for it, and the synchronized instance methods do nothing or report
 * failure once close has cleared it.
 */
package com.px.comm.vc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountRegistry;
import unnamed.AppLog;
import unnamed.PlatformUtils2;

public class VcSerialPort {
	public final String portName;
	public long handle;
	/**
	 * Shared by all instances and threads; once false, listPorts and listLinuxPorts return null
	 * without probing.
	 */
	public static boolean enabled = true;
	
	public static String buildPortName(int num) {
		// Numbers from 10 up get the \\.\ device prefix: 3 gives COM3, 12 gives \\.\COM12.
		return (num < 10 ? "COM" : "\\\\.\\COM") + num;
	}
	
	public static String[] listPorts() {
		if (!enabled)
			return null;
		ArrayList<String> result = new ArrayList<>();
		try {
			if (PlatformUtils2.isMac()) {
				listUsbPorts(result);
			} else {
				// Probes COM1 through COM255 one at a time, so a full scan makes 255 native
				// checks.
				int MAX = 256;
				for (int i=1; i<MAX; i++) {
					String portName = buildPortName(i);
					int code = checkPort(portName);
					if (code == 0)
						result.add(portName);
				}
			}
		} catch (UnsatisfiedLinkError e){
			AppLog.error("VcSerialPort", e);
			enabled = false;
		}
		// A library failure partway through still returns the ports found before it.
		return result.toArray(new String[result.size()]);
	}
	
	public static String[] listLinuxPorts() {
		if (!enabled)
			return null;
		ArrayList<String> result = new ArrayList<>();
		try {
			// Probes /dev/ttyS1 to ttyS3, then ttyHSL0 and ttyHSL1, and ttyS0 last, so ttyS0
			// appears after the others when present.
			int MAX = 4;
			for (int i=1; i<MAX; i++) {
				String portName = "/dev/ttyS"+i;
				int code = checkPort(portName);
				if (code == 0)
					result.add(portName);
			}
			
			MAX = 2;
			for (int i=0; i<MAX; i++) {
				String portName = "/dev/ttyHSL"+i;
				int code = checkPort(portName);
				if (code == 0)
					result.add(portName);
			}
			
			String portName = "/dev/ttyS0";
			int code = checkPort(portName);
			if (code == 0)
				result.add(portName);
		} catch (UnsatisfiedLinkError e){
			AppLog.error("VcSerialPort", e);
			enabled = false;
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Releases the handle without clearing the field or taking the lock; close is the method that
	 * zeroes it.
	 */
	public void closeHandle() {
		if (this.handle != 0) {
			jniCloseHandle(this.handle );
		}
	}

    // 遍历mac下的串口设备
	public static void listUsbPorts(List<String> result) {
		for (File file : new File("/dev").listFiles()) {
			// Only entries under /dev whose names start with tty.usb are probed.
			if(file.getName().startsWith("tty.usb")) {
				String portName = file.getAbsolutePath();
				int code = VcSerialPort.checkPort(portName);
				if (code == 0) {
					result.add(portName);
				}
			}
		}
	}

	/**
	 * 
	 * @param portName
	 * @return 0正确， 否则错误码
	 */
	public static int checkPort(String portName) {
		// Names registered in AccountRegistry are reported as -1 without reaching the native
		// check, so the listings leave them out.
		if (AccountRegistry.containsAccount(portName)) {
			//被过滤的端口跳过检查
			AppLog.infoFormat(VcSerialPort.class.getSimpleName(), "filter skip check port %s", portName);
			return -1;
		}
		return VcSerialPort.jniCheckPort(portName);
	}

	public static native int jniCheckPort(String portName);
	
	public static native void jniCloseHandle(long n);
	
	public VcSerialPort(long handle, String portName) {
		this.portName = portName;
		this.handle = handle;
	}
	
	public static VcSerialPort open(String portName) {
		long fd = VcSerialPort.jniOpenPort(portName);
		if (fd != 0) {
			AppLog.debugFormat("VcSerialPort", "open port %s ok fd = %x", portName, fd);
			return new VcSerialPort(fd, portName);
		} else
			return null;
	}

	public synchronized void setDtr(boolean on) {
		if (handle != 0) {
			// DTR on is sent as 1 and off as 0.
			jniSetDTR(handle, on ? 1 : 0);
		}
	}

	public static native long jniOpenPort(String portName);

	public static native void jniSetDTR(long file, int set0);
	
	/**
	 * 写数据，连续三次写入0字节时放弃
	 * @param carrybuf
	 * @param start
	 * @param length
	 * @return 是否全部写入
	 * @throws IOException
	 */
	public synchronized boolean write(byte[] carrybuf, int start, int length) throws IOException {
		if (handle == 0)
			return false;
		
		// zeroCount is never reset, so the fourth zero-byte write anywhere in the call ends it
		// with false, even after partial progress.
		int zeroCount = 0;
		while (length > 0) {
			int n = jniWrite(handle, carrybuf, start, length);
			if (n < 0)
				throw new IOException("write fail");
			
			if (n == 0) {
				zeroCount++;
				if (zeroCount > 3) {
					AppLog.error("VcSerialPort", "write comm zeroCount > 3");
					return false;
				}
				continue;
			}
			
			length -= n;
			start += n;
		}
		return true;
	}

	public static native int jniWrite(long file, byte[] carrybuf, int start, int length);

	public void close() {
		long h = 0;
		// The handle is taken and cleared under the lock, but jniClose runs outside it, so a
		// second close sees zero and nothing is released twice.
		synchronized (this) {
			if (handle != 0) {
				h = handle;
				handle = 0;
			}
		}
		if (h != 0) {
			jniClose(h);
		}
	}

	public static native void jniClose(long file);

	/**
	 * 返回负数时抛出异常，未打开时返回-1，否则返回读取的字节数
	 * 
	 * @param carrybuf
	 * @return
	 */
	public synchronized int read(byte[] carrybuf) throws IOException {
		if (handle != 0) {
			int length = carrybuf.length;
			int n = jniRead(handle, carrybuf, 0, length);
			if (n < 0)
				throw new IOException("read fail");
			return n;
		} else
			return -1;
	}

	public static native int jniRead(long file, byte[] carrybuf, int start, int length);

	public synchronized void setParams(int baud, int parity, int data, int stop, int ctrl) {
		if (handle != 0) {
			// Values reach the native layer unchanged; nothing is checked on this side.
			jniSetParams(handle, baud, parity, data, stop, ctrl);
		}
	}

	public static native void jniSetParams(long file, int baud, int parity, int data, int stop, int ctrl);

	public String getPortName() {
		return portName;
	}
}
