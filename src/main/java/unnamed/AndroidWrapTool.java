/*
 * Static helpers over Android platform services: screen capture through a shared, lazily created
 * ScreenShotter, main and second display sizes, foreground notification control on a Service, USB
 * printer discovery, the installed app list, the clipboard, and bitmap decoding and encoding. Many
 * methods catch Throwable and log it through AppLog instead of throwing, and then return an empty,
 * zero or null result. Two pieces of static state are shared across calls: the matrixValues
 * buffer, guarded by its own monitor, and shotter, which setCaptureIntent and captureScreen both
 * read and replace. Sampled decoding runs a bounds-only pass whose size feeds
 * calculateInSampleSize before the real decode.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidWrapTool {

    public static void setFlag(boolean on) {

    }

    // 共享的矩阵值缓冲区，读取时加锁
    public static final float[] matrixValues = new float[9];

    public static float getTranslateX(Matrix matrix) {
        // Matrix.getValues fills all nine cells of the shared buffer, so the fill and the read are
        // done under one lock; without it a concurrent call could overwrite the buffer between the
        // two steps.
        synchronized (matrixValues) {
            matrix.getValues(matrixValues);
            return matrixValues[2];//Matrix.MTRANS_X
        }
    }

    /**
     * Same locked fill-and-read as getTranslateX, taking index 5.
     */
    public static float getTranslateY(Matrix matrix) {
        synchronized (matrixValues) {
            matrix.getValues(matrixValues);
            return matrixValues[5];//Matrix.MTRANS_Y
        }
    }

    /**
     * Same locked fill-and-read, taking index 0.
     */
    public static float getScaleX(Matrix matrix) {
        synchronized (matrixValues) {
            matrix.getValues(matrixValues);
            return matrixValues[0];//Matrix.MSCALE_X
        }
    }

    /**
     * Puts the Service into the foreground with a notification whose id is pid and whose title is
     * title; ticker and text are empty, and tapping it fires a PendingIntent wrapping an empty
     * Intent. The context must really be a Service: any other Context fails the cast, and that
     * failure is only logged. A null context returns at once.
     */
    public static void showForegroundNotification(Context context, int pid, String title) {
        if (context == null) {
            return;
        }
        try {
            Notification.Builder builder = new Notification.Builder(context);
            int requestCode = 0;
            Intent intent = new Intent();
            int flags = 0;
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent,
                    flags);
            builder.setContentIntent(contentIntent);
            builder.setSmallIcon(android.R.drawable.btn_star);
            builder.setTicker("");
            builder.setContentTitle(title);
            builder.setContentText("");
            Notification notification = builder.build();
            ((Service) context).startForeground(pid, notification);
        } catch (Throwable e) {
            AppLog.error("AndroidWrapTool", e);
        }
    }

    /**
     * Leaves the foreground and also removes the notification (true); a null or non-Service
     * context is logged and otherwise ignored.
     */
    public static void hideForegroundNotification(Context context) {
        try {
            ((Service) context).stopForeground(true);
        } catch (Throwable e) {
            AppLog.error("AndroidWrapTool", e);
        }
    }

    /**
     * Ends the current process by passing its own pid to Process.killProcess.
     */
    public static void killSelf() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Reads versionCode of this app's own package; any lookup failure is logged and yields 0, so
     * callers see 0 when the version is unknown.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi.versionCode;
        } catch (Exception e) {
            AppLog.error("AndroidWrapTool", e);
            return 0;
        }
    }

    /**
     * A null intent drops the shared shotter, so the next captureScreen builds a new one; a
     * non-null intent is handed to the current shotter to start projection. Errors are logged, not
     * thrown.
     */
    public static void setCaptureIntent(Intent data) {
        try {
            if (data == null) {
                shotter = null;
            } else {
                shotter.startProjection(data);
            }
        } catch (Throwable e) {
            AppLog.error("AndroidWrapTool", e);
        }
    }

    /**
     * Single screen capturer shared by setCaptureIntent and captureScreen; it stays null until the
     * first capture or after a null capture intent.
     */
    public static ScreenShotter shotter = null;

    /**
     * Creates the shotter on first use, then polls up to ten times with 10 ms sleeps, about 100 ms
     * at most, for its media projection, leaving the loop early once it is there. The region is
     * captured even if the projection never showed up within that wait; compress is passed through
     * unchanged.
     */
    public static ByteBuffer2 captureScreen(Context context, int x, int y, int width, int height, int compress) {
        AppLog.debugFormat("AndroidWrapTool", "shotter=%s", shotter);
        if (shotter == null) {
            AppLog.debug("AndroidWrapTool", "new shotter");
            shotter = new ScreenShotter(context);
            for (int i = 0; i < 10; i++) {
                IoUtils.sleepQuietly(10);
                if (shotter.getMediaProjection2() != null) {
                    break;
                }
            }
        }
        return shotter.captureRegion(x, y, width, height, compress);
    }

    public static File getFallbackFile() {
        return null;
    }

    /**
     * Starts from Display.getSize, then, when the Display class declares getRealSize(Point), calls
     * it by reflection to overwrite the same Point with the real size. If reflection fails, the
     * getSize values are kept; a null context or a failing window service gives 0 x 0.
     */
    public static Dimension getScreenSize(Context context) {
        Point wh = new Point();
        if (context != null) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                {
                    Display display = wm.getDefaultDisplay();
                    display.getSize(wh);
                    try {
                        //查询真实尺寸的方法
                        Class<?> DisplayClass = display.getClass();
                        Method getRealSizeMethod = DisplayClass.getDeclaredMethod("getRealSize",
                                wh.getClass());
                        AppLog.debugFormat("AndroidWrapTool", "getRealSizeMethod=%s", getRealSizeMethod);
                        if (getRealSizeMethod != null) {
                            getRealSizeMethod.invoke(display, wh);
                        }

                    } catch (Throwable e) {
                        AppLog.error("AndroidWrapTool", e);
                    }

                }
            } catch (Throwable e) {
                AppLog.error("AndroidWrapTool", e);
            }
        }
        return new Dimension(wh.x, wh.y);
    }

    /**
     * Takes the second display in DisplayManager order and turns its size to landscape: the longer
     * side becomes the width, so a 600 x 1024 report gives 1024 x 600. With fewer than two
     * displays, no service, or an exception, the fixed 1024 x 600 is returned.
     */
    public static Dimension getSecondDisplaySize(Context context) {
        try {
            DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

            if (mDisplayManager != null) {
                Display[] displays = mDisplayManager.getDisplays();
                int number = ArrayUtils3.sizeOfObjects(displays);
                AppLog.debugFormat("AndroidWrapTool", "display num = %d", number);
                if (number > 1) {
                    Display display = displays[1];//第二个为副屏
                    Point wh = new Point();
                    display.getSize(wh);
                    int w = Math.max(wh.x, wh.y);
                    int h = Math.min(wh.x, wh.y);
                    AppLog.debugFormat("AndroidWrapTool", "secondDisplay size=%s rotation=%d p=%s", wh, display.getRotation(), display);
                    return new Dimension(w, h);
                }
            }
        } catch (Exception e) {
            AppLog.error("AndroidWrapTool", e);
        }
        return new Dimension(1024, 600);
    }

    /**
     * Builds printer identifiers: two for each USB device that has a printer interface, then one
     * extra fixed identifier chosen by Build.BRAND for three specific brand values. The build-info
     * log and the brand check each have their own try, so a failure there still returns the USB
     * entries.
     */
    public static String[] listUsbPrinters(Context context) {
        try {
            AppLog.debugFormat("AndroidWrapTool", "serial=%s board=%s brand=%s", Build.SERIAL, Build.BOARD, Build.BRAND);
        } catch (Throwable e) {
            AppLog.error("AndroidWrapTool", e);
        }

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        StringList lis = new StringList();
        //增加标准usbdevice
        collectUsbDevices(usbManager, lis);
        try {
            String brand = Build.BRAND;
            if ("SUNMI".equals(brand) || "SUNMI_T1".equals(brand)) {
                lis.add("bt:aidl");
            } else if ("VELLEREL".equals(brand)) {
                lis.add("vellerel:vellerel");
            }
        } catch (Throwable e) {
            AppLog.error("AndroidWrapTool", e);
        }
        return lis.subArray(0);
    }

    /**
     * True when the interface has USB class 0x07, the standard printer class, and at least one
     * bulk OUT endpoint, the host-to-device direction that print data takes. With
     * requireBulkEndpoint set, interfaces with zero or one endpoint are rejected before the scan.
     * Example: a class 7 interface with one bulk IN and one bulk OUT endpoint passes; one with
     * only a bulk IN fails.
     */
    public static boolean isPrinterInterface(UsbInterface usbInterface, boolean requireBulkEndpoint) {
        if (usbInterface == null || usbInterface.getInterfaceClass() != 0x07) {
            return false;
        }
        if (requireBulkEndpoint && usbInterface.getEndpointCount() <= 1) {
            return false;
        }
        for (int j = 0, n = usbInterface.getEndpointCount(); j < n; j++) {
            UsbEndpoint usbEndPoint = usbInterface.getEndpoint(j);
            if (usbEndPoint == null) {
                continue;
            }
            if (usbEndPoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (usbEndPoint.getDirection() != UsbConstants.USB_DIR_OUT) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks each interface without the endpoint-count rule and stops at the first match.
     */
    public static boolean hasPrinterInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (isPrinterInterface(device.getInterface(i), false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each attached device with a printer interface, appends to index a key
     * vendorId_productId, plus _serial when the serial number is non-empty, under two prefixes.
     * Example: vendor 1155, product 22304 and no serial give ausb:1155_22304 and alusb:1155_22304.
     * A null manager adds nothing.
     */
    public static void collectUsbDevices(UsbManager usbManager, StringList index) {
        if (usbManager == null) {
            return;
        }

        //get device list
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        if (devices != null) {
            for (Map.Entry<String, UsbDevice> entry : devices.entrySet()) {
                UsbDevice device = entry.getValue();
                if (device == null) {
                    continue;
                }
                if (hasPrinterInterface(device) == false) {
                    continue;
                }
                String payload = device.getVendorId() + "_" + device.getProductId();
                if (device.getSerialNumber() != null && !device.getSerialNumber().isEmpty()) {
                    payload += "_" + device.getSerialNumber();
                }
                index.add("ausb:" + payload);
                index.add("alusb:" + payload);
            }
        }

    }

    /**
     * List installed applications
     */
    public static List<AppInfo> getInstalledApps(Context context) {
        // Collects one AppInfo for each non-null PackageInfo returned with no flags. Label and
        // source path come from a second lookup per package; if that lookup fails, the entry is
        // still added without them. Any outer failure is logged, and the list gathered so far,
        // possibly empty, is returned.
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    if (packageInfo != null) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setPackageName(packageInfo.packageName);
                        appInfo.setVersionCode(packageInfo.versionCode);
                        appInfo.setVersionName(packageInfo.versionName);
                        appInfo.setFirstInstallTime(packageInfo.firstInstallTime);
                        appInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
                        try {
                            ApplicationInfo pm = packageManager.getApplicationInfo(packageInfo.packageName, 0);

                            appInfo.setAppName(packageManager.getApplicationLabel(pm).toString());
                            appInfo.setPath(pm.sourceDir);

                        } catch (Throwable e) {
                            AppLog.error("AndroidWrapTool", e);
                        }
                        appInfos.add(appInfo);
                    }

                }
            }

        } catch (Throwable e) {
            AppLog.error("AndroidWrapTool", e);
        }
        return appInfos;
    }

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Puts str on the system clipboard as plain text under the label text; nothing is
     * null-checked, so a null context or a null clipboard service throws.
     */
    public static void copyToClipboard(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", str);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Writes at quality 100; only the exact string png selects PNG, so any other value, including
     * null or PNG in capitals, gives JPEG.
     */
    public static void compressBitmap(BitmapWrapper image, String pic_type, OutputStream os){
        Bitmap bmp = image.getBitmap();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if("png".equals(pic_type)){
            format = Bitmap.CompressFormat.PNG;
        }
        bmp.compress(format, 100, os);
    }
    /**
     * Decodes the whole stream at full size and logs byte count and dimensions; returns null when
     * the data cannot be decoded as an image.
     */
    public static BitmapHolder decodeStream(InputStream fis0){
        Bitmap bmp =BitmapFactory.decodeStream(fis0);
        if(bmp != null){
            AppLog.info("==>", "压缩前 bmp = " + bmp.getByteCount()+" : "+bmp.getWidth()+" * "+bmp.getHeight());
            return new BitmapHolder(bmp);
        }
        return null;
    }

    /**
     * Returns null when the second decode yields no bitmap, for example when the path is missing
     * or unreadable.
     */
    public static BitmapHolder decodeSampledBitmap(String path, int reqWidth,
                                            int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // RGB_565 drops alpha and uses two bytes per pixel, half of the four used by the default
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap src = BitmapFactory.decodeFile(path, options);

        AppLog.info("==>", "path = "+path+", reqWidth = "+reqWidth+", reqHeight = "+reqHeight);
        if(src != null){
            AppLog.info("==>", "压缩后 bmp = " + src.getByteCount()+" : "+src.getWidth()+" * "+src.getHeight());
            return new BitmapHolder(src);
        }
        return null;
    }

    /**
     * Doubles the factor while both half-dimensions divided by it still exceed the request, so the
     * result is a power of two. Example: 4000 x 3000 with a request of 1000 x 750 gives halves of
     * 2000 and 1500; at factor 1 both exceed, so it becomes 2; at 2, 1500 / 2 = 750 is not above
     * 750, so 2 is returned and the decode is 2000 x 1500. Images already within the request get
     * 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (heightRatio / inSampleSize > reqHeight
                    && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
