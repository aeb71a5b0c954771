/*
 * Drives a card reader through native methods. Each read and write is handed to a four-thread pool
 * as a task, and its value comes back through getResult(1000). init copies one bundled library
 * resource into cjars and passes its path to native init. It creates the pool only when that call
 * returns 0. close ends the pool and calls native init with null and true.
 */
package com.px.comm.vc;

import com.chen.android.AndroidWrap;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadPool;
import com.chen.util.thread.ThreadTask;

import java.io.File;

public class URF_R330 {
	private static final String TAG = "URF_R330";

	private static final int DATA_SIZE = 16;

	private static ThreadPool tp = null;

	public static boolean init() {
		boolean success = false;

		try {
			File cardDll = new File(new File("cjars").getAbsolutePath(),
					"jni" + (TimeTool.currentTimeMillis() + 1) + ".apl");
			try {
				FileTool.writeFile(cardDll, AndroidWrap.getResourceAsStream("/mwrf32.dll"));
			} catch (Throwable e) {
				Log.e(TAG, e);
				return success;
			}
			final String path = cardDll.getAbsolutePath();
			final int err = init(path, false);

			if (err != 0) {
				Log.e(TAG, "init URF_R330 fail %d %s", err, path);
			} else {
				tp = new ThreadPool(4, 60 * 1000, "R330读卡线程");
				success = true;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return success;
	}

	public static void close() {
		try {
			if (tp != null) {
				tp.setEnd(true);
				tp = null;
			}
			init(null, true);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Drops trailing zero bytes before decoding UTF-8; an all-zero block decodes whole. Returns
	 * null when readCardData gives null.
	 */
	public static String readCard(int obj) {
		try {
			byte[] data = readCardData(obj);
			if (data != null && data.length > 0) {
				for (int j = data.length - 1; j >= 0; --j) {
					if (data[j] != 0) {
						return new String(data, 0, j + 1, "UTF-8");
					}
				}
				return new String(data, "UTF-8");
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	public static int writeCard(final String card) {

		// tp is read once into a local, so a concurrent close that nulls tp cannot do so between
		// the null check and addTask.
		final ThreadPool pool = tp;

		if (pool != null) {
			final ThreadTask<Integer> task = new ThreadTask<Integer>() {
				@Override
				protected Integer doRun() {
					Integer integer;
					try {
						final byte[] data = new byte[DATA_SIZE];
						final byte[] cardData = card.getBytes("UTF-8");
						System.arraycopy(cardData, 0, data, 0, Math.min(cardData.length, DATA_SIZE));
						integer = writeCard(4, data, DATA_SIZE);
					} catch (Throwable e) {
						Log.e(TAG, e);
						integer = null;
					}
					return integer;
				}
			};

			pool.addTask(task);
			final Integer ret = task.getResult(1000);
			// A null from getResult becomes -1; doRun returns null when encoding or the native
			// write throws. A missing pool, before init or after close, also gives -1.
			if (ret != null) {
				return ret;
			}
		}
		return -1;
	}
	private static byte[] readCardData(final int obj) {
		final ThreadPool pool = tp;
		byte[] result = null;
		if (pool != null) {
			final ThreadTask<byte[]> task = new ThreadTask<byte[]>() {
				@Override
				protected byte[] doRun() {
					final byte[] data = new byte[DATA_SIZE];
					try {
						int readCard;
						// Only a native result of 0 returns the buffer. The method returns null
						// when no pool exists.
						if ((readCard = readCard(obj, data, DATA_SIZE)) == 0) {
							return data;
						}
					} catch (Throwable ex) {
						Log.e(TAG, ex);
					}
					return null;
				}
			};

			pool.addTask(task);
			result = task.getResult(1000);

		}

		return result;
	}

	private native static int readCard(int id, byte[] data, int data1) ;

	private native static int writeCard(int obj, byte[] data, int len) ;

	private native static int init(String usbPath, boolean b) ;

}
