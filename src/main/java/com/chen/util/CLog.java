/*
 * Queues log records from any thread and writes them out on one writer thread running run. The
 * v/d/i/w/e/a overloads map to types 0 to 5 and only append to msgs under lock. run polls one
 * record at a time and encodes it as time, type byte, package name, tag and message. It then
 * multicasts the record over UDP, hands it to an optional listener, prints it to standard output
 * and appends it to the log file. After each record it performs any pending file switch; stop or
 * closeLog end the loop, and the writer then closes the socket and the file.
 */
package com.chen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Strings;

public class CLog implements Runnable {

	private final long start = System.currentTimeMillis();

	private final String packageName;
	private final ReentrantLock lock;
	private volatile boolean endLog = false;

	/**
	 * add and poll on this queue both take lock; records come out in the order they were queued.
	 */
	private final LinkedList<LogData> msgs;
	private final MulticastSocket sendSocket;
	private FileOutputStream fout;
	private boolean diskFull = false;
	private long diskFullTime = 0;
	/**
	 * Can be set from any thread, but the writer consumes it only after writing its next record,
	 * so an idle logger does not switch files.
	 */
	private String nextLogPath = null;

	public CLog(String name, boolean sendUDP, String logfile) {
		this.packageName = name == null ? "default" : name;
		this.sendUDP = sendUDP;
		this.listener = null;
		this.sendToSystem = true;
		this.level = 0;
		this.lock = new ReentrantLock();
		// Must be created before setBroadCastIP and i below, since both queue records.
		this.msgs = new LinkedList<LogData>();
		final String broadip = "230.24.11.19";
		setBroadCastIP(broadip);
		// A failed socket or file creation leaves null, which disables that output rather than
		// failing construction.
		this.sendSocket = newMulticastSocket();
		this.fout = newFileOutputStream(logfile);
		i("initLog", "start = " + start);
	}

	public CLog(String name) {
		this(name, true, null);
	}

	private LogListener listener;

	public void setListener(LogListener l) {
		listener = l;
	}

	private boolean sendUDP;

	private boolean sendToSystem;

	public void setSendToSystem(boolean b) {
		sendToSystem = b;
	}

	public void setNextLogPath(String s) {
		nextLogPath = s;
	}

	private MulticastSocket newMulticastSocket() {
		MulticastSocket socket = null;
		try {
			socket = new MulticastSocket();
		} catch (Throwable e) {

		}
		return socket;
	}

	private FileOutputStream newFileOutputStream(String logfile) {
		if (logfile != null) {
			final File f = new File(logfile);
			// An existing file over 256 KiB (262144 bytes) is deleted so logging restarts empty;
			// smaller files are appended to.
			if (f.exists() && f.length() > 256 * 1024) {
				f.delete();
			}
			try {
				return new FileOutputStream(f, true);
			} catch (Exception e) {

			}
		}
		return null;
	}

	public void stop() {
		// run exits before its next poll, so records still queued are never written; closeLog
		// first waits a while for them.
		endLog = true;
	}

	public void setThread(Thread thread) {
		thread.setName(getThreadName());
	}

	private void close() {
		if (sendSocket != null) {
			sendSocket.close();
		}
		if (fout != null) {
			try {
				fout.close();
			} catch (Exception e) {

			}
		}
	}

	/* ==========以下都是底层实现============= */
	public String getThreadName() {
		return "日志线程";
	}

	public final void log(int type, String tag, String msg) {
		lock.lock();
		try {
			// The tag "Net" logged from thread 12 is stored as "Net-12"; the timestamp is taken
			// now, at queue time.
			final LogData ld = new LogData(type, tag + '-' + Thread.currentThread().getId(), msg);
			msgs.add(ld);
		} finally {
			lock.unlock();
		}
	}

	public final void log(int type, String tag, String format, Object[] args) {
		String msg;
		try {
			msg = Strings.formatArgs(format, args);
		} catch (Throwable e) {
			// On a formatting error the raw format is logged instead, and the exception is queued
			// as its own record.
			msg = format;
			e("Log", e);
		}
		log(type, tag, msg);
	}

	public final void v(String TAG, String msg) {
		log(0, TAG, msg);
	}

	public final void d(String TAG, String msg) {
		log(1, TAG, msg);
	}

	public final void i(String TAG, String msg) {
		log(2, TAG, msg);
	}

	public final void w(String TAG, String msg) {
		log(3, TAG, msg);
	}

	public final void e(String TAG, String msg) {
		log(4, TAG, msg);
	}

	public final void a(String TAG, String msg) {
		log(5, TAG, msg);
	}

	public final void v(String TAG, String format, Object... arg) {
		log(0, TAG, format, arg);
	}

	public final void d(String TAG, String format, Object... arg) {
		log(1, TAG, format, arg);
	}

	public final void i(String TAG, String format, Object... arg) {
		log(2, TAG, format, arg);
	}

	public final void w(String TAG, String format, Object... arg) {
		log(3, TAG, format, arg);
	}

	public final void e(String TAG, String format, Object... arg) {
		log(4, TAG, format, arg);
	}

