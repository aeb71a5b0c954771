/*
 * Finds an attached USB device by vendor and product id, confirms it exposes a printer-class
 * interface with a bulk OUT endpoint, obtains user permission, opens and claims that interface,
 * and sends data over bulk transfers. openPrint drives the sequence through checkPrint.
 * checkPrintDev must run before open, because doOpen claims the interface that checkPrintFace
 * stored. The connection field is the state that write, close and isConnOk all read; close clears
 * it, so later writes fail.
 */
package com.px.print.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public class AndroidUsbPrintDev implements Closeable {

	private static final String TAG = "AndroidUsbPrintDev";
	private static final byte cmdcheckstat[] = {16, 4, 2};

	private final UsbDevice myUsbDevice;
	private UsbInterface usbInterface;
	private UsbEndpoint epBulkOut;
	private UsbEndpoint epBulkIn;
	private UsbDeviceConnection myDeviceConnection;

	private final UsbManager usbManager;
	private final Context androidContext;

	/**
	 * A reusable 512-byte staging buffer, allocated on the first write; each chunk is copied here
	 * so that bulkTransfer always sends from index 0.
	 */
	private byte writeBuf[];

	public AndroidUsbPrintDev(Context androidContext, UsbManager usbManager,
			UsbDevice myUsbDevice) {
		this.androidContext = androidContext;
		this.usbManager = usbManager;
		this.myUsbDevice = myUsbDevice;
	}

	private boolean doOpen() {
		myDeviceConnection = usbManager.openDevice(myUsbDevice);
		boolean opret = false;
		if (myDeviceConnection != null) {

			String serial = myDeviceConnection.getSerial();
			Log.d(TAG, "serial=%s", serial);

			// Passing true detaches a kernel driver from the interface if one holds it, so the
			// claim does not fail on that account.
			opret = myDeviceConnection.claimInterface(usbInterface, true);
			if (opret == false) {
				Log.d(TAG, "claimInterface fail");
			}

		} else {
			Log.d(TAG, "openDevice fail");
		}
		return opret;
	}

	private final String usbPermissionAction = "PrintUsbPermission";

	private boolean open() {

		boolean opret = false;
		if (usbManager.hasPermission(myUsbDevice)) {
			opret = doOpen();
		} else {

			// FLAG_IMMUTABLE exists from API 23 onward, so older versions pass no flags.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					androidContext, 0, new Intent(usbPermissionAction),
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

			usbManager.requestPermission(myUsbDevice, pendingIntent);

			// Blocks the calling thread while the user answers the permission dialog: up to 20
			// checks with IOTool.safeSleep(500) between them, about 10 seconds, after which it
			// gives up if permission is still missing.
			int c = 0;

			while (usbManager.hasPermission(myUsbDevice) == false && ++c <= 20) {
				IOTool.safeSleep(500);
			}

			if (usbManager.hasPermission(myUsbDevice)) {
				opret = doOpen();
			}
		}

		return opret;
	}

	/**
	 * 把数据写入打印机
	 * @param data		需要写入的数据
	 * @param length	需要写入的长度
	 * @param check		当前未使用
	 * @return true发送成功 false出现异常
	 */
	public boolean write(byte data[], int length, boolean check) {

		Log.d(TAG, "write length=%d", length);

		if (myDeviceConnection != null && epBulkOut != null) {
		
			final int sz = 512;
		
			if (writeBuf == null) {
				writeBuf = new byte[sz];
			}
			
			int noerrCount = 0;
			
			int off = 0;
			while (length > off) {
				// Example: 1200 bytes go out as 512, 512 and 176. If a transfer sends fewer bytes
				// than asked, off advances only by the count sent, and the rest is copied again at
				// the start of the next chunk.
				final int wLen = Math.min(length - off, writeBuf.length);
				System.arraycopy(data, off, writeBuf, 0, wLen);

				// 这里直接给了3秒的阻塞超时
				int r = myDeviceConnection.bulkTransfer(epBulkOut, writeBuf,
						wLen, 3000);
				
				if (wLen != r) {
					Log.d(TAG, "wLen=%d writeLength=%d", wLen, r);
				}
				
				// The counter goes from 0 to 1 on the first zero or negative result, so this test
				// is false and the method returns false at once; any successful transfer resets
				// it.
				if (r <= 0) {
					if (++noerrCount <= 0) {
						IOTool.safeSleep(50);
					} else {
						return false;
					}
				} else {
					noerrCount = 0;
					off += r;
					if (length <= off) {
						break;
					}
				}
			}

			return length <= off;
		} else {
			return false;
		}
	}

	@Override
	public void close() {
		Log.d(TAG, "close print \n%s", this);
		if (myDeviceConnection != null) {
			myDeviceConnection.close();
			myDeviceConnection = null;
		}
	}

	/**
	 * With wrt true, an interface also needs more than one endpoint; the second pass in
	 * checkPrintDev drops that need. When several bulk endpoints share a direction, the last one
	 * found is kept.
	 */
	private boolean checkPrintFace(UsbInterface intf, boolean wrt) {
		if (intf != null) {
			if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
				if (wrt == false || intf.getEndpointCount() > 1) {

					// 一般一个usb device有多个endpoint
					int endpointCount = intf.getEndpointCount();
					for (int i = 0; i < endpointCount; i++) {
						UsbEndpoint endPoint = intf.getEndpoint(i);
						if (endPoint != null) {

							// type = trans type
							if (endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
								// direction = trans pipe type
								switch (endPoint.getDirection()) {
								case UsbConstants.USB_DIR_OUT:
									epBulkOut = endPoint;
									break;
								case UsbConstants.USB_DIR_IN:
									epBulkIn = endPoint;
									break;
								}
							}
						}
					}
				}
			}
		}

		// On failure the interface and IN endpoint are cleared, so a rejected candidate leaves no
		// partial state for the next one.
		if (epBulkOut != null) {
			usbInterface = intf;
		} else {
			usbInterface = null;
			epBulkIn = null;
			return false;
		}

		return true;

	}

	/**
	 * 检查USB设备是不是打印机
	 * @return true是打印机 false不是打印机
	 */
	public boolean checkPrintDev() {
		// Resetting first keeps endpoints from an earlier check from being taken as this device's.
		epBulkOut = null;
		epBulkIn = null;
		usbInterface = null;

		int interfaceCount = myUsbDevice.getInterfaceCount();

		// The first pass prefers printer interfaces with more than one endpoint; only if none
		// qualifies does the second pass accept any printer interface with a bulk OUT endpoint.
		for (int iCnt = 0; iCnt < interfaceCount; iCnt++) {
			UsbInterface intf = myUsbDevice.getInterface(iCnt);
			if (checkPrintFace(intf, true)) {
				return true;
			}
		}

		for (int iCnt = 0; iCnt < interfaceCount; iCnt++) {
			UsbInterface intf = myUsbDevice.getInterface(iCnt);
			if (checkPrintFace(intf, false)) {
				return true;
			}
		}

		return false;
	}

	public static UsbDevice findDev(UsbManager usbManager, int vendorID,
			int productID) {
		if (usbManager != null) {
			HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
			if (deviceList != null) {
				for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
					UsbDevice dev = entry.getValue();
					if (dev != null) {
						// A vendor or product id of 0 matches any value; the first matching device
						// in the map's iteration order is returned.
						if (dev.getVendorId() == vendorID || vendorID == 0) {
							if (dev.getProductId() == productID
									|| productID == 0) {
								return dev;
							}
						}
					}
				}
			}
		}

		return null;
	}

	private static AndroidUsbPrintDev checkPrint(Context androidContext, UsbManager usbManager, String ip, UsbDevice dev) {
		Log.d(TAG, "checkPrint dev=%s", dev);
		if (dev != null) {
			AndroidUsbPrintDev ap = new AndroidUsbPrintDev(androidContext, usbManager, dev);
			if (ap.checkPrintDev()) {
				boolean open = ap.open();

				if (open) {
					Log.d(TAG, "open print %s ok,print=\n%s", ip, ap);
					return ap;
				} else {
					// Releases any connection that doOpen made before the claim failed.
					ap.close();

					Log.d(TAG, "%s open fail", ip);
				}
			} else {
				Log.d(TAG, "%s check printDev fail", ip);
			}
		}
		
		return null;
	}
	
	/**
	 * 打开一个USB打印机设备
	 * @param ip		这样的USB打印机的唯一ID 格式如 1155_14175 表示vid和pid
	 * @param context 主动窗口的对象
	 * @return null打开失败 非null表示打开成功
	 */
	public static AndroidUsbPrintDev openPrint(String ip, Context context) {
		if (context == null) {
			return null;
		}

		// Example: 1155_14175 gives vendor 1155 and product 14175; a key without an underscore is
		// rejected.
		String ids[] = ip.split("_");
		if (ids.length > 1) {
			int vendorID = NumTool.atoi(ids[0]);
			int productID = NumTool.atoi(ids[1]);
			
			UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			if (usbManager == null) {
				Log.d(TAG, "usbManager == null");
				return null;
			}
			
			Log.d(TAG, "%s vendorId=%d productId=%d", ip, vendorID, productID);
			
			HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
			
			if (deviceList != null) {
				// Unlike findDev, a matching device that fails the printer check or the open does
				// not end the search; the next matching device is tried.
				for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
					UsbDevice dev = entry.getValue();
					Log.d(TAG, "process dev=%s", dev);
					if (dev != null) {
						if (dev.getVendorId() == vendorID || vendorID == 0) {
							if (dev.getProductId() == productID || productID == 0) {
								// 检查打印机是否存在
								AndroidUsbPrintDev ap = checkPrint(context, usbManager, ip, dev);
								if (ap != null) {
									return ap;
								}
							}
						}
					}
				}
			}

			Log.d(TAG, "%s open fail", ip);

		} else {
			Log.d(TAG, "invalid print ip %s", ip);
		}

		return null;
	}

	@Override
	public String toString() {
		return "AndroidUsbPrintDev{" + "myUsbDevice=" + myUsbDevice
				+ ", usbInterface=" + usbInterface + ", epBulkOut=" + epBulkOut
				+ ", epBulkIn=" + epBulkIn + ", myDeviceConnection="
				+ myDeviceConnection + '}';
	}

	/**
	 * 检查当前连接是否正常
	 * @return true已经打开 false没有打开
	 */
	public boolean isConnOk() {
		// Both conditions become false after close or a failed check, so this reports whether
		// write would attempt a transfer.
		return myDeviceConnection != null && epBulkOut != null;
	}
}
