/*
 * Tracks USB devices on Android for printing: it lists attached devices, keeps those with a
 * printer-class interface, builds a string key per device, and derives a model and brand from USB
 * descriptor strings. register installs one broadcast receiver for attach, detach and the app's
 * own permission-result action, and that receiver forwards each event to every registered
 * UsbDeviceListener. requestPermission sends its result to that same action, so register must have
 * run for a grant or denial to reach listeners. All state is static and process-wide; destroy2
 * unregisters the receiver and drops the listeners.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Usb Device 信息管理
 *
 */
public class UsbPrinterService {
    public static final Logger2 LOGGER = LoggerFactory.create("AndroidUsbService");
    /**
     * 请求Usb权限
     */
    public static final String PERMISSION_ACTION = "printer." + AndroidPrinterEnvironment.getAppContext().getPackageName() + ".PERMISSION";
    /**
     * This and PERMISSION_ACTION are computed when the class is first loaded, so
     * AndroidPrinterEnvironment.getAppContext() must already return a context by then; the package
     * name in the action keeps it distinct per application.
     */
    public static final UsbManager usbManager = (UsbManager) AndroidPrinterEnvironment.getAppContext().getSystemService(Context.USB_SERVICE);
    /**
     * Copy-on-write set: the receiver iterates over a snapshot, so listeners may be added or
     * removed during a callback, and adding the same listener twice keeps one entry.
     */
    public static final CopyOnWriteArraySet<UsbDeviceListener> listeners = new CopyOnWriteArraySet<>();

