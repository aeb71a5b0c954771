/*
 * Drives a thermal printer through a bundled native library. isJniOK extracts and loads that
 * library once per process, and the instance methods then forward to static native calls. Until
 * the library is loaded, every native call throws; each wrapper logs the Throwable and returns a
 * fallback: -1, or PRINTER_STATUS_INVALID_STATUS for getStatus. For image printing, the picture is
 * clipped to 576 pixels wide and its height is padded. toPrintData then packs it into bytes before
 * the native call.
 */
package com.px.print.aidl;

import com.chen.android.AndroidWrap;
import com.chen.awt.image.BufferedImage;
import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VellerelPrinter {

	/**
	 * 打印机准备完毕
	 */
	public static final int PRINTER_STATUS_PAPER_READY = 0; // 000000b
	/**
	 * 缺纸
	 */
	public static final int PRINTER_STATUS_NO_PAPER = 240; // 11110000b
	/**
	 * 打印机出错-切刀没到位
	 */
	public static final int PRINTER_STATUS_CUTTER_NOT_READY = 176; // 10110000b
	/**
	 * 打印机出错-切刀出错
	 */
	public static final int PRINTER_STATUS_CUTTER_FAULT = 179; // 10110011b
	/**
	 * 打印机出错-纸仓堵纸
	 */
	public static final int PRINTER_STATUS_PAPER_BOX_BLOCKED = 178; // 10110010b
	/**
	 * 打印机出错-没有下好纸(没到初始位置)
	 */
	public static final int PRINTER_STATUS_PAPER_NOT_READY = 177; // 10110001b
	/**
	 * 无效的打印机状态，调用失败
	 */
	public static final int PRINTER_STATUS_INVALID_STATUS = -1;
	
	/**
	 * 是否已尝试加载jni，以及是否加载成功
	 */
	private static boolean jniLoaded = false;
	/**
	 * Caches the load result; because jniLoaded is set even after a failure, a failed load is
	 * never retried.
	 */
	private static boolean jniOk = false;
	
	/**
	 * 锁
	 */
	public static final Object LOCK = new Object();

	private static final String TAG = "VellerelPrinter";

	/**
	 * Synchronized so only one thread extracts and loads the library; later calls return the
	 * cached result and ignore saveSoPath.
	 */
	public static synchronized boolean isJniOK(String saveSoPath) {
		if (!jniLoaded) {
			jniOk = loadJni(saveSoPath);
			jniLoaded = true;
		}
		return jniOk;
	}

	/**
	 * 切纸
	 */
	public int cutPaper() {
		// Stays -1 when the native call throws, e.g. UnsatisfiedLinkError if isJniOK never
		// succeeded.
		int ret = -1;
		try {
			ret = jniCutPaper();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * 获取打印机状态
	 * 
	 * @see #PRINTER_STATUS_PAPER_READY 打印机准备完毕
	 * @see #PRINTER_STATUS_NO_PAPER 缺纸
	 * @see #PRINTER_STATUS_CUTTER_NOT_READY 打印机出错-切刀没到位
	 * @see #PRINTER_STATUS_CUTTER_FAULT 打印机出错-切刀出错
	 * @see #PRINTER_STATUS_PAPER_BOX_BLOCKED 打印机出错-纸仓堵纸
	 * @see #PRINTER_STATUS_PAPER_NOT_READY 打印机出错-没有下好纸(没到初始位置)
	 * @see #PRINTER_STATUS_INVALID_STATUS 无效的打印机状态，调用失败
	 */
	public int getStatus() {
		int ret = PRINTER_STATUS_INVALID_STATUS;
		try {
			ret = jniGetStatus();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * 打印文字
	 * 
	 * @param content 打印内容，编码为gbk
	 */
	public int print(String content) {
		int ret = -1;
		try {
			// A null content throws here and is caught, so the method returns -1.
			ret = jniPrint(content.getBytes("GBK"));
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * 打印文字
	 * 
	 * @param data 打印内容
	 */
	public int print(byte[] data) {
		int ret = -1;
		try {
			ret = jniPrint(data);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * 打印并切纸
	 * 
	 * @param data 打印内容
	 */
	public int printAndCutPaper(byte[] data) {
		int ret = -1;
		try {
			ret = jniPrintAndCutPaper(data);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * 打印图片
	 * 
	 * @param xOffset 位图左端离打印头的位置，此位置为传入该位图左端位置
	 * @param image 宽度超过576的部分将不被打印，底部被补成8的倍数，不足部分补0
	 * @param addHeight 设置添加到位图底部的空白高度(直观的表现是位图自身不变，打印的高度增加)
	 */
	public int printImage(int xOffset, BufferedImage image, int addHeight) {
		// A null image prints nothing and returns 0, not an error code.
		int ret = 0;
		if (image != null) {
			try {
				// Only the left w columns are read, with row stride w, so rgbs is a dense
				// w-by-original-height array.
				int w = Math.min(image.getWidth(), 576);
				int h = image.getHeight();
				int[] rgbs = new int[w * h];
				image.getRGB(0, 0, w, h, rgbs, 0, w);
				h += addHeight;
				// 强制位图高度为8的倍数
				h = ((h - 1) / 8) * 8 + 8;
				byte[] data = toPrintData(rgbs, w, h);
				ret = printImage(xOffset, w, h, data);
			} catch (Throwable e) {
				Log.e(TAG, e);
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * Packs pixels into 8-row bands with one byte per column. Each byte is built from row 7 of the
	 * band up to row 0, so the top row lands in the least significant bit. With w=576 and h=112,
	 * the output has 14 bands of 576 bytes, 8064 in all.
	 */
	public static byte[] toPrintData(int[] rgbs, int w, int h)
			throws IOException {
		// Idempotent for heights already rounded by the caller.
		h = ((h - 1) / 8) * 8 + 8;
		AccessOut out = new AccessOut(w * h / 8);
		int off = w * 7;
		int end = h;
		int add = w * 8;
		final int max = rgbs.length;
		for (int p = 0; p < end; p += 8) {
			for (int j = 0; j < w; j++) {
				int moff = off + j;
				int b = 0;
				for (int i = 0; i < 8; i++) {
					// Pixels beyond the array read as 0; alpha 0 means white.
					int mrgb = (moff < max) ? rgbs[moff] : 0;
					int a = mrgb >> 24 & 0xFF;
					int r = mrgb >> 16 & 0xFF;
					int g = mrgb >> 8 & 0xFF;
					int bc = mrgb & 0xFF;
					// Dark and opaque counts as black: (100,100,100) sums to 300 and is black,
					// while (128,128,128) sums to 384 and is white.
					boolean black = (a > 128) && (bc + g + r < 360);
					b = b << 1 | (black ? 1 : 0);
					moff -= w;
				}
				out.write(b);
			}
			off += add;
		}
		return out.getBuf();
	}

	/**
	 * 打印图片
	 * 
	 * @param xOffset 位图左端离打印头的位置，此位置为传入该位图左端位置
	 * @param w 位图宽度
	 * @param h 位图高度
	 * @param data 待打印的点阵数据
	 */
	public int printImage(int xOffset, int w, int h, byte[] data) {
		int ret = -1;
		try {
			// A null data throws here, is caught and yields -1.
			Log.d(TAG, "print image xOff=%d w=%d h=%d dataSize=%d",
					xOffset, w, h, data.length);
			ret = jniPrintImage(xOffset, w, h, data);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * 打印点阵
	 * 
	 * @param mode 点阵模式
	 * @param w 位图宽度
	 * @param h 位图高度
	 * @param data 待打印的点阵数据
	 */
	public int printDot(int w, int h, int mode, byte[] data) {
		int ret = -1;
		try {
			Log.d(TAG, "print Dot mode=%d w=%d h=%d dataSize=%d",
					mode, w, h, data.length);
			ret = jniPrintDot(w, h, mode, data);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * Clears old .so files, writes the resource to a new timestamped file, then loads it by
	 * absolute path; any failure logs and returns false.
	 */
	private static boolean loadJni(String basePath) {
		try {
			initDllDir(basePath);
			long t = System.currentTimeMillis();
			File comDll = new File(basePath, "liandi_print_" + t + ".so");
			InputStream in;
			try {
				in = AndroidWrap.getResourceAsStream("/libliandi_print.so");
				if (in == null) {
					Log.e(TAG, "not found jni lib libliandi_print.so");
					return false;
				}
				FileTool.writeFile(comDll, in);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return false;
			}
			System.load(comDll.getAbsolutePath());
			Log.d(TAG, "load liandi_print so ok path = %s", comDll.getAbsoluteFile());
			return true;
		} catch (Throwable ex) {
			Log.e(TAG, ex);
			return false;
		}
	}

	/**
	 * Deletes a plain file occupying the path; mkdir creates no parents. Every existing .so file
	 * in the directory is removed.
	 */
	private static void initDllDir(String dir) {
		File f = new File(dir);
		if (f.isFile())
			f.delete();
		f.mkdir();
		File[] fs = f.listFiles();
		if (fs == null)
			return;
		for (int i = 0; i < fs.length; i++) {
			File file = fs[i];
			if (file.getName().endsWith(".so"))
				file.delete();
		}
	}

	/**
	 * JNI binds these by package, class and method name, so renaming any of them breaks the native
	 * link.
	 */
	private static native int jniCutPaper();

	private static native int jniGetStatus();

	private static native int jniPrint(byte[] s1);

	private static native int jniPrintAndCutPaper(byte[] s);

	private static native int jniPrintDot(int w, int h, int mode, byte[] data);

	private static native int jniPrintImage(int xOff, int w, int h, byte[] data);
}
