/*
 * Wraps Android platform calls for image encoding and decoding, screen size, USB printer
 * discovery, screen capture, foreground-service notifications and the installed-app list. Most
 * methods catch failures and log them through Log, so callers get a fallback such as a 0x0 size or
 * a partial list instead of an exception. The shared mutable state is limited to two fields.
 * shotter is created by screenShot on first use, and onScreenOk either starts it with a granted
 * intent or discards it. A scratch array is shared by the matrix getters.
 */
package com.chen.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import unnamed.Dimension;
import com.chen.awt.image.BufferedImage;
import com.chen.db.ApkInfo;

import unnamed.ByteBuffer2;
import unnamed.ScreenShotter;
import unnamed.StringList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AndroidWrapTool {

	private static final String TAG = "AndroidWrapTool";
	/**
	 * Scratch array for Matrix.getValues, shared by the three matrix getters; each one holds its
	 * monitor so concurrent calls cannot overwrite each other's values.
	 */
	private static final float[] matrixValues = new float[9];
	public static final int REQUEST_MEDIA_PROJECTION = 998;

	public static void write(BufferedImage img, String format, OutputStream out) throws IOException {
		Bitmap bmp = img.getBmp();
		// Any format other than exactly "png" is encoded as JPEG, so "PNG" or "jpg" both give
		// JPEG; PNG ignores the quality of 100.
		bmp.compress("png".equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
	}

	public static Dimension getScreenSize(Context androidContext) {
		Point size = new Point();
		if (androidContext != null) {
			try {
				WindowManager wm = (WindowManager) androidContext.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				// getSize gives the usable area, and the reflective getRealSize call then
				// overwrites it with the full display size. If that call throws, the getSize
				// result is kept; a null context or a failed lookup returns 0x0.
				display.getSize(size);
				try {
					Method getRealSizeMethod = display.getClass().getDeclaredMethod("getRealSize", size.getClass());
					Log.d(TAG,"getRealSizeMethod=%s",getRealSizeMethod);
					if (getRealSizeMethod != null) {
						getRealSizeMethod.invoke(display, size);
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return new Dimension(size.x, size.y);
	}

	public static BufferedImage read(InputStream in) throws IOException {
		Bitmap bmp = BitmapFactory.decodeStream(in);
		// A stream that cannot be decoded yields null, not an exception.
		return bmp != null ? new BufferedImage(bmp) : null;
	}

	public static String[] listDrivePrint(Context androidContext) {
		try {
			Log.d(TAG,"serial=%s board=%s brand=%s",Build.SERIAL, Build.BOARD,Build.BRAND );
		}catch (Throwable e){
			Log.e(TAG, e);
		}
		UsbManager usbManager = (UsbManager) androidContext.getSystemService(Context.USB_SERVICE);
		StringList prints = new StringList();
		// A printer with vendor id 1155 and product id 22304 adds "ausb:1155_22304" and then
		// "alusb:1155_22304"; the brand entries follow the USB ones.
		findUsbPrintDev(usbManager, prints);
		try {
			String brand= Build.BRAND;
			if ("SUNMI".equals(brand) || "SUNMI_T1".equals(brand) ) {
				prints.add("bt:aidl");
			} else if ("VELLEREL".equals(brand) ) {
				prints.add("vellerel:vellerel");
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return prints.subArray(0);
	}

	// A printer interface (class 7) that has a bulk OUT endpoint
	private static boolean checkPrintFace(UsbInterface face, boolean need2) {
		// need2 also demands at least two endpoints; checkPrintDev passes false, so a single bulk
		// OUT endpoint is enough there.
		if (face != null && face.getInterfaceClass() == 7 && (!need2 || face.getEndpointCount() > 1)) {
			int count = face.getEndpointCount();
			for (int i = 0; i < count; i++) {
				UsbEndpoint endPoint = face.getEndpoint(i);
				if (endPoint != null && endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
						&& endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean checkPrintDev(UsbDevice dev) {
		int faceCount = dev.getInterfaceCount();
		for (int i = 0; i < faceCount; i++) {
			UsbInterface face = dev.getInterface(i);
			if (checkPrintFace(face, false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Devices are visited in the map's unspecified iteration order; a null manager or a null
	 * device list adds nothing.
	 */
	public static void findUsbPrintDev(UsbManager usbManager, StringList prints) {
		if (usbManager != null) {
			HashMap<String, UsbDevice> devs = usbManager.getDeviceList();
			if (devs != null) {
				Iterator<Map.Entry<String, UsbDevice>> it = devs.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, UsbDevice> e = it.next();
					UsbDevice dev = e.getValue();
					if (dev != null && checkPrintDev(dev)) {
						int vid = dev.getVendorId();
						int pid = dev.getProductId();
						String v = vid + "_" + pid;
						prints.add("ausb:" + v);
						prints.add("alusb:" + v);
					}
				}
			}
		}
	}

	/**
	 * Null until the first screenShot creates it, and reset to null by onScreenOk with a null
	 * intent so that the next capture builds a fresh one.
	 */
	static ScreenShotter shotter = null;

	public static void onScreenOk(Intent intent) {
		try {
			if (intent == null) {
				shotter = null;
			} else {
				// Projection starts on the existing shotter; any exception here is only logged.
				shotter.startProjection(intent);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public static AccessOut screenShot(Context androidContext, int x, int y, int w, int h, int type) {
		Log.d(TAG,"shotter=%s", shotter);
		if (shotter == null) {
			Log.d(TAG,"new shotter");
			// Later calls reuse this instance and ignore their own context argument.
			shotter = new ScreenShotter(androidContext);
		}
		ByteBuffer2 img = shotter.captureRegion(x, y, w, h, type);
		// A null capture passes through as null.
		return img == null ? null : new AccessOut(img.toByteArray());
	}

	public static float getTranslateX(Matrix matrix) {
		synchronized (matrixValues) {
			matrix.getValues(matrixValues);
			// getValues fills the 3x3 matrix row by row: index 2 is the X translation, 5 the Y
			// translation and 0 the X scale.
			return matrixValues[2];
		}
	}

	public static float getTranslateY(Matrix matrix) {
		synchronized (matrixValues) {
			matrix.getValues(matrixValues);
			return matrixValues[5];
		}
	}

	public static float getScaleX(Matrix matrix) {
		synchronized (matrixValues) {
			matrix.getValues(matrixValues);
			return matrixValues[0];
		}
	}

	public static void setImageIOUseCache(boolean b) {
	}

	public static Dimension getSecondScreenSize() {
		// Fixed size; no display is queried.
		return new Dimension(1024, 600);
	}

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static File getHomeDirectory() {
		return null;
	}

	public static void startForeground(Context androidContext, int id, String name) {
		if (androidContext != null) {
			try {
				Notification.Builder builder = new Notification.Builder(androidContext);
				PendingIntent contentIntent = PendingIntent.getActivity(androidContext, 0, new Intent(), 0);
				builder.setContentIntent(contentIntent);
				builder.setSmallIcon(android.R.drawable.btn_star);
				builder.setTicker("");
				builder.setContentTitle(name);
				builder.setContentText("");
				// The cast below requires the context to be a Service; otherwise the exception is
				// only logged and no notification is shown.
				Notification notification = builder.build();
				((Service) androidContext).startForeground(id, notification);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	public static void stopForeground(Context androidContext) {
		try {
			Service service = (Service) androidContext;
			// true also removes the notification that startForeground posted.
			service.stopForeground(true);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public static List<ApkInfo> getAppList(Context androidContext) {
		// Never null: an outer failure returns whatever was collected so far.
		List<ApkInfo> apks = new ArrayList<ApkInfo>();
		try {
            PackageManager pm = androidContext.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo pk = packages.get(i);
                    if(pk!=null){
                        ApkInfo info = new ApkInfo();
                        info.setPackageName(pk.packageName);
                        info.setVersionCode(pk.versionCode);
                        info.setVersionName(pk.versionName);
                        info.setFirstInstallTime(pk.firstInstallTime);
                        info.setLastUpdateTime(pk.lastUpdateTime);
                        try {
                            // If the label or path lookup fails for one package, the entry is
                            // still added, just without the app name and path.
                            ApplicationInfo ai = pm.getApplicationInfo(pk.packageName, 0);
                            info.setAppName(pm.getApplicationLabel(ai).toString());
                            info.setPath(ai.sourceDir);
                        } catch (Throwable e) {
                            Log.e(TAG,e);
                        }
                        apks.add(info);
                    }
                }
            }
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return apks;
	}
}
