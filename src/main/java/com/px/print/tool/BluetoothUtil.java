package com.px.print.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth receipt printers: the device of a paired address, and one job sent to it over an
 * RFCOMM serial-port (SPP) socket. printData returns 0 when sent, else 10261 as the other tools.
 */
public class BluetoothUtil {
	private static final String TAG = "BluetoothUtil";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** The device of the address (e.g. 00:11:22:33:44:55), null without Bluetooth. */
	public static BluetoothDevice getDevice(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return null;
		}
		return adapter.getRemoteDevice(address);
	}

	public static synchronized int printData(BluetoothDevice device, byte[] data) {
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			return 0;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 10261;
		} finally {
			IOTool.safeClose(socket);
		}
	}
}
