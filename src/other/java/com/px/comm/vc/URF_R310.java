/*
 * Wraps a card reader that reads and writes one 16-byte block through native methods. init copies
 * two bundled library resources into a cjars directory under time-based names. It loads the first
 * with System.load and passes the path of the second to native init. close calls native init with
 * null and true. Reads drop trailing zero bytes and decode UTF-8; writes zero-pad or cut the text
 * to 16 bytes.
 */
package com.px.comm.vc;

import com.chen.android.AndroidWrap;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.io.File;
import java.io.InputStream;

public class URF_R310 {
	private static final String TAG = "URF_R310";

	private static final int DATA_SIZE = 16;

	public static boolean init() {
		boolean success = false;

		try {
			File file = new File(new File("cjars").getAbsolutePath());
			if (!file.exists() && !file.isDirectory())
				file.mkdir();

			// The offsets 100 and 200 keep the two names apart within one millisecond. For
			// example, a clock of 1000 gives jni1100.apl and then at least jni1200.apl.
			File cardDllURF = new File(new File("cjars").getAbsolutePath(),
					"jni" + (TimeTool.currentTimeMillis() + 100) + ".apl");

			InputStream ins;
			try {
				ins = AndroidWrap.getResourceAsStream("/urf310.dll");
				FileTool.writeFile(cardDllURF, ins);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return success;
			}
			System.load(cardDllURF.getAbsolutePath());

			File cardDll = new File(new File("cjars").getAbsolutePath(),
					"jni" + (TimeTool.currentTimeMillis() + 200) + ".apl");
			try {
				ins = AndroidWrap.getResourceAsStream("/mwic32.dll");
				FileTool.writeFile(cardDll, ins);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return success;
			}
			final String path = cardDll.getAbsolutePath();
			Log.d(TAG, "-----------------------init path %s", path);

			// init returns true only when the native init returns 0; any other code is logged.
			final int err = init(path, false);
			if (err != 0) {
				Log.e(TAG, "init URF_R310 fail %d %s", err, "");
			} else {
				Log.d(TAG, "init URF_R310 成功");
				success = true;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return success;
	}

	public static void close() {
		try {
			init(null, true);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public static String readCard(int obj) {
		try {
			byte[] data = readCardData(obj);
			if (data != null && data.length > 0) {
				// Scans back to the last non-zero byte. For example, "AB" followed by 14 zero
				// bytes decodes as "AB". An all-zero block falls through and decodes as 16 NUL
				// characters.
				for (int j = data.length - 1; j >= 0; --j) {
					if (data[j] != 0) {
						String s = new String(data, 0, j + 1, "UTF-8");
						Log.d(TAG, "readCard  %s", s);
						return s;
					}
				}
				return new String(data, "UTF-8");
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * Always passes 4 as the first native argument. Text longer than 16 UTF-8 bytes is cut,
	 * possibly mid-character, and shorter text is zero padded. Returns the native result, or -1 on
	 * an exception such as a null card.
	 */
	public static int writeCard(String card) {
		int writeCard;
		try {
			byte[] data = new byte[DATA_SIZE];
			byte[] cardData = card.getBytes("UTF-8");
			System.arraycopy(cardData, 0, data, 0, Math.min(cardData.length, DATA_SIZE));
			Log.d(TAG, "writeCard  %s", card);
			writeCard = writeCard(4, data, DATA_SIZE);
		} catch (Throwable e) {
			Log.e(TAG, e);
			writeCard = -1;
		}
		return writeCard;
	}
	public static int writeCard(int obj, String card) {
		int writeCard;
		try {
			byte[] data = new byte[DATA_SIZE];
			byte[] cardData = card.getBytes("UTF-8");
			System.arraycopy(cardData, 0, data, 0, Math.min(cardData.length, DATA_SIZE));
			Log.d(TAG, "writeCard  %s", card);
			writeCard = writeCard(obj, data, DATA_SIZE);
		} catch (Throwable e) {
			Log.e(TAG, e);
			writeCard = -1;
		}
		return writeCard;
	}

	/**
	 * Only a native result of 0 yields the buffer; any other code, or an exception, gives null.
	 */
	private static byte[] readCardData(int obj) {
		byte[] result = null;
		try {
			byte[] data = new byte[DATA_SIZE];
			int readCard = readCard(obj, data, DATA_SIZE);

			if (readCard == 0) {
				return data;
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
		return result;
	}

	private native static int readCard(int obj, byte[] data, int dataLength);

	private native static int writeCard(int obj, byte[] data, int len);

	private native static int init(String usbPath, boolean b);

}
