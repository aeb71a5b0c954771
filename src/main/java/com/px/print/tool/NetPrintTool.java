/*
 * Sends a print task's bytes to a network printer over plain sockets: one control connection for
 * status queries and one data connection for content, or a single connection on port 9100 that
 * serves as both when the control port cannot be reached. doPrintTask opens both connections
 * through checkOpen, then printPage queries status, writes the data and queries status again; the
 * cutPage bytes follow, then a wait, a final status check and a close. Every status query writes
 * cmdcheckstat, reads four reply bytes into the shared retcmd buffer, and turns set bits into a
 * code passed to the PrintThread. The sockets, streams and retcmd are instance state shared by all
 * these calls.
 */
package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class NetPrintTool extends BasePrintTool {
	public static final boolean PRINT_PAGE = true;
	/**
	 * Because this is true, each successful task closes both connections, so the next task
	 * reconnects and re-checks status.
	 */
	public static final boolean CLOSE_END_PRINT = true;
	private static final String TAG = "NetPrintTool";
	/**
	 * Supplies the sleep and read-timeout values and receives each status code through
	 * updateState.
	 */
	private final PrintThread pt;
	// 控制命令
	private static final byte[] cmdcheckstat = new byte[] { 0x1b, (byte) 0x76 };
	// data
	public static final byte[] cutPage = new byte[] { 0x1d, 0x56, 0x01 };
	/**
	 * Set from the printer on each task and used only in the close log line.
	 */
	private String mip;
	public NetPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private Socket cmdsocket = null;
	private Socket datasocket = null;
	private OutputStream dataout = null;
	private OutputStream cmdout = null;
	private InputStream cmdin = null;
	/**
	 * Eight bytes long, but only indexes 0 to 2 are decoded; every status query overwrites it.
	 */
	private final byte[] retcmd = new byte[8];

	/**
	 * Returns false on a failed connection, a bad status or a write error; returns true only after
	 * the cut bytes and the final status check succeed.
	 */
	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		if (checkOpen(print)) {
			mip = print.getIp();
			PrintLog.logStartPrint(getPrintType(), print, task);
			// The cash-drawer step runs before any page data, over the connection just opened.
			DrivePrintTool.openBox(print, this, task);
			final byte[] data = task.getData();

			if (printPage(print, data, task.splitCount(),
					task.getImgHeight())) {
				try {
					// The cut bytes go on the data stream, which in the 9100 case is the control
					// socket's own output stream.
					dataout.write(cutPage);
					dataout.flush();
					// 等待打印
					IOTool.safeSleep(pt.PAGE_SLEEP_TIME);
					// 查询状态
					if (!checkState(retcmd, print)) {
						return false;
					}
				} catch (Throwable e) {
					Log.e(TAG, "切纸错误", e);
					return false;
				}
				// This close happens only on success; every failure path before it returns without
				// closing here, except where cmdErr or dataErr has already closed.
				if (CLOSE_END_PRINT) {
					closeConn();
				}
			} else {

				return false;
			}

		} else {
			netErr(print);
			Log.i(TAG, "%d.%s 连接打印机失败 %s", print.getId(),
					print.getName(), task.getName());
			// Waiting three seconds after a failed connect keeps the print thread from retrying in
			// a tight loop.
			IOTool.safeSleep(3000);
			return false;
		}
		return true;
	}

	/**
	 * Connects only the sockets that are still null, so calls made while connected return true
	 * without querying status again.
	 */
	private boolean checkOpen(Print print) {
		try {
			boolean specialPrint = false;
			// A command port of zero or less skips the control socket entirely, and checkState
			// then reports OK without asking the printer.
			if (cmdsocket == null && print.getCmdPort() > 0) {
				Log.i(TAG, "连接打印机控制端口 %s:%d", print.getIp(),
						print.getCmdPort());
				cmdsocket = connect(print.getIp(), print.getCmdPort());
				if (cmdsocket == null) {
					// 控制端口不可用时改连9100端口，控制与数据共用该连接
					cmdsocket = connect(print.getIp(), 9100);
					if (cmdsocket == null) {
						closeConn();
						return false;
					} else {
						// Marks that control and data must share this one socket; the flag lives
						// only for this call.
						specialPrint = true;
					}
				}
				// The control streams are taken only when a new control socket is made, so they
				// stay tied to that socket until closeConn.
				cmdout = cmdsocket.getOutputStream();
				cmdin = cmdsocket.getInputStream();
				// 检查状态 有的无法检查状态
				if (!checkState(retcmd, print)) {
					return false;
				}
			}
			// Reuses the 9100 control socket as the data socket instead of opening a second
			// connection to the data port.
			if (specialPrint) {
				Log.i(TAG, "连接specialPrint 打印机数据端口 %s:%d",
						print.getIp(), 9100);
				if (datasocket == null) {
					datasocket = cmdsocket;
					if (datasocket == null) {
						closeConn();
						return false;
					}
					dataout = datasocket.getOutputStream();
					return true;
				}
			}
			if (datasocket == null) {
				Log.i(TAG, "连接打印机数据端口 %s:%d", print.getIp(),
						print.getDataPort());
				datasocket = connect(print.getIp(), print.getDataPort());
				if (datasocket == null) {
					closeConn();
					return false;
				}
				dataout = datasocket.getOutputStream();
			}
			return true;
		} catch (Throwable e) {
			Log.e(TAG, "连接打印机失败 IP=%s port=%d,%d", print.getIp(),
					print.getDataPort(), print.getCmdPort());
		}
		return false;
	}

	/**
	 * If the query fails, the control socket is closed and reopened once on the same remote port
	 * before the result is judged.
	 */
	private boolean checkState(byte[] retcmd, Print print) {
		try {
			if (cmdsocket != null) {
				String ip = print.getIp();
				int ret = -1;
				try {
					cmdout.write(cmdcheckstat);
					cmdout.flush();
					cmdsocket.setSoTimeout(pt.STATE_READ_TIME_OUT);
					ret = RdNetPrintTool.readFully(ip, cmdin, retcmd, 4);
				} catch (Throwable e) {
					ret = -1;
					Log.e(TAG, e);
				}
				if (ret == -1) {
					final Socket oldsocket = cmdsocket;
					final int cmdport = cmdsocket.getPort();
					IOTool.safeClose(cmdin);
					IOTool.safeClose(cmdout);
					IOTool.safeClose(cmdsocket);
					try {
						Log.d(TAG, "%s checkState ret==-1 retry getState", print.getIp());
						// The retry reconnects to the port the control socket was using, which
						// may be the 9100 fallback.
						cmdsocket = connect(print.getIp(), cmdport);
						if (cmdsocket != null ) {
							cmdout = cmdsocket.getOutputStream();
							cmdin = cmdsocket.getInputStream();
							// When data shares the old control socket, data is moved onto the new
							// socket too; otherwise dataout would still point at the closed
							// stream.
							if (datasocket == oldsocket) {
								datasocket = cmdsocket;
								dataout = cmdout;
							}
							cmdout.write(cmdcheckstat);
							cmdout.flush();
							cmdsocket.setSoTimeout(pt.STATE_READ_TIME_OUT);
							ret = RdNetPrintTool.readFully(ip, cmdin, retcmd, 4);
						}
					} catch (Throwable e) {
						ret = -1;
						Log.e(TAG, e);
					}
				}
				Log.d(TAG, "%s NetPrint checkState readLen=%d data=%s", print.getIp(), ret, NumTool.byteArrayToString(retcmd));
				// -1 closes everything and marks an error; exactly 4 bytes are decoded; any other
				// count is only logged and the method returns true.
				switch (ret) {
				case (-1):
					cmdErr(print);
					return false;
				case (4):
					if (checkState(retcmd)) {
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
				// With no control socket there is no way to ask, so the printer is assumed ready.
				print.setRunState(Print.RUN_STATE_OK);
			}
		} catch (Throwable e) {
			Log.e(TAG, print.getIp() + " 查询状态失败", e);
			cmdErr(print);
			return false;
		}
		return true;
	}

	private boolean printPage(Print print, byte[] data, int splitCount,
			int imgHeight) {
		if (checkState(retcmd, print)) {
			try {
				RdNetPrintTool.splitWrite(dataout, data);
			} catch (Throwable e) {
				Log.e(TAG, print.getIp() + " 发送打印数据失败", e);
				dataErr(print);
				return false;
			}
			// The wait scales with the job: with splitCount 10 and imgHeight 0 it is ten line
			// delays and no image delay.
			IOTool.safeSleep(pt.LINE_SLEEP_TIME * splitCount + pt.IMG_SLEEP_TIME
					* imgHeight);
			if (checkState(retcmd, print)) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	//打印格式拆分
	private boolean printPageSplit(Print print, byte[] data) {
		// Writes the data up to and including each 0x0A byte, sleeping and checking status after
		// each piece, while skipping the parameter bytes of 0x1B and 0x1D commands so that a 0x0A
		// inside them does not split the data. For {0x1B, 0x21, 0x0A, 'A', 0x0A}, index 2 is
		// skipped as a parameter and all five bytes go out in one write at index 4.
		try {
			int start = 0, size = data.length;
			for (int i = 0; i < size; ++i) {
				switch (data[i] & 0xFF) {
				case 0x0A:// 10换行
					dataout.write(data, start, i - start + 1);
					dataout.flush();
					start = i + 1;
					IOTool.safeSleep(pt.LINE_SLEEP_TIME);
					if (!checkState(retcmd, print)) {
						return false;
					}
					continue;
				case 0x1b:
					if (++i < size) {
						switch (data[i] & 0xFF) {
						case 0x61:
						case 0x21:
						case 0x4a:
							i++;
							break;
						case 0x42:
						case 0x24:
							i += 2;
							break;
						case 0x43:
							i += 3;
							break;
						case 0x70:
							i += 4;
							break;
						}
					}
					break;
				case 0x1D:
					if (++i < size) {
						switch (data[i] & 0xFF) {
						case 0x2F:
						case 0x21:
							i++;
							break;
						case 0x2C:
							i += 2;
							break;
						case 0x56:
							if (++i < size && data[i] == 0x42) {
								i++;
							}
							break;
						// Reads a width and height byte and skips width * height * 8 following
						// bytes; width 2 and height 3 skip 48 bytes.
						case 0x2A:
							if (i < size - 2) {
								int imgw = data[++i] & 0xFF;
								int imgh = data[++i] & 0xFF;
								int size2 = imgw * imgh * 8;
								i += size2;
							}
							break;
						}
					}
				}
			}
			// Sends whatever follows the last 0x0A, with the same delay and status check.
			if (size > start) {
				dataout.write(data, start, size - start);
				dataout.flush();
				IOTool.safeSleep(pt.LINE_SLEEP_TIME);
				if (!checkState(retcmd, print)) {
					return false;
				}
			}
			return true;
		} catch (Throwable e) {
			Log.e(TAG, print.getIp() + " 发送打印数据失败", e);
			dataErr(print);
			return false;
		}
	}

	/**
	 * Closes both connections and then marks the printer as failed.
	 */
	private void cmdErr(Print print) {
		closeConn();
		netErr(print);
	}

	private void dataErr(Print print) {
		closeConn();
		netErr(print);
	}

	/**
	 * Marks the printer as failed and reports code 1 to the print thread.
	 */
	private void netErr(Print print) {
		print.setRunState(Print.RUN_STATE_ERR);
		pt.updateState(1);
	}

	/**
	 * Callers treat a null return as a failed connection.
	 */
	public Socket connect(String addr, int port) {
		return NetTool.connectSocket(addr, port, 6000);
	}

	/**
	 * Builds the status code from the reply: byte 0 bit 0x08 adds 64, byte 0 bit 0x20 adds 4, both
	 * 0x0C bits of byte 2 add 8, and byte 1 bit 0x80 adds 0x10. A reply of {0x28, 0x00, 0x0C}
	 * gives 64 | 4 | 8 = 76 and returns false; only a code of 0 means ready.
	 */
	private boolean checkState(byte[] retcmd) {
		int i = 0x00;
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

		pt.updateState(i);
		return i == 0;
	}

	/**
	 * Only the socket fields are cleared; the stream fields are replaced on the next checkOpen
	 * that creates the matching socket.
	 */
	@Override
	public void closeConn() {
		Log.e(TAG, "close conn %s", mip);
		IOTool.safeClose(cmdin);
		IOTool.safeClose(cmdout);
		IOTool.safeClose(dataout);
		IOTool.safeClose(cmdsocket);
		IOTool.safeClose(datasocket);
		datasocket = null;
		cmdsocket = null;
	}

	/**
	 * Drops an idle connection when the queue runs dry, and does nothing if no data socket is
	 * open.
	 */
	@Override
	public void onTaskEmpty(Print print) {
		if (datasocket != null) {
			Log.d(TAG, "no Task close Print %s", print.getIp());
			closeConn();
		}
	}

	/**
	 * Needs the same connection as printing, and leaves it open afterward.
	 */
	@Override
	public boolean openBox(Print print) {
		if (checkOpen(print)) {
			try {
				dataout.write(DrivePrintTool.openBox);
				dataout.flush();
				return true;
			} catch (Throwable e) {
				Log.e(TAG, print.getIp() + " 打开钱箱失败，发送打印数据失败", e);
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String getPrintType() {
		return "网络打印机";
	}

	/**
	 * Checking the printer opens and keeps its connections, and queries status on a fresh control
	 * connection.
	 */
	@Override
	public boolean checkPrintOk(Print print) {
		return checkOpen(print);
	}

	@Override
	public boolean isSupportCheck() {
		return true;
	}
}
