/*
 * Shares one open USB printer connection among callers that ask for the same vendor_product key,
 * keeping instances in a static map that every open, close and detach path synchronizes on.
 * openPrint registers a device attach/detach receiver once, then either reuses the mapped instance
 * and raises its use count, or opens a new AndroidUsbPrintDev. close lowers the count, and only
 * the close that brings it to zero removes the entry and shuts the device. A detach broadcast
 * closes the device connection but leaves the map entry and the count as they are.
 */
package com.px.print.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.chen.util.Log;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * USB打印机
 * 因为考虑到多线程同时操作同一台打印机, 代码复杂
 * 所以这个类做了一个增加使用计数的操作
 * 这样能保证在所有需要用这台打印机的线程全部close后才关闭API层的实体连接
 * 这样就能保证有一个线程在使用完打印机时关闭 而不会因为一个线程使用
 * 完就关闭了底层实体连接导致别的线程也无法使用了
 */
public class AndroidUsbPrint implements Closeable {

	/**
	 * Keyed by the string passed to openPrint, such as 1155_14175; an entry lives from the first
	 * open until the use count returns to zero.
	 */
	private static final Map<String, AndroidUsbPrint> printMap = new HashMap<String, AndroidUsbPrint>();
	private static BroadcastReceiver mUsbReceiver;
	private static final String TAG = "AndroidUsbPrint";

	private final String ip;
	private final AndroidUsbPrintDev androidUsbPrintDev;
	/**
	 * Starts at 1 because openPrint constructs an instance only for the first opener; later
	 * openers of the same key go through addUse instead.
	 */
	private volatile int useCount = 1;

	public AndroidUsbPrint(String ip, AndroidUsbPrintDev androidUsbPrintDev) {
		this.ip = ip;
		this.androidUsbPrintDev = androidUsbPrintDev;
	}

	private static void regReciever(Context androidContext) {
		if (mUsbReceiver == null) {
			mUsbReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					try {
						String action = intent.getAction();
						UsbDevice usbDevice = (UsbDevice) intent
								.getParcelableExtra(UsbManager.EXTRA_DEVICE);

						Log.d(TAG, "onReceive Broadcast %s %s", action,
								usbDevice);

						if (UsbManager.ACTION_USB_DEVICE_ATTACHED
								.equals(action)) {
							// 插入
						} else if (UsbManager.ACTION_USB_DEVICE_DETACHED
								.equals(action)) {
							// 拔出
							if (usbDevice != null) {
								if (usbDevice.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
									// Builds the same vendor_product form used as the map key, so
									// a detached printer opened as 1155_14175 finds its entry.
									String ip = usbDevice.getVendorId() + "_"
											+ usbDevice.getProductId();
									synchronized (printMap) {
										AndroidUsbPrint ph = printMap.get(ip);
										Log.d(TAG,
												"detatch print dev = %s", ph);

										if (ph != null) {
											// Only the device connection is closed; holders keep
											// the instance, and their writes then return false
											// because the device no longer has a connection.
											ph.onDetached();
										}
									}
								}
							}

						}
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
			};
			IntentFilter usbFilter = new IntentFilter();
			usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			androidContext.registerReceiver(mUsbReceiver, usbFilter);
		}
	}
	
	public static AndroidUsbPrint openPrint(String ip, Context androidContext) {
		if (androidContext == null) {
			return null;
		}
		synchronized (printMap) {
			regReciever(androidContext);
			AndroidUsbPrint ph = printMap.get(ip);
			if (ph == null) {
				AndroidUsbPrintDev androidUsbPrintDev = AndroidUsbPrintDev.openPrint(ip, androidContext);
				if (androidUsbPrintDev == null) {
					return null;
				}
				ph = new AndroidUsbPrint(ip, androidUsbPrintDev);
				printMap.put(ip, ph);
			} else {
				ph.addUse();
			}
			return ph;
		}
	}

	@Override
	public void close() {
		synchronized (printMap) {
			// Each successful openPrint must be matched by one close; with two holders, the first
			// close leaves 1, and the second reaches 0 and releases the device.
			useCount--;
			Log.d(TAG, "close useCount = %d", useCount);
			if (useCount == 0) {
				printMap.remove(ip);
				androidUsbPrintDev.close();
			}

		}
	}

	/**
	 * 把数据写入打印机
	 * 
	 * @param data
	 *            要写入的数据
	 * @param check
	 *            传给底层设备, 当前未使用
	 * @return true发送成功 false出现异常
	 */
	public boolean write(byte[] data, boolean check) {
		return write(data, data.length, check);
	}
	
	/**
	 * 把数据写入打印机
	 * @param data		需要写入的数据
	 * @param length	需要写入的长度
	 * @param check		传给底层设备, 当前未使用
	 * @return true发送成功 false出现异常
	 */
	public boolean write(byte data[], int length, boolean check) {
		// Once the count has reached zero, writes are refused without touching the device.
		return useCount > 0 ? androidUsbPrintDev.write(data, length, check) : false;
	}

	private synchronized void addUse() {
		useCount++;
	}

	/**
	 * This lock is separate from the map lock; callers on several threads can hold it around a
	 * series of writes so that their print jobs do not interleave.
	 */
	public void lock() {
		lock.lock();
	}

	private final ReentrantLock lock = new ReentrantLock();

	public void unlock() {
		lock.unlock();
	}

	public boolean isConnOk() {
		return androidUsbPrintDev != null && androidUsbPrintDev.isConnOk();
	}

	private void onDetached() {
		if (androidUsbPrintDev != null) {
			androidUsbPrintDev.close();
		}
	}

}
