/*
 * Static logging facade that forwards every level method to one shared CLog instance, and drops
 * messages while none is installed. initLog first calls closeLog and, only if that succeeds,
 * creates a CLog, gives it its thread and starts that thread. setDisableClose(true) makes both
 * closeLog and any later initLog refuse. The Throwable overloads turn the exception into a
 * stack-trace string via CLog before logging it.
 */
package com.chen.util;

public class Log {
	/**
	 * Level values 0 to 5 also index TYPE_STRS.
	 */
	public static final int V = 0;
	public static final int D = 1;
	public static final int I = 2;
	public static final int W = 3;
	public static final int E = 4;
	public static final int A = 5;

	public static final int UDP_PORT = 6555;
	public static final String[] TYPE_STRS = { "VERBOSE", "DEBUG", "INFO", "WARRING", "ERROR", "ASSERT" };
	/**
	 * The active logger: null before initLog and after closeLog, in which case every log call does
	 * nothing.
	 */
	private static CLog clog = null;
	private static boolean disableClose = false;

	public static void v(String TAG, String msg) {
		log(V, TAG, msg);
	}

	public static void d(String TAG, String msg) {
		log(D, TAG, msg);
	}

	public static void i(String TAG, String msg) {
		log(I, TAG, msg);
	}

	public static void w(String TAG, String msg) {
		log(W, TAG, msg);
	}

	public static void e(String TAG, String msg) {
		log(E, TAG, msg);
	}

	public static void a(String TAG, String msg) {
		log(A, TAG, msg);
	}

	public static void v(String TAG, String format, Object... arg) {
		log(V, TAG, format, arg);
	}

	public static void d(String TAG, String format, Object... arg) {
		log(D, TAG, format, arg);
	}

	public static void i(String TAG, String format, Object... arg) {
		log(I, TAG, format, arg);
	}

	public static void w(String TAG, String format, Object... arg) {
		log(W, TAG, format, arg);
	}

	public static void e(String TAG, String format, Object... arg) {
		log(E, TAG, format, arg);
	}

	public static void a(String TAG, String format, Object... arg) {
		log(A, TAG, format, arg);
	}

	public static void e(String TAG, Throwable e) {
		log(E, TAG, CLog.getStackTraceString(e));
	}

	/**
	 * Behaves exactly like e(TAG, Throwable).
	 */
	public static void ed(String TAG, Throwable e) {
		log(E, TAG, CLog.getStackTraceString(e));
	}

	public static void e(String TAG, String msg, Throwable e) {
		log(E, TAG, msg + ":" + CLog.getStackTraceString(e));
	}

	public static void w(String TAG, String msg, Throwable e) {
		log(W, TAG, msg + ":" + CLog.getStackTraceString(e));
	}

	public static void w(String TAG, Throwable e) {
		log(W, TAG, CLog.getStackTraceString(e));
	}

	public static void a(String TAG, String msg, Throwable e) {
		log(A, TAG, msg + ":" + CLog.getStackTraceString(e));
	}

	public static void d(String TAG, Throwable e) {
		log(D, TAG, CLog.getStackTraceString(e));
	}

	public static void i(String TAG, Throwable e) {
		log(I, TAG, CLog.getStackTraceString(e));
	}

	public static void v(String TAG, Throwable e) {
		log(V, TAG, CLog.getStackTraceString(e));
	}

	public static void a(String TAG, Throwable e) {
		log(A, TAG, CLog.getStackTraceString(e));
	}

	public static void log(int level, String TAG, String msg) {
		if (clog != null) {
			clog.log(level, TAG, msg);
		}
	}

	public static void log(int level, String TAG, String format, Object[] arg) {
		if (clog != null) {
			clog.log(level, TAG, format, arg);
		}
	}

	public static void initLog(String packageName) {
		initLog(packageName, false, null);
	}

	public static void setDisableClose(boolean disableClose) {
		Log.disableClose = disableClose;
	}

	/**
	 * The field is cleared before the old logger is closed, so later calls are dropped rather than
	 * sent to a closing instance. When closing is disabled it logs an error through the
	 * still-active logger and returns false.
	 */
	public static boolean closeLog() {
		if (!disableClose) {
			CLog mlog = clog;
			clog = null;
			if (mlog != null) {
				mlog.closeLog();
			}
			return true;
		} else {
			e("Log", "closeLog isDisabled");
			return false;
		}
	}

	public static void setListener(LogListener listener) {
		// Copying to a local means a concurrent closeLog that sets clog to null cannot cause a
		// null call between the check and the use.
		CLog mlog = clog;
		if (mlog != null) {
			mlog.setListener(listener);
		}
	}

	public static void setSendToSystem(boolean sendToSystem) {
		CLog mlog = clog;
		if (mlog != null) {
			mlog.setSendToSystem(sendToSystem);
		}
	}

	public static void setNextLogPath(String nextLogPath) {
		CLog mlog = clog;
		if (mlog != null) {
			mlog.setNextLogPath(nextLogPath);
		}
	}

	/**
	 * Re-initializing replaces any running logger only if closeLog allows it; otherwise the old
	 * logger stays active and this call has no effect.
	 */
	public static void initLog(String packageName, boolean sendUdp, String logPath) {
		if (closeLog()) {
			CLog mlog = new CLog(packageName, sendUdp, logPath);
			clog = mlog;
			Thread thread = new Thread(mlog);
			// The thread is handed to the logger before it starts, so the logger already has it
			// when its run begins.
			mlog.setThread(thread);
			thread.start();
		}
	}
}
