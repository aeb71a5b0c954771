/*
 * Static helper for USB access. init must run with a non-null Context before the other methods,
 * because they use usbManager, context and permissionIntent. findDevice looks a device up by
 * vendor and product id. openDevice returns a connection only once permission is held; otherwise
 * it asks for permission and returns null, so the caller must try again later.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class UsbHelper {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static UsbManager usbManager;
    public static Intent permissionIntent;
    public static String permissionAction;
    public static void init(Context cx) {
        if(cx == null) {
            return;
        }
        // State is rebuilt only when a different Context object is passed; repeated calls with the
        // same one do nothing.
        if(context != cx) {
            context = cx;
            permissionAction = "hid." + context.getPackageName() + ".PERMISSION";
            permissionIntent = new Intent(permissionAction);
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
    }

    /**
     * Returns the first match in the device map's iteration order, or null when none matches.
     */
    public static UsbDevice findDevice(int vendorId, int productId) {
        HashMap<String, UsbDevice> allDevices = usbManager.getDeviceList();
        for (UsbDevice device : allDevices.values()) {
            if (device != null
                    && device.getVendorId() == vendorId
                    && device.getProductId() == productId) {
                return device;
            }
        }
        return null;
    }

    /**
     * A null device gives false without asking the manager.
     */
    public static boolean hasPermission(UsbDevice dev) {
        return dev != null && usbManager.hasPermission(dev);
    }

    public static void requestPermission(UsbDevice device) {
        if(device == null) {
            return;
        }
        try {
            // The answer arrives later as a broadcast with permissionAction. Any exception is
            // logged and not rethrown.
            usbManager.requestPermission(device
                    , PendingIntent.getBroadcast(context, 0, permissionIntent, 0));
        } catch (Exception e) {
            AppLog.error("AndroidUsbService", e);
        }
    }

    /**
     * Three outcomes: a null device gives null, a device without permission starts a permission
     * request and gives null, and a permitted device is opened.
     */
    public static UsbDeviceConnection openDevice(UsbDevice device) {
        if(device == null) {
            return null;
        }else if(!hasPermission(device)) {
            AppLog.infoFormat("AndroidUsbService", "请求usb权限 device=%s", device);
            requestPermission(device);
            return null;
        }else {
            return usbManager.openDevice(device);
        }
    }
}