	public final void a(String TAG, String format, Object... arg) {
		log(5, TAG, format, arg);
	}

	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			// Returning an empty string for null still lets the Throwable overloads queue a
			// record.
			return "";
		}
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}

	public final void e(String TAG, Throwable e) {
		log(4, TAG, getStackTraceString(e));
	}

	public final void ed(String TAG, Throwable e) {
		log(4, TAG, getStackTraceString(e));
	}

	public final void e(String TAG, String msg, Throwable e) {
		log(4, TAG, msg + ":" + getStackTraceString(e));
	}

	public final void w(String TAG, String msg, Throwable e) {
		log(3, TAG, msg + ":" + getStackTraceString(e));
	}

	public final void w(String TAG, Throwable e) {
		log(3, TAG, getStackTraceString(e));
	}

	public final void a(String TAG, String msg, Throwable e) {
		log(5, TAG, msg + ":" + getStackTraceString(e));
	}

	public final void d(String TAG, Throwable e) {
		log(1, TAG, getStackTraceString(e));
	}

	public final void i(String TAG, Throwable e) {
		log(2, TAG, getStackTraceString(e));
	}

	public final void v(String TAG, Throwable e) {
		log(0, TAG, getStackTraceString(e));
	}

	public final void a(String TAG, Throwable e) {
		log(5, TAG, getStackTraceString(e));
	}

	private static class LogData {
		private final int type;
		private final String msg;
		private final String tag;
		private final long time;

		public LogData(int type, String tag, String msg) {
			this.type = type;
			this.msg = msg;
			this.tag = tag;
			this.time = System.currentTimeMillis();
		}
	}

	private static long localTime() {
		// Monotonic milliseconds from nanoTime, used only for the disk-full back-off, so
		// wall-clock changes cannot affect it.
		return System.nanoTime() / 1000000;
	}

	@Override
	public void run() {
		try {
			final LogStream dout = new LogStream(4 * 1024);
			while (!endLog) {
				LogData data;
				lock.lock();
				try {
					// Only the poll holds the lock, so logging threads are not blocked while a
					// record is encoded and written.
					data = msgs.poll();
				} finally {
					lock.unlock();
				}
				if (data == null) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {

					}
				} else {
					try {
						dout.reset();
						// 日期
						dout.writeLong(data.time);
						// 类型
						dout.writeByte(data.type);
						// 包名
						dout.writeUTF(packageName);
						// 记录Log tag
						dout.writeUTF(data.tag);
						dout.writeLongUTF(data.msg);
						// Only the first dout.size() bytes of b are this record; each output is
						// given that length.
						final byte[] b = dout.getBuf();
						// level filters only the UDP copy: with level 3, a type-1 record is not
						// sent but still reaches the listener, the console and the file.
						if (sendUDP && data.type >= level && sendSocket != null) {
							try {
								sendSocket.send(new DatagramPacket(b, 0, dout.size(), ip, 6555));
							} catch (Throwable e) {

							}
						}
						if (listener != null) {
							listener.addLog(b, dout.size());
						}
						if (sendToSystem) {
							final PrintStream mout = System.out;
							mout.print(System.currentTimeMillis());
							mout.print(" ");
							mout.print(Log.TYPE_STRS[data.type]);
							mout.print(" ");
							mout.print(data.tag);
							mout.print(" ");
							mout.println(data.msg);
						}
						// 存档
						if (fout != null) {
							// A failed write pauses file output for over 5000 ms; after a failure
							// at localTime 10000, the first record after 15000 retries the write.
							if (diskFull && localTime() - diskFullTime > 5000) {
								diskFull = false;
							}
							if (!diskFull) {
								try {
									fout.write(b, 0, dout.size());
									fout.flush();
								} catch (Throwable e) {
									e.printStackTrace(System.out);
									diskFull = true;
									diskFullTime = localTime();
								}
							}
						}
						try {
							// Read once and cleared before switching, so a path set during the
							// switch waits for the next record.
							final String path = nextLogPath;
							if (path != null) {
								nextLogPath = null;
								switchLogFile(path, dout);
							}
						} catch (Throwable e) {
							e.printStackTrace(System.out);
						}
					} catch (Throwable e) {
						e.printStackTrace(System.out);
					}
				}
			}
		} catch (Throwable e) {
			e("Log", e);
		}
		close();
	}

	private void switchLogFile(String path, LogStream dout) {
		try {
			// Opened without append, so an existing file at path is overwritten; if opening fails,
			// the current file stays in use.
			final FileOutputStream nfout = new FileOutputStream(path);
			try {
				if (fout != null) {
					// The old file gets a last type-2 record naming the new path before it is
					// closed; dout can be reused because the current record is already written.
					dout.reset();
					// 日期
					dout.writeLong(System.currentTimeMillis());
					// 类型
					dout.writeByte(2);
					// 包名
					dout.writeUTF(packageName);
					// 记录Log tag
					dout.writeUTF("CLog");
					dout.writeLongUTF("switch logFile to " + path);
					final byte[] b = dout.getBuf();
					try {
						fout.write(b, 0, dout.size());
					} finally {
						fout.close();
					}
				}
			} catch (Throwable e) {
				Log.e("CLog", e);
			}
			// Swapped in even when writing to or closing the old file failed.
			fout = nfout;
		} catch (Throwable e) {
			Log.e("CLog", e);
		}
	}

	/**
	 * Lowest type sent over UDP; the constructor sets 0, so all types are sent.
	 */
	private int level;

	public final void setLevel(int level) {
		this.level = level;
	}

	private InetAddress ip;

	public final void setBroadCastIP(String ip) {
		try {
			this.ip = InetAddress.getByName(ip);
		} catch (Exception e) {

		}
		i("setBroadCastIP", ip);
	}

	public final void closeLog() {
		i("Log", "closeLog");
		// Waits up to 9 rounds of 300 ms (2.7 s) for the queue to empty; anything still queued
		// after that is dropped.
		int i = 10;
		while (--i > 0 && msgs.size() > 0) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {

			}
		}
		endLog = true;
	}

}