    public static final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Broadcasts without an EXTRA_DEVICE are ignored, so no listener is called and
                // nothing is logged.
                if (device == null || context == null) {
                    return;
                }
                getLogger().info("receive device: {} action: {}", device.getDeviceName(), action);
                if (TextUtils.equals(getPermissionAction(), action)) {
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (granted) {
                        for (UsbDeviceListener deviceListener : getListeners()) {
                            deviceListener.onPermissionGranted(device);
                        }
                        getLogger().info("ACTION_USB_PERMISSION {}", device.getDeviceName());
                    } else {
                        for (UsbDeviceListener deviceListener : getListeners()) {
                            deviceListener.onPermissionDenied(device);
                        }
                        getLogger().info("USB permission denied for device {}", device.getDeviceName());
                    }
                } else if (TextUtils.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED, action)) {
                    for (UsbDeviceListener deviceListener : getListeners()) {
                        deviceListener.onDeviceAttached(device);
                    }
                    getLogger().info("ACTION_USB_ATTACHED {}", device.getDeviceName());
                } else if (TextUtils.equals(UsbManager.ACTION_USB_DEVICE_DETACHED, action)) {
                    for (UsbDeviceListener deviceListener : getListeners()) {
                        deviceListener.onDeviceDetached(device);
                    }
                    getLogger().info("ACTION_USB_DETACHED {}", device.getDeviceName());
                }
            } catch (Exception e) {
                // An exception from a listener lands here, so the listeners after it miss this one
                // event, though later broadcasts still reach all of them.
                getLogger().error("broadcastReceiver", e);
            }
        }
    };

    public static Logger2 getLogger() {
        return LOGGER;
    }

    public static void register() {
        try {
            // 注册usb监听广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(getPermissionAction());

            AndroidPrinterEnvironment.getAppContext().registerReceiver(usbReceiver, filter);
        } catch (Exception e) {
            LOGGER.error("onInit()", e);
        }
    }

    public static String getPermissionAction() {
        return PERMISSION_ACTION;
    }

    public static CopyOnWriteArraySet<UsbDeviceListener> getListeners() {
        return listeners;
    }

    public static void destroy2() {
        try {
            if (usbReceiver != null) {
                AndroidPrinterEnvironment.getAppContext().unregisterReceiver(usbReceiver);
            }
            // The listener set is cleared only after unregistering succeeds; if unregisterReceiver
            // throws, for example because register never ran, the exception is logged and the
            // listeners stay.
            listeners.clear();
        } catch (Exception e) {
            LOGGER.error("destroy()", e);
        }
    }

    public static List<UsbDevice> getSupportedDevices() {
        List<UsbDevice> result = new ArrayList<UsbDevice>();
        HashMap<String, UsbDevice> hashUsbDevices = usbManager.getDeviceList();
        for (UsbDevice device : hashUsbDevices.values()) {
            if (isSupportDevice2(device)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * 获取当前系统可用 Usb Device
     */
    public static List<UsbDevice> getDeviceList() {
        List<UsbDevice> result = new ArrayList<UsbDevice>();
        HashMap<String, UsbDevice> hashUsbDevices = usbManager.getDeviceList();
        // The values are copied into a new list, so callers may change the result without touching
        // the map UsbManager returned.
        result.addAll(hashUsbDevices.values());
        return result;
    }

    /**
     * 设备是否支持（含打印机接口）
     */
    public static boolean isSupportDevice2(UsbDevice v) {
        if (v == null) {
            return false;
        }
        if (v.getInterfaceCount() == 0) {
            return false;
        }
        for (int interfaceIndex = 0; interfaceIndex < v.getInterfaceCount(); interfaceIndex++) {
            UsbInterface anInterface = v.getInterface(interfaceIndex);
            // Only the interface class is checked: a device is accepted as soon as any one of its
            // interfaces is a printer interface, whatever the others are.
            switch (anInterface.getInterfaceClass()) {
                case UsbConstants.USB_CLASS_PRINTER:
                    return true;
            }
        }
        LOGGER.error("isSupportDevice() -> false -> deviceId: {}, productId: {}", v.getDeviceId(), v.getProductId());
        return false;
    }

    /**
     * 通过key查询UsbDevice
     */
    public static UsbDevice findDeviceByKey(String deviceKey) {
        List<UsbDevice> deviceList = getDeviceList();
        for (UsbDevice device : deviceList) {
            if (StringUtil.safeEquals(getDeviceKey(device), deviceKey)) {
                return device;
            }
        }
        // 找不到返回null
        return null;
    }

    /**
     * 设备key: "/" + vendorId + "/" + productId，有序列号时再加 "/" + serialNumber
     */
    public static String getDeviceKey(UsbDevice device) {
        if (device != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("/").append(device.getVendorId()).append("/").append(device.getProductId());
            // Example: vendor 1155 and product 22304 give "/1155/22304", or "/1155/22304/A1" when
            // the serial reads as A1. The serial is only read on API 21 and up, so the same device
            // gets the shorter key on older systems.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && device.getSerialNumber() != null) {
                sb.append("/").append(String.valueOf(device.getSerialNumber()));
            }
            return sb.toString();

        }
        return "";
    }

    /********************************************* Device事件通知 ********************************************************/

    public static void addListener(UsbDeviceListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(UsbDeviceListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 获取Usb机型 <br>
     * 取不到产品名或机型时返回null
     */
    public static DriverModel getDriverModel(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return null;
        }

        String productName = null;
        if (Build.VERSION.SDK_INT >= 21) {
            productName = usbDevice.getProductName();
        }

        if (StringUtil.isEmpty(productName)) {
            return null;
        }

        // The model is the text after the first underscore: "P_X1" gives "X1". Without an
        // underscore indexOf returns -1, index becomes 0 and the result is null; a trailing
        // underscore as in "P_" makes index equal the length, also null.
        int index = productName.indexOf("_") + 1;
        String model = "";
        if (index > 0 && index < productName.length()) {
            model = productName.substring(index);
        }
        return StringUtil.isEmpty(model) ? null : DriverModel.fromModel(model);
    }

    /**
     * 获取Usb品牌 <br>
     * 取不到厂商则返回NULL
     */
    public static DriverBrand getDriverBrand(UsbDevice device) {
        if (device == null) {
            return null;
        }

        String manufacturerName = null;
        if (Build.VERSION.SDK_INT >= 21) {
            manufacturerName = device.getManufacturerName();
        }
        // Only a manufacturer name exactly equal to "MTDP" maps to a brand; any other name, and
        // any device below API 21, gives null.
        if (CommonUtils.safeEquals(manufacturerName, "MTDP")) {
            return DriverBrand.MTDP;
        }

        return null;
    }

    /**
     * 是否拥有权限
     */
    public static boolean hasPermission(UsbDevice usbDevice) {
        return usbDevice != null && usbManager.hasPermission(usbDevice);
    }

    /**
     * 请求usb权限
     */
    public static void requestPermission(final UsbDevice usbDevice) {
        if (usbDevice == null) {
            return;
        }

        try {
            // The intent is limited to this app's package and carries PERMISSION_ACTION, so the
            // result comes back to usbReceiver; from API 31 (S) a PendingIntent must state its
            // mutability, and it is mutable so the system can add the device and grant extras the
            // receiver reads.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AndroidPrinterEnvironment.appContext, 0,
                    new Intent(PERMISSION_ACTION).setPackage(AndroidPrinterEnvironment.appContext.getPackageName()),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            usbManager.requestPermission(usbDevice, pendingIntent);
        } catch (Exception e) {
            LOGGER.error("requestUsbPermission", e);
        }
    }

    /**
     * 打开设备，设备为空时返回null
     */
    public static UsbDeviceConnection openDevice(UsbDevice usbDevice) {
        // Returns null for a null device; UsbManager.openDevice can also return null when the
        // device cannot be opened, so check hasPermission before calling and test the result.
        return usbDevice != null ? usbManager.openDevice(usbDevice) : null;
    }

    /**
     * Callbacks come from usbReceiver, which Android runs on the main thread when it is registered
     * without a handler, as in register, so long work in a callback delays other broadcasts.
     */
    public interface UsbDeviceListener {
        void onPermissionGranted(UsbDevice device);

        void onPermissionDenied(UsbDevice device);

        void onDeviceAttached(UsbDevice device);

        void onDeviceDetached(UsbDevice device);
    }
}
