/*
 * Searches the attached USB devices for one that a driver supports and a checker accepts, and
 * returns it opened as a serial device. For each device, findComm skips keys whose registered
 * device is still open and asks for permission where it is missing. Otherwise it opens a
 * connection and driver, and closes them again unless the checker approves. An approved device is
 * registered in a static map under its device-list key, shared by all instances. openCom always
 * returns null.
 */
package com.px.comm.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.chen.util.Log;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;

import unnamed.UsbDeviceDriver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AndroidUsbSerialManager implements CommFactory {
	private static final String TAG = "AndroidUsbSerialManager";
	private final Context context;
	private final UsbManager usbManager;

	/**
	 * Maps each device-list key to the last device returned for it. It is guarded by its own
	 * monitor, separately from FIND_LOCK.
	 */
	private static final HashMap<String, UsbSerialDev> DEV_MAP = new HashMap<>();

	/**
	 * Held across the check, open and registration of one device so that these steps run as a unit.
	 */
	private static final Object FIND_LOCK = new Object();

	public AndroidUsbSerialManager(Context androidContext) {
		context = androidContext;
		usbManager = (UsbManager) androidContext.getSystemService(Context.USB_SERVICE);
	}

	@Override
	public CommDev openCom(String portName) {
		return null;
	}

	@Override
	public CommDev findComm(CommChecker checker) {
		Log.d(TAG, "%s findComm %s ....",Thread.currentThread().getName(), checker.getDevTypeName());
		if (usbManager != null) {

			HashMap<String, UsbDevice> devs = usbManager.getDeviceList();
			if (devs != null) {
				Iterator<Map.Entry<String, UsbDevice>> it = devs.entrySet().iterator();
				while (it.hasNext()) {
					// The lock is taken once per device, so threads can interleave between
					// devices. A caller that waited here finds the device the first caller
					// registered and skips it in checkOpen.
					synchronized (FIND_LOCK) {

					Map.Entry<String, UsbDevice> entry = it.next();
					UsbDevice dev = checkOpen(entry);

					if (dev != null && UsbDeviceDriver.supportsDevice(dev)) {
						if (usbManager.hasPermission(dev)) {
							final UsbDeviceConnection connection = usbManager.openDevice(dev);
							if (connection != null) {

								boolean ok = false;

								try {
									final UsbDeviceDriver udev = UsbDeviceDriver.createDriver(dev, connection);
									if (udev != null) {
										if (udev.isOpen()) {// the driver's open
											ok = true;
											UsbSerialDev dev1 = new UsbSerialDev(udev);
											if (checker.checkOk(dev1, dev1.getPortName())) {
												openDev(entry, dev1);
												return dev1;
											} else {
												Log.d(TAG, "check ok fail");
												dev1.close();
											}
										} else {
											Log.d(TAG, "open com fail %s", udev);
										}
									}

									// ok is true only when the driver reported open. From then on,
									// closing is left to dev1.close on a failed check, not to
									// connection.close.
									if (!ok) {
										connection.close();
									}
								} catch (Throwable e) {
									Log.e(TAG, e);
									connection.close();
								}
							}

						} else {
							// ask the user for permission to use the device
							final PendingIntent localPendingIntent = PendingIntent.getBroadcast(context, 0,
									new Intent("PrintUsbPermission"), 0);
							usbManager.requestPermission(dev, localPendingIntent);
						}
					}
					}
				}
			}
		} else {
			Log.e(TAG, "usbManager==null");
		}

		return null;
	}

	/**
	 * Returns null when the key maps to a device that is still opened. Otherwise it returns the
	 * entry's device, including a key whose earlier device was closed.
	 */
	private static UsbDevice checkOpen(Map.Entry<String, UsbDevice> entry) {

		final String key = entry.getKey();

		synchronized (DEV_MAP) {
			final UsbSerialDev oldDev = DEV_MAP.get(key);

			if (oldDev != null) {
				if (oldDev.isOpened()) {
					return null;
				}
			}
		}

		return entry.getValue();
	}

	private static void openDev(Map.Entry<String, UsbDevice> entry, UsbSerialDev dev) {
		final String key = entry.getKey();

		synchronized (DEV_MAP) {
			final UsbSerialDev old = DEV_MAP.put(key, dev);
		}
	}

}
