/*
 * Drives a customer-facing second screen on Android. A SunmiDoubleScreen is created only when
 * Build.BRAND is SUNMI or SUNMI_T1; otherwise every method does nothing and isHave returns false.
 * initView turns on the layout's drawing cache. onUpdateView copies that cache on the caller's
 * thread, then a single worker thread writes it as a PNG, shows it on the second screen and
 * deletes the file.
 */
package com.px.client.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.chen.ds.IAndroidDoubleScreen;
import com.chen.ds.SunmiDoubleScreen;
import com.chen.util.IOTool;
import com.chen.util.Log;
import unnamed.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;

public class AndroidDoubleScreen {
	private static final String TAG = "AndroidDoubleScreen";
	/**
	 * One worker thread, so snapshots are written and shown one at a time; the second argument is
	 * 60*60*1000 = 3,600,000 ms.
	 */
	private final ThreadPool tp = new ThreadPool(1, 60 * 60 * 1000, "Android双屏更新线程");
	private int id = 0;
	/**
	 * Counts painted snapshots; each snapshot's file name comes from it, for example px_ds_0.png
	 * then px_ds_1.png.
	 */
	private int paintId = 0;
	private final String imgPath;
	private IAndroidDoubleScreen androidDoubScreen;
	
	public AndroidDoubleScreen(Context ctx) {
		// A failure while detecting or initialising the device is logged rather than thrown, so
		// construction still completes.
		try {
			String re = Build.BRAND;
			if ("SUNMI".equals(re) || "SUNMI_T1".equals(re)) {// 商米副屏
				this.androidDoubScreen = new SunmiDoubleScreen();
				this.androidDoubScreen.init(ctx);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		
		this.imgPath = new File(Environment.getExternalStorageDirectory(), "px_ds_").getAbsolutePath();
		
		Log.d(TAG, "imgPath=%s", this.imgPath);
	}
	
	public void initView(final Object layout) {
		try {
			if (this.androidDoubScreen != null) {
				if (layout != null) ((View) layout).setDrawingCacheEnabled(true);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
	
	public void onUpdateView(final Object layout) {
		if (this.androidDoubScreen != null) {
			if (layout != null) {
				final int cid = this.id++;
				View v = (View) layout;
				Bitmap drawn = v.getDrawingCache();
				// The cache is copied so the worker keeps its own bitmap while the view redraws; a
				// null cache gives a task that paints nothing.
				final Bitmap cache = drawn != null ? drawn.copy(Bitmap.Config.ARGB_8888, false) : null;
				// The queue is cleared before the new task is added, so a burst of updates ends
				// with the latest snapshot rather than a backlog.
				this.tp.clearQueue();
				this.tp.execute(new Runnable() {
					@Override
					public void run() {
						int pid = AndroidDoubleScreen.this.paintId++;
						Log.d(TAG, "start update doubleScreen id = %d paintId=%d", cid, pid);
						if (cache != null) {
							String path = AndroidDoubleScreen.this.imgPath + pid + ".png";
							FileOutputStream out = null;
							try {
								out = new FileOutputStream(path);
								cache.compress(Bitmap.CompressFormat.PNG, 90, out);
								out.flush();
							} catch (Throwable e) {
								Log.e(TAG, e);
							}
							IOTool.safeClose(out);
							// The image is shown whenever the file was opened, even if compress or
							// flush failed afterwards.
							if (out != null) {
								Log.d(TAG, "show img %s", path);
								AndroidDoubleScreen.this.androidDoubScreen.showImage(91000, path);
							}
							// The temporary file is deleted after showImage returns, whether or
							// not it was shown.
							new File(path).delete();
						}
					}
				});
			}
		}
	}
	
	public void close() {
		if (this.androidDoubScreen != null) {
			Log.d(TAG, "show 欢迎您");
			this.androidDoubScreen.showMessage("欢迎您！");
			// Pauses 50 ms after the welcome text before the screen is closed.
			IOTool.safeSleep(50);
			Log.d(TAG, "close doubleScreen");
			this.androidDoubScreen.close();
		}
	}
	
	public void setLight(int light) {
		if (this.androidDoubScreen != null) {
			this.androidDoubScreen.setBrightness(light);
		}
	}
	
	public void reboot() {
		if (this.androidDoubScreen != null) {
			this.androidDoubScreen.reboot();
		}
	}
	
	public void shutdown() {
		if (this.androidDoubScreen != null) {
			this.androidDoubScreen.shutdown();
		}
	}
	
	public boolean isHave() {
		return this.androidDoubScreen != null ? this.androidDoubScreen.isHave() : false;
	}
}
