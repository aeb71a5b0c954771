/*
 * Prints jobs on a network receipt printer over one TCP socket that carries both print data and
 * status queries. doPrintTask opens the socket lazily through checkOpen, sends the cash-box
 * command, writes the job in chunks, waits, checks status, then sends the cut and checks status
 * again. Status replies are decoded into a mask that is reported to the owning PrintThread through
 * updateState, and the print's run state is set to OK or error. A send failure closes the socket,
 * so the next task reconnects.
 */
package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * 容大网络打印机
 */
public class RdNetPrintTool extends BasePrintTool {
	private static final String TAG = "RdNetPrintTool";
	/**
	 * These bytes differ from NewPrintTool's cut command in the last byte.
	 */
	public static final byte[] cutPage = new byte[] { 29, 86, 0 };
	private Socket dataSocket = null;
	private OutputStream dataOut = null;
	private InputStream cmdIn = null;

	private final byte[] retcmd = new byte[8];
	/**
	 * Each status query overwrites the last byte with 1 to 4, so the array is kept per instance.
	 */
	private final byte[] cmdcheckstat = { 0x10, 0x04, 0 };
	private final PrintThread pt;

	public RdNetPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	/**
	 * Returns true only when the job, the cut and both status checks succeed; when the printer
	 * cannot be opened it marks the error and then sleeps three seconds.
	 */
	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		boolean success = false;
		if (checkOpen(print)) {
			PrintLog.logStartPrint(getPrintType(), print, task);
			DrivePrintTool.openBox(print, this, task);
			byte[] data = task.getData();
			if (printPage(print, data, task.splitCount(), task.getImgHeight())) {
				try {
					dataOut.write(cutPage);
					dataOut.flush();
					IOTool.safeSleep(PrintThread.PAGE_SLEEP_TIME);
					// This second status check, made after the cut, decides the task's result.
					if (checkState(retcmd, print)) {
						success = true;
					}
				} catch (Throwable e) {
					Log.e(TAG, print.getIp() + " 切纸错误", e);
				}
			}
		} else {
			netErr(print);
			Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task
					.getName());
			IOTool.safeSleep(3000);
		}

		return success;
	}

	/**
	 * Connects only when no socket is open; an existing socket is reused without a new status
	 * check. The first four characters of the print's address are a prefix and are dropped before
	 * connecting.
	 */
	private boolean checkOpen(Print print) {
		try {
			boolean success = false;
			if (dataSocket == null) {
				String ip = print.getIp().substring(4);
				Log.i(TAG, "连接打印机数据端口 %s:%d", ip, print.getDataPort());
				dataSocket = connect(ip, print.getDataPort());
				if (dataSocket == null) {
					Log.e(TAG, "连接打印机失败 %s:%d", ip, print.getDataPort());
					return success;
				}
				dataOut = dataSocket.getOutputStream();
				cmdIn = dataSocket.getInputStream();
				if (!checkState(retcmd, print)) {
					return success;
				}
			}
			success = true;
			return success;
		} catch (Throwable e1) {
			Log.e(TAG, "连接打印机失败 IP=%s port=%d,%d", print.getIp(), print
					.getDataPort(), print.getCmdPort());
		}
		return false;
	}

	/**
	 * 读取至少 size 个字节，一直读到够数或读不到数据为止
	 *
	 * @return 读到的字节数，未读到数据时返回 -1
	 */
	public static int readFully(String ip, InputStream din, byte[] bs, int size) {
		// Zero-length reads are retried with 10 ms pauses, and the loop ends once 13 arrive in a
		// row; end of stream or an exception ends it at once with whatever was read. Each read may
		// fill the rest of the buffer, so more than size bytes can come back: with size 4, reads
		// of 2 and 3 bytes give 5.
		int len = 0;
		int bsSize = bs.length;
		Arrays.fill(bs, (byte) 0);
		try {
			int err = 0;
			int readLen;
			while (size > len) {
				readLen = din.read(bs, len, bsSize - len);
				Log.i(TAG, "%s read size=%d len=%d", ip, bsSize - len,
						readLen);
				if (readLen < 0) {
					break;
				}
				if (readLen > 0) {
					err = 0;
					len += readLen;
				} else if (++err > 12) {
					break;
				} else {
					IOTool.safeSleep(10);
				}
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
		// Nothing read, from any cause, is reported as -1.
		if (len == 0) {
			len = -1;
		}
		return len;
	}

	/**
	 * 发送查询状态指令并读取返回的状态信息
	 */
	private boolean checkState(final byte[] retcmd, Print print) {
		// Sends four queries with the last byte set to 1, 2, 3 and 4, 20 ms apart, then reads at
		// least 4 bytes. End of stream closes the connection; exactly 4 bytes are decoded and set
		// the run state; any other count is logged and still returns true with the run state
		// unchanged.
		try {
			boolean success = false;
			if (dataSocket != null) {
				for (int i = 1; i < 5; i++) {
					cmdcheckstat[2] = (byte) i;
					dataOut.write(cmdcheckstat);
					dataOut.flush();
					IOTool.safeSleep(20);
				}
				// If the reply times out, readFully catches the exception and returns the bytes
				// that had arrived, or -1.
				dataSocket.setSoTimeout(PrintThread.STATE_READ_TIME_OUT);
				String ip = print.getIp();
				int ret = readFully(ip, cmdIn, retcmd, 4);
				Log.d(TAG, "%s 荣大NetPrint checkState readLen=%d data=%s",
						ip, ret, NumTool.byteArrayToString(retcmd));
				switch (ret) {
				case -1:
					dataErr(print);
					return success;
				case 4:
					if (!checkState(retcmd)) {
						print.setRunState(Print.RUN_STATE_ERR);
						return success;
					}
					print.setRunState(Print.RUN_STATE_OK);
					break;
				default:
					Log.e(TAG, "%s 荣大NetPrint checkState readLen!=4 readLen=%d",
							print.getIp(), ret);
					break;
				}
				success = true;
			} else {
				print.setRunState(Print.RUN_STATE_ERR);
			}
			return success;
		} catch (Throwable e) {
			Log.e(TAG, print.getIp() + " 查询状态失败", e);
			dataErr(print);
		}
		return false;
	}

	public static void splitWrite(OutputStream out, byte[] data) throws IOException {
		splitWrite(out, data, 0, data.length, PrintThread.PRINT_BUF_SIZE,
				PrintThread.PRINT_BUF_SLEEP_TIME);
	}

	/**
	 * 分块发送数据，每块最多 bufSize 字节，每块发送后 sleep bufSleepTime 毫秒
	 */
	public static void splitWrite(OutputStream out, byte[] data, int off, int len,
			int bufSize, int bufSleepTime) throws IOException {

		// Sends len bytes from off in chunks of at most bufSize, flushing and sleeping after every
		// chunk including the last: len 10 with bufSize 4 sends 4, 4 and 2. bufSize must be
		// positive, or the remaining count never shrinks; a len of 0 sends nothing.
		Log.w(TAG, "splitWrite len=%d bufSize=%d bufSleepTime=%d", len, bufSize, bufSleepTime);
		for (int lastSize = len; lastSize > 0;) {
			int size;
			if (lastSize > bufSize) {
				size = bufSize;
			} else {
				size = lastSize;
			}
			out.write(data, off, size);
			out.flush();
			lastSize -= size;
			off += size;
			IOTool.safeSleep(bufSleepTime);
		}
	}

	/**
	 * The wait after sending grows with the number of split parts and the image height, so the
	 * status check comes after a delay matched to the job's size.
	 */
	private boolean printPage(Print print, byte[] data, int splitCount, int imgHeight) {
		try {
			splitWrite(dataOut, data);
		} catch (Throwable e1) {
			Log.e(TAG, print.getIp() + " 发送打印数据失败", e1);
			dataErr(print);
			return false;
		}
		IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME * splitCount +
				imgHeight * PrintThread.IMG_SLEEP_TIME);// 执行打印指令
		return checkState(retcmd, print);
	}

	@SuppressWarnings("unused")
	private boolean printPageSplit(Print print, byte[] data) {
		try {
			boolean success = false;
			int lastOff = 0;
			int lastSize = data.length;
			for (int i = 0; i < lastSize; i++) {
				int b = data[i] & 0xff;
				switch (b) {
				case '\n':
					dataOut.write(data, lastOff, i - lastOff + 1);
					dataOut.flush();
					lastOff = i + 1;
					IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME);// 执行打印指令
					if (checkState(retcmd, print)) {

					} else {
						return success;
					}
					break;
				case 0x1B:
					if (++i < lastSize) {
						switch (data[i] & 0xff) {
						case '!':
						case 'J':
						case 'a':// [n]
							i++;
							break;
						case '$':
						case 'B':// [nL] [nH]
							i += 2;
							break;
						case 'p':// m t1 t2
							i += 4;
							break;
						case 'C':
							i += 3;
							break;
						}
					}
					break;
				case 0x1D:
					if (++i < lastSize) {
						switch (data[i] & 0xff) {
						case '!':// n绝对字符大小
						case '/':// m
							i++;
							break;
						case ',':
							i += 2;
							break;
						case 'V':// m n
							if (++i < lastSize && data[i] == 'B') {
								i++;
							}
							break;
						case '*':// x y [x*y*8]
							if (i < lastSize - 2) {
								int imgw = data[++i] & 0xff;
								int imgh = data[++i] & 0xff;
								int isize = imgh * imgw * 8;
								i = i + isize;
							}
							break;
						}
					}
					break;
				}
			}
			if (lastSize > lastOff) {
				dataOut.write(data, lastOff, lastSize - lastOff);
				dataOut.flush();
				IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME);// 执行打印指令
				if (checkState(retcmd, print)) {
				} else {
					return success;
				}
			}
			success = true;
			return success;
		} catch (Throwable e1) {
			Log.e(TAG, print.getIp() + " 发送打印数据失败", e1);
			dataErr(print);
		}
		return false;
	}

	/**
	 * Order matters: the socket is closed first so the next checkOpen reconnects, then the error
	 * state is reported.
	 */
	private void dataErr(Print print) {
		closeConn();
		netErr(print);
	}

	private void netErr(Print print) {
		print.setRunState(Print.RUN_STATE_ERR);
		// State 1 is reported to the owning thread each time the connection fails.
		pt.updateState(1);
	}

	public Socket connect(String ip, int port) {
		return NetTool.connectSocket(ip, port, 6000);
	}

	/**
	 * 将返回的信息转换为打印机状态，状态正常时返回 true
	 */
	private boolean checkState(final byte[] retcmd) {
		// Maps reply bits to a mask, reports it to the owning thread on every call, and returns
		// true only for 0. For example retcmd = {0x08, 0, 0, 0x60} gives 0x40 plus 0x08, so 0x48
		// and false; retcmd[3] counts only when both bits 0x60 are set.
		boolean success = false;
		int state = (retcmd[0] & 0x08) == 0 ? 0 : 0x40;
		if ((retcmd[3] & 0x60) == 0x60) {
			state |= 0x08;
		}
		if ((retcmd[2] & 0x08) > 0) {
			state |= 0x10;
		}

		pt.updateState(state);
		if (state==0){
			success=true;
		}
		return success;
	}

	@Override
	public void closeConn() {
		IOTool.safeClose(cmdIn);
		IOTool.safeClose(dataOut);
		IOTool.safeClose(dataSocket);
		// Nulling the socket makes checkOpen and onTaskEmpty treat the printer as disconnected.
		dataSocket = null;
	}

	@Override
	public void onTaskEmpty(Print print) {
		// Closes the socket only when one is open, so an idle printer does not keep its
		// connection.
		if (dataSocket != null) {
			Log.d(TAG, "no Task close Print %s", print.getIp());
			closeConn();
		}
	}

	@Override
	public boolean openBox(Print print) {
		// Opens the connection if needed and sends the cash-box bytes without a status check;
		// returns false if opening or writing fails.
		if (checkOpen(print)) {
			try {
				dataOut.write(DrivePrintTool.openBox);
				dataOut.flush();
				return true;
			} catch (Throwable e) {
				Log.e(TAG, "打开钱箱失败，发送打印数据失败", e);
			}
		}
		return false;
	}

	@Override
	public String getPrintType() {
		return "容大网络打印机";
	}
}
