/*
 * Sends one raw print job to a printer chosen by a prefix on the address string and returns a
 * numeric result, where 0 means success on most paths. printTest picks the path: the AIDL printer
 * service, a driver, Bluetooth, a native library, Android USB, label printing over USB, or, with
 * no known prefix, a TCP socket. The socket path keeps its sockets and streams in instance fields
 * shared by netPrint, checkState and closeConn, and each status check ends by closing them, so
 * each netPrint call opens fresh connections. getNetPrinterInfo is a separate static query that
 * opens and closes its own socket.
 */
package com.px.print.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.chen.awt.image.BufferedImage;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;
import com.px.print.VcDriverPrint;
import com.px.print.aidl.AidlUtil;
import com.px.print.aidl.VellerelPrinter;
import com.px.print.module.DrivePrint;
import com.px.print.module.PageView;
import com.px.print.usb.AndroidUsbPrint;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class NewPrintTool {
	private static final String TAG = "NewPrintTool";
	private static final int TIMEOUT = 1000;
	private static final byte cmdcheckstat[] = { 0x1b, 'v' };
	/**
	 * getNetPrinterInfo writes these entries one at a time, in this order, and collects one reply
	 * string per entry.
	 */
	public static final byte[][] infoCode = { // 
			{ 29, 'I', 'B' }, { 29, 'I', 'C' }, };
	public static final byte[] cutPage = new byte[] { 29, 86, 1 };
	private Socket cmdsocket = null;
	private Socket datasocket = null;
	private OutputStream dataout = null;
	private OutputStream cmdout = null;
	private InputStream cmdin = null;

	/**
	 * Reply buffer reused by every status query on this instance; it is zeroed before each read.
	 */
	private final byte[] retcmd = new byte[8];

	/**
	 * Returns one string per infoCode entry, or null if the connection or any write or read
	 * throws; in that case any replies already read are dropped.
	 */
	public static String[] getNetPrinterInfo(String ip, int port) {
		int size = infoCode.length;
		StringList result = new StringList(size);
		OutputStream os = null;
		InputStream is = null;
		Socket socket = null;
		try {
			socket = NetTool.connectSocket(ip, port, 3000);
			os = socket.getOutputStream();
			is = socket.getInputStream();

			for (int i = 0; i < size; i++) {
				os.write(infoCode[i]);
				os.flush();

				// The one-second timeout is set before each read, so a reply that does not arrive
				// in time throws and makes the whole call return null.
				socket.setSoTimeout(1000);
				byte[] ret = new byte[32];
				int len = is.read(ret);
				// The first reply byte is skipped: with len 10 the string is built from bytes 1 to
				// 9, and an end-of-stream read of -1 gives an empty string through Math.max.
				String str = new String(ret, 1, Math.max(len - 1, 0)).trim(); // 去掉最后的乱码
				result.add(str);
			}
			return result.toArray(new String[size]);
		} catch (Exception e) {
		} finally {
			IOTool.safeClose(is);
			IOTool.safeClose(os);
			IOTool.safeClose(socket);
		}
		return null;
	}

	/**
	 * Dispatch order matters: "bt:aidl" is tested before the general "bt:" prefix so it never
	 * reaches btPrint, and any address without a known prefix is treated as a host for netPrint.
	 */
	public int printTest(byte[] data, String ip, int port, Context androidContext) {
		if (ip.equals("bt:aidl")) {
			return aidlPrint(data, ip, androidContext);
		} else if (ip.startsWith("drv:")) {
			return drivePrint(data, ip.substring(4));
		} else if (ip.startsWith("bt:")) {
			return btPrint(data, ip.substring(3));
		} else if (ip.startsWith("vellerel:vellerel")) {
			return vellerelPrint(data, ip.substring(3), androidContext);
		} else if (ip.startsWith("ausb:")) {
			return androidUsbPrint(androidContext, data, ip.substring(5), false);
		} else if (ip.startsWith("alusb:") || ip.startsWith("lusb:")) {
			return labelPrint(data, ip, androidContext);
		}
		return netPrint(data, ip, port);
	}

	/**
	 * Always returns 0: when the native library check fails nothing is printed, and exceptions are
	 * only logged.
	 */
	public int vellerelPrint(byte[] data, String printName, Context androidContext) {
		try {
			String jniDir;
			// Without an Android context the native libraries are looked up in a "jars" directory
			// under the working directory.
			if (androidContext == null) {
				jniDir = new File("jars").getAbsolutePath();
			} else {
				jniDir = "/data/data/" + androidContext.getPackageName() + "/jni";
			}
			if (VellerelPrinter.isJniOK(jniDir)) {
				// Holding the shared lock lets only one thread at a time render and print through
				// the native printer.
				synchronized (VellerelPrinter.LOCK) {
					VellerelPrinter pt = new VellerelPrinter();
					PageView pv = new PageView(0, 0, 290);
					pv.setScale(2);
					DrivePrint dp = new DrivePrint(true);
					BufferedImage img = BasePrintTool.toImage(dp.printData(data, pv, 0));

					pt.printImage(0, img, 0);
					pt.printAndCutPaper("\n\n\n\n".getBytes());
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 0;
	}

	/**
	 * Returns 1 only when the data cannot be rendered to an image; a nonzero driver error is
	 * logged but still yields 0.
	 */
	public int drivePrint(byte[] data, String printName) {
		DrivePrint dp = new DrivePrint(true);
		BufferedImage img = BasePrintTool.toImage(dp.printData(data, new PageView(0, 0, 192), 0));
		if (img == null) {
			Log.e(TAG, "build Image fail");
			return 1;
		} else {
			AccessOut ao = new AccessOut(512);
			try {
				// If PNG encoding throws, the buffer is still handed to the driver with whatever
				// it holds.
				AndroidWrapTool.write(img, "png", ao);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			int err = VcDriverPrint.printImage(printName, ao.getBuf(), ao.size());
			if (err != 0) {
				Log.i(TAG, "%s 打印机无法打印", printName);
			}
			return 0;
		}
	}

	/**
	 * Sends the data and a cut command on the data port, then opens a second connection to query
	 * status. The result is the decoded status from checkState, or the connection error code if a
	 * connect fails or anything throws.
	 */
	public int netPrint(byte[] data, String ip, int port) {
		int errcode = 10261;
		int nPort = port;
		int nPort2 = 4000;
		try {
			Log.i(TAG, "连接打印机数据端口 %s:%d", ip, nPort);
			datasocket = NetTool.connectSocket(ip, nPort, 3000);
			if (datasocket == null) {
				closeConn();
				return 10261;
			}
			dataout = datasocket.getOutputStream();
			dataout.write(data);
			// The pause before the cut command scales with PrintThread.LINE_SLEEP_TIME.
			IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME * 100L);
			dataout.write(cutPage);
			dataout.flush();
			// The data connection is closed before the status query, so the query runs on a new
			// socket.
			IOTool.safeClose(dataout);
			IOTool.safeClose(datasocket);
			Log.i(TAG, "连接打印机控制端口 %s:%d", ip, nPort2);
			// Status is queried on port 4000 first and, if that connect fails, on the data port.
			cmdsocket = NetTool.connectSocket(ip, nPort2, 3000);
			if (cmdsocket == null) {
				cmdsocket = NetTool.connectSocket(ip, nPort, 3000);// 连接失败，则尝试重连数据端口
				if (cmdsocket == null) {
					closeConn();
					return 10261;
				}
			}
			cmdout = cmdsocket.getOutputStream();
			cmdin = cmdsocket.getInputStream();
			errcode = checkState(retcmd, ip);
		} catch (Throwable e) {
			closeConn();
		}
		return errcode;
	}

	/**
	 * Sends the status query and maps the reply length: end of stream gives the connection error
	 * code, exactly 4 bytes are decoded by checkState(byte[]), and any other length gives 10262.
	 * The finally block closes all connections on every path, including the early returns.
	 */
	private int checkState(final byte[] retcmd, String ip) {
		try {
			if (cmdsocket == null) {
				return 10261;
			} else {
				Arrays.fill(retcmd, (byte) 0);
				cmdout.write(cmdcheckstat);
				cmdsocket.setSoTimeout(TIMEOUT);
				int ret = cmdin.read(retcmd);
				Log.d(TAG, "%s NetPrint checkState readLen=%d data=%s", ip, ret,
						NumTool.byteArrayToString(retcmd));
				if (ret == -1) {
					closeConn();
					return 10261;
				} else if (ret == 4) {
					return checkState(retcmd);
				} else {
					Log.e(TAG, "%s NetPrint checkState readLen!=4 readLen=%d", ip, ret);
				}
			}
			return 10262;
		} catch (Throwable e) {
			Log.e(TAG, ip + " 查询状态失败", e);
			return 10261;
		} finally {
			closeConn();
		}
	}

	/**
	 * 将信息转换为 打印机 状态
	 */
	private int checkState(final byte[] retcmd) {
		// Maps reply bits to a state mask that is 0 when none are set: for example retcmd[0] =
		// 0x28 gives 0x40 from bit 0x08 and 0x04 from bit 0x20, so 0x44. Bits 0x0C of retcmd[2]
		// count only when both are set.
		int state = (retcmd[0] & 0x08) == 0 ? 0 : 0x40;
		if ((retcmd[0] & 0x20) > 0) {
			state |= 0x04;
		}
		if ((retcmd[2] & 0x0C) == 0x0C) {
			state |= 0x08;
		}

		if ((retcmd[1] & 0x80) > 0) {
			state |= 0x10;
		}
		return state;
	}

	/**
	 * Nulling the socket fields after closing lets checkState see that no control connection
	 * exists and return the connection error code.
	 */
	public void closeConn() {
		IOTool.safeClose(cmdin);
		IOTool.safeClose(cmdout);
		IOTool.safeClose(dataout);
		IOTool.safeClose(cmdsocket);
		IOTool.safeClose(datasocket);
		datasocket = null;
		cmdsocket = null;
	}

	/**
	 * Returns the connection error code when the device lookup returns null or anything throws;
	 * otherwise whatever BluetoothUtil.printData returns.
	 */
	private int btPrint(byte[] data, String ip) {
		int state = 10261;
		try {
			BluetoothDevice device = BluetoothUtil.getDevice(ip);
			if (device != null) {
				state = BluetoothUtil.printData(device, data);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return state;
	}

	/**
	 * Connects to the printer service only when not already connected, then checks the connection
	 * again, so a failed connect falls through to the error code.
	 */
	private int aidlPrint(byte[] data, String ip, Context androidContext) {
		try {
			AidlUtil au = AidlUtil.getInstance();
			if (!au.isConnect()) {
				au.connectPrinterService(androidContext);
			}
			// The cut is sent only after the raw data was accepted; its own outcome does not
			// change the 0 result.
			if (au.isConnect() && au.sendRawData(data, null)) {
				au.cutPaper(null);
				return 0;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 10261;
	}

	/**
	 * Unlock runs in finally so a throwing write cannot leave the handle locked, and the handle is
	 * closed afterwards whether the write succeeded or threw. Label jobs get no cut command.
	 */
	private int androidUsbPrint(Context androidContext, byte[] data, String ip, boolean label) {
		AndroidUsbPrint androidUsbPrint = AndroidUsbPrint.openPrint(ip, androidContext);
		if (androidUsbPrint != null) {
			boolean ok = false;
			try {
				androidUsbPrint.lock();
				try {
					ok = androidUsbPrint.write(data, data.length, label);
					if (ok && !label) {
						ok = androidUsbPrint.write(cutPage, false);
					}
				} finally {
					androidUsbPrint.unlock();
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			androidUsbPrint.close();
			if (ok) {
				return 0;
			}
		}
		return 10261;
	}

	/**
	 * Renders the data to an image, converts it to label printer bytes and sends it over Android
	 * USB or raw USB depending on the prefix; returns 1 if rendering fails.
	 */
	private int labelPrint(byte[] data, String ip, Context androidContext) {
		PageView pageView = new PageView(0, 4, 148);
		pageView.setScale(2);
		DrivePrint dp = new DrivePrint(true);
		BufferedImage img = BasePrintTool.toImage(dp.printData(data, pageView, 0));

		if (img == null) {
			Log.e(TAG, "build Image fail");
			return 1;
		} else {
			byte[] printData = LabelUsbPrintTool.getPrintData(img, true, 1, 1);

			if (ip.startsWith("alusb:")) {
				return androidUsbPrint(androidContext, printData, ip.substring(6), true);
			} else if (ip.startsWith("lusb:")) {
				return RawUsbPrint.printData(ip.substring(5), printData);
			}
		}
		// Reached only when the address has neither label prefix.
		return 0;
	}

}
