/*
 * Finds and opens a USB serial device whose name satisfies a NameMatcher and returns it as an
 * ArchiveReader, tracking opened ports in a static map keyed by device name. findPort walks the
 * system device list and skips names that isOpen reports as held and names present in
 * AccountRegistry. For each remaining candidate, probeDevice checks driver support and permission,
 * opens a connection and hands it to tryDriver. tryDriver wraps the driver, lets the matcher test
 * it and registers it on success. A receiver registered in the constructor closes the recorded
 * port when a device detaches.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

public class UsbSerialManager implements SerialManager {
    private static final String TAG = "AndroidUsbSerialManager";
    public final UsbManager usbManager;
    public final UsbDriverFactory prober = new UsbDriverFactory();
    public final Context context;
    /**
     * Shared by all instances; each access in this class synchronizes on the map itself.
     */
    public static final Map<String, SerialDevice2> openPorts = new HashMap<String, SerialDevice2>();
    /** Held across the check, open and registration of one device so that these steps run as a unit. */
    private static final Object FIND_LOCK = new Object();

    public UsbSerialManager(Context context) {
        this.context = context;
        // getSystemService can return null; findPort checks for that before any use.
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Each new manager registers a receiver of its own.
        registerReceivers();
    }

    public final void registerReceivers() {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Only detach broadcasts that carry a device lead to any action; every other
                // action in the filter is just logged.
                UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                AppLog.infoFormat(TAG, "onReceiveBroadcast action=%s device=%s intent=%s extras=%s",
                        action, dev, intent, intent.getExtras());

                if (dev != null) {
                    if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        handleDetached(dev);
                    }
                }
            }
        };
        // The TAG action is also the one used for the permission request broadcast
        IntentFilter intentFilter = new IntentFilter(TAG);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);

        intentFilter.addAction("android.hardware.usb.action.USB_STATE");
        intentFilter.addAction("android.hardware.usb.action.USB_PORT_CHANGED");
        context.registerReceiver(receiver, intentFilter);

        // The matching unregister call is handed to PlatformUtils2.addPendingTask; nothing in this
        // class unregisters directly.
        PlatformUtils2.addPendingTask(new Runnable() {
            @Override
            public void run() {
                context.unregisterReceiver(receiver);
            }
        });
    }

    public static void handleDetached(UsbDevice dev) {
        closePort(dev);
    }

    @Override

    public ArchiveReader create(NameMatcher matcher) {

        // SerialManager entry point; it just delegates to findPort.
        return findPort(matcher);

    }

    public ArchiveReader findPort(NameMatcher matcher) {
        // Returns the first device that passes every check. It returns null when there is no
        // UsbManager, no devices or no match. An exception from one device is logged and the loop
        // moves on to the next.
        AppLog.debugFormat(TAG, "%s findComm %s ....", Thread.currentThread().getName(), matcher.describe());
        if (usbManager == null) {
            AppLog.debugFormat(TAG, "usbManager==null");
            return null;
        }

        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        if (ArrayUtils3.isEmptyMap(usbDevices)) {
            AppLog.info(TAG, "no usb device");
            return null;
        }

        for (UsbDevice device : usbDevices.values()) {
            synchronized (FIND_LOCK) {
            // Ports already held open are skipped
            if (!isOpen(device) && matcher.matches(device.getDeviceName())) {
                try {
                    // Names present in AccountRegistry are never probed, even when the matcher
                    // accepts them.
                    if (AccountRegistry.containsAccount(device.getDeviceName())) {
                        AppLog.infoFormat(TAG, "filter skip check port %s", device.getDeviceName());
                    } else {
                        ArchiveReader trans = probeDevice(device, matcher);
                        if (trans != null) {
                            return trans;
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, e);
                    AppLog.infoFormat(TAG, "open dev fail name=%s dev=%s", device.getDeviceName(), device);
                }
            }
            }
        }
        return null;
    }

    public final ArchiveReader probeDevice(UsbDevice device, NameMatcher matcher) {
        // Returns null without opening anything for an unsupported device. For a device without
        // permission it sends a request whose reply broadcasts the TAG action, and the receiver
        // only logs that reply.
        if (!prober.isSupported(device)) {
            return null;
        }
        if (!usbManager.hasPermission(device)) {
            // The device is tried again on a later call once permission has been granted
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(TAG), 0);
            usbManager.requestPermission(device, pendingIntent);
            return null;
        }

        // openDevice may return null; that is treated as no match for this device.
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return null;
        }
        ArchiveReader result;
        try {
            // The connection belongs to this method until tryDriver returns a reader. It is closed
            // on any throw and on a null result, so only a successful match keeps it open.
            result = tryDriver(device, matcher, connection);
        } catch (Throwable e) {
            connection.close();
            throw e;
        }
        if (result == null) {
            connection.close();
        }
        return result;
    }

    public final ArchiveReader tryDriver(UsbDevice device, NameMatcher matcher, UsbDeviceConnection connection) {
        // Ordinary exceptions are logged and turned into null. Only a driver that reports itself
        // open, and whose wrapper the matcher accepts, is registered and returned.
        try {
            UsbDeviceDriver driver = prober.createDriver(device, connection);
            if (driver == null) {
                return null;
            }
            if (driver.isOpen()) {
                boolean success = false;
                SerialDevice2 result = new SerialDevice2(driver, device.getDeviceName());
                try {
                    // success becomes true only after matchesWith accepts, so a matcher that
                    // rejects or throws leaves the finally block to close the wrapper before any
                    // exception reaches the outer catch.
                    success = matcher.matchesWith(result, result.getName());
                    if (success) {
                        registerPort(device, result);
                        return result;
                    }
                } finally {
                    if (!success) {
                        AppLog.debug(TAG, "check ok fail");
                        result.close();
                    }
                }
            } else {
                AppLog.debugFormat(TAG, "open com fail %s", driver);
            }
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return null;
    }

    public static boolean isOpen(UsbDevice device) {
        String dev = device.getDeviceName();
        synchronized (openPorts) {
            SerialDevice2 oldDev = openPorts.get(dev);
            // A name counts as held only when an entry exists and its isDone returns true;
            // otherwise findPort may probe that name again.
            if (oldDev != null && oldDev.isDone()) {
                return true;
            }
            return false;
        }
    }

    public static void registerPort(UsbDevice device, SerialDevice2 dev) {
        String devname = device.getDeviceName();
        synchronized (openPorts) {
            // put replaces any earlier entry for the same name; the old device is only logged
            // here, not closed.
            SerialDevice2 oldDev = openPorts.put(devname, dev);
            if (oldDev != null) {
                AppLog.warnFormat(TAG, "reopen usb dev %s %s", devname, dev);
            }
        }
    }

    public static void closePort(UsbDevice device) {
        String devname = device.getDeviceName();
        synchronized (openPorts) {
            SerialDevice2 dev = openPorts.get(devname);
            if (dev != null) {
                // Only an entry whose isDone returns true is closed here.
                if (dev.isDone()) {
                    AppLog.infoFormat(TAG, "onDeviceDetached close dev %s", dev);
                    dev.close();
                }
            }
        }
    }

}
