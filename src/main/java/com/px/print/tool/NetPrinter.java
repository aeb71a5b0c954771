/*
 * Holds the connection to one network printer, set by a key, an IP and two ports, for callers to
 * share through a JniSocket pair. It uses the same control/data protocol as the socket-based tool:
 * control on cmdPort with a fallback to 9100 shared with data, a four-byte status reply decoded
 * into a code, page data written in chunks, and the cut bytes at the end. Unlike that tool, it
 * keeps the connection open after each task, and synchronizes print and cash-drawer calls on the
 * instance. Callers register with addConn and unregister with closeConn(Object); the connection
 * closes when the last one leaves.
 */
package com.px.print.tool;

import com.chen.io.JniSocket;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.print.IMoneyBox;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetPrinter implements IMoneyBox{
	private static final String TAG = "NetPrinter";
	/**
	 * Returned by getKey; nothing else in this class reads it.
	 */
	private final String key;
	private final String ip;
	private final int dataPort;
	private final int cmdPort;

	public NetPrinter(String key, String ip, int dataPort, int cmdPort) {
		this.key = key;
		this.ip = ip;
		this.dataPort = dataPort;
		this.cmdPort = cmdPort;
	}
	public String getKey(){
		return key;
	}
	/**
	 * Sets keep-alive, no-delay and both buffer sizes on each new socket, and returns null when
	 * the connect fails.
	 */
	private JniSocket connect(String addr, int port) {
		JniSocket so = JniSocket.connectServer(addr, port, 6000);
		if (so != null) {
			so.setKeepAlive(true);
			so.setNoDelay(true);
			so.setRecvBufSize(0);
			so.setSendBufSize(0);
			so.printInfo(addr);
		} else {
			Log.d(TAG, "jni conn print %s:%d fail", addr, port);
			so = null;
		}
		return so;
	}

	/**
	 * Both socket fields are set to null, so the next checkOpen reconnects from scratch.
	 */
	public void closeConn() {
		Log.e(TAG, "close conn %s", ip);
		IOTool.safeClose(cmdsocket);
		IOTool.safeClose(datasocket);
		datasocket = null;
		cmdsocket = null;
	}

	// 控制命令
	private static final byte[] cmdcheckstat = new byte[] { 0x1b, (byte) 0x76 };
	// data
	public static final byte[] cutPage = new byte[] { 0x1d, 0x56, 0x01 };

	/**
	 * In the 9100 case both fields refer to the same socket, and the retry path keeps them in
	 * step.
	 */
	private JniSocket cmdsocket = null;
	private JniSocket datasocket = null;
	// Port the control socket connected to: cmdPort, or 9100 on the fallback.
	private int cmdsocketPort;
	private final byte[] retcmd = new byte[8];
	/**
	 * Same bit decoding as the socket-based tool, but a null print thread is allowed and just
	 * skips the state report.
	 */
	private boolean checkState(PrintThread pt, byte[] retcmd) {
		int i = 0;
		if ((retcmd[0] & 0x08) != 0) {
			i |= 64;
		}
		if ((retcmd[0] & 0x20) > 0) {
			i |= 4;
		}
		if ((retcmd[2] & 0x0C) == 0x0C) {
			i |= 8;
		}
		if ((retcmd[1] & 0x80) > 0) {
			i |= 0x10;
		}

		if (pt != null) {
			pt.updateState(i);
		}
		return i == 0;
	}
	
	/**
	 * A failed read closes the socket and retries once on the port it was using. A
	 * read of 1 to 3 bytes is logged but still returns true.
	 */
	private boolean checkState(byte[] retcmd, Print print, PrintThread pt) {
		try {
			if (cmdsocket != null) {
				int ret = -1;
				try {
					writeCmd(cmdcheckstat);
					cmdsocket.setSoTimeout(pt.STATE_READ_TIME_OUT);
					ret = readFully(ip, cmdsocket, retcmd, 4);
				} catch (Throwable e) {
					ret = -1;
					Log.e(TAG, e);
				}
				if (ret == -1) {
					final JniSocket oldsocket = cmdsocket;
					IOTool.safeClose(cmdsocket);
					try {
						Log.d(TAG, "%s checkState ret==-1 retry getState", ip);
						cmdsocket = connect(ip, cmdsocketPort);
						if (cmdsocket != null ) {
							// Moves the shared data socket onto the new connection, so later data
							// writes do not go to the closed one.
							if (datasocket == oldsocket) {
								datasocket = cmdsocket;
							}
							writeCmd(cmdcheckstat);
							cmdsocket.setSoTimeout(pt.STATE_READ_TIME_OUT);
							ret = readFully(ip, cmdsocket, retcmd, 4);
						}
					} catch (Throwable e) {
						ret = -1;
						Log.e(TAG, e);
					}
				}
				Log.d(TAG, "%s NetPrint checkState readLen=%d data=%s", ip, ret, NumTool.byteArrayToString(retcmd));
				// Because readFully can return up to retcmd's 8 bytes, a reply of 5 to 8 bytes
				// also lands in the default branch and counts as success.
				switch (ret) {
				case (-1):
					cmdErr(pt, print);
					return false;
				case (4):
					if (checkState(pt, retcmd)) {
						print.setRunState(Print.RUN_STATE_OK);
					} else {
						print.setRunState(Print.RUN_STATE_ERR);
						return false;
					}
					break;
				default:
					Log.e(TAG, "%s NetPrint checkState readLen!=4 readLen=%d", ip, ret);

				}
			} else {
				print.setRunState(Print.RUN_STATE_OK);
			}
		} catch (Throwable e) {
			Log.e(TAG, print.getIp() + " 查询状态失败", e);
			cmdErr(pt, print);
			return false;
		}
		return true;
	}

	/**
	 * Public so that other code can connect and check a printer without printing; it is not
	 * synchronized itself.
	 */
	public boolean checkOpen(PrintThread pt, Print print) {
		try {
			boolean specialPrint = false;
			if (cmdsocket == null && cmdPort > 0) {
				Log.i(TAG, "连接打印机控制端口 %s:%d", ip, cmdPort);
				// The port is recorded before each connect attempt, so a later status retry
				// reconnects to whichever port actually worked.
				cmdsocketPort = cmdPort;
				cmdsocket = connect(ip, cmdPort);
				if (cmdsocket == null) {
					// 控制端口不可用时改连9100端口，控制与数据共用该连接
					cmdsocketPort = 9100;
					cmdsocket = connect(ip, 9100);
					if (cmdsocket == null) {
						closeConn();
						return false;
					} else {
						specialPrint = true;
					}
				}
				// 检查状态 有的无法检查状态
				if (!checkState(retcmd, print, pt)) {
					return false;
				}
			}
			// When control fell back to 9100, data reuses that socket instead of opening the data
			// port.
			if (specialPrint) {
				Log.i(TAG, "连接specialPrint 打印机数据端口 %s:%d", ip, 9100);
				if (datasocket == null) {
					datasocket = cmdsocket;
				}
				if (datasocket == null) {
					closeConn();
					return false;
				}
			}
			if (datasocket == null) {
				Log.i(TAG, "连接打印机数据端口 %s:%d", ip, dataPort);
				datasocket = connect(ip, dataPort);
				if (datasocket == null) {
					closeConn();
					return false;
				}
			}
			return true;
		} catch (Throwable e) {
			Log.e(TAG, "连接打印机失败 IP=%s port=%d,%d", ip, dataPort, cmdPort);
		}
		return false;
	}
	private int writeCmd(byte[] data) {	
		return writeCmd(data, 0, data.length);
	}
	/**
	 * Keeps writing after partial writes; a write of 0 or less is logged and the rest is dropped.
	 * The method returns 0 on every path.
	 */
	private int writeCmd(byte[] data, int off, int len) {		
		if (cmdsocket != null) {
			while (len > 0) {
				int wlen = cmdsocket.write(data, off, len);
				if (wlen <= 0) {
					Log.e(TAG, "writeCmd fail wlen=%d len=%d", wlen, len);
					return 0;
				} else {
					Log.d(TAG, "cmd wlen = %d", wlen);
				}
				len -= wlen;
				off += wlen;
			}
		}
		return 0;
	}
	/**
	 * Waits a fixed 50 ms after sending, not a delay scaled to the page, before the second status
	 * check.
	 */
	private boolean printPage(PrintThread pt, Print print, byte[] data) {
		if (checkState(retcmd, print, pt)) {
			try {
				splitWrite(datasocket, data);
			} catch (Throwable e) {
				Log.e(TAG, ip + " 发送打印数据失败", e);
				dataErr(pt, print);
				return false;
			}
			IOTool.safeSleep(50);
			return checkState(retcmd, print, pt);
		} else {
			return false;
		}
	}
	/**
	 * Synchronized, so tasks from different callers sharing this printer run one at a time; the
	 * connection stays open afterward.
	 */
	public synchronized boolean doPrintTask(PrintThread pt, PrintTask task, Print print, String printType) {
		try {
			if (!checkOpen(pt, print)) {
				netErr(pt, print);
				Log.i(TAG, "%d.%s 连接打印机失败 %s", print.getId(), print.getName(), task.getName());
				IOTool.safeSleep(3000);
				return false;
			}
			PrintLog.logStartPrint(printType, print, task);
            // The cash drawer opens before the page is sent; this calls back into openBox on this
            // instance, which the held lock allows.
            DrivePrintTool.openBox(print, this, task);
			final byte[] data = task.getData();
			if (!printPage(pt, print, data)) {
				return false;
			}
			try {
	            writeData(cutPage);
	            IOTool.safeSleep(pt.PAGE_SLEEP_TIME);
	            if (!checkState(retcmd, print, pt)) {
	                return false;
	            }
	        } catch (Throwable e) {
	        	Log.e(TAG, "切纸错误", e);
	        	return false;
	        }
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}
	private void cmdErr(PrintThread pt, Print print) {
		closeConn();
		netErr(pt, print);
	}

	private void dataErr(PrintThread pt, Print print) {
		closeConn();
		netErr(pt, print);
	}

	/**
	 * Tolerates a null print thread, as when openBox(print) is used.
	 */
	private void netErr(PrintThread pt, Print print) {
		print.setRunState(Print.RUN_STATE_ERR);
		if (pt != null) {
			pt.updateState(1);
		}
	}
	private int writeData(byte[] data) {
		return writeData(data, 0, data.length);
	}
	/**
	 * Same partial-write loop as writeCmd, on the data socket; it does nothing when no data socket
	 * is open.
	 */
	private int writeData(byte[] data, int off, int len) {
		if (datasocket != null) {
			while (len > 0) {
				int wlen = datasocket.write(data, off, len);
				if (wlen <= 0) {
					Log.e(TAG, "writeData fail wlen=%d len=%d", wlen, len);
					return 0;
				}
				len -= wlen;
				off += wlen;
			}
		}
		return 0;
	}
	public static void splitWrite(JniSocket out, byte[] data) throws IOException {
		splitWrite(out, data, 0, data.length, PrintThread.PRINT_BUF_SIZE, PrintThread.PRINT_BUF_SLEEP_TIME);
	}
	
	/**
	 * Writes at most bufSize bytes per call and sleeps bufSleepTime after each write. With len
	 * 1000, bufSize 256 and full writes, that is writes of 256, 256, 256 and 232. A write of 0 or
	 * less stops the loop with only a log line.
	 */
	public static void splitWrite(JniSocket out, byte[] data, int off, int len, int bufSize, int bufSleepTime) throws IOException {
		Log.w(TAG, "splitWrite len=%d bufSize=%d bufSleepTime=%d", len, bufSize, bufSleepTime);
		for (int remain = len; remain > 0;) {
			int writeNum = Math.min(remain, bufSize);
			int wlen = out.write(data, off, writeNum);
			if(wlen <= 0 ) {
				Log.e(TAG, "splitWrite fail wlen=%d needLen=%d", wlen, writeNum);
				break;
			}
			remain -= wlen;
			off += wlen;
			IOTool.safeSleep(bufSleepTime);
		}
	}
	
	/**
	 * Returns -1 when nothing arrives, otherwise the total read, which may be below minSize or as
	 * high as buf.length.
	 */
	public static int readFully(String ip, JniSocket in, byte[] buf, int minSize) {
		int totalRead = 0;
		int size = buf.length;
		// Zeroing first means bytes a short read did not fill decode as 0 rather than as an old
		// reply.
		Arrays.fill(buf, (byte) 0);
		int errCount = 0;
		while (minSize > totalRead) {
			try {
				int len = in.read(buf, totalRead, size - totalRead);
				Log.i(TAG, "%s read size=%d len=%d", ip, size - totalRead, len);
				if (len >= 0) {
					if (len > 0) {
						errCount = 0;
						totalRead += len;
					} else if (++errCount <= 12) {
						IOTool.safeSleep(10);
					} else {
						break;
					}
				} else {
					break;
				}
			} catch (Throwable ex) {
				Log.e(TAG, ex);
				break;
			}
		}

		if (totalRead == 0) {
			totalRead = -1;
		}
		return totalRead;
	}
	/**
	 * The IMoneyBox entry point has no print thread, so it passes null.
	 */
	@Override
	public boolean openBox(Print print) {
		return openBox(print, null);
	}
	
	public synchronized boolean openBox(Print print, PrintThread pt) {
		if (checkOpen(pt, print)) {
			try {
				writeData(DrivePrintTool.openBox);
				return true;
			} catch (Throwable e) {
				Log.e(TAG, ip + " 打开钱箱失败，发送打印数据失败", e);
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * The callers sharing this connection; it is guarded by its own lock, separate from the
	 * instance lock.
	 */
	private final List<Object> printTools = new ArrayList<>();
	/**
	 * The connection closes only when this caller was registered and was the last one. The lock
	 * order is printTools then this, so code holding this must not wait on printTools.
	 */
	public void closeConn(Object printTool) {
		synchronized (printTools) {
			if(printTools.remove(printTool) && printTools.isEmpty()) {
				Log.d(TAG, "printTools empty close conn");
				synchronized (this) {
					closeConn();
				}
			}
		}
	}
	/**
	 * A caller already in the list is not added twice, so one closeConn from it is enough to
	 * remove it.
	 */
	public void addConn(Object printTool) {
		synchronized (printTools) {
			if(!printTools.contains(printTool)) {
				printTools.add(printTool);
			}
		}
	}
}
