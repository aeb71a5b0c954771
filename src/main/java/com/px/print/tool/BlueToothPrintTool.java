package com.px.print.tool;

import android.bluetooth.BluetoothDevice;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

/**
 * A Bluetooth receipt printer, named "bt:" plus its address: each task's ESC/POS data and the cut
 * go to it through BluetoothUtil.
 */
public class BlueToothPrintTool extends BasePrintTool {
	private static final String TAG = "BlueToothPrintTool";
	private final PrintThread pt;

	public BlueToothPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private int send(Print print, byte[] data) {
		try {
			BluetoothDevice device = BluetoothUtil.getDevice(print.getIp().substring(3));
			return device == null ? 512 : BluetoothUtil.printData(device, data);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 10261;
		}
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		PrintLog.logStartPrint(getPrintType(), print, task);
		DrivePrintTool.openBox(print, this, task);
		byte[] data = task.getData();
		byte[] all = new byte[data.length + NetPrintTool.cutPage.length];
		System.arraycopy(data, 0, all, 0, data.length);
		System.arraycopy(NetPrintTool.cutPage, 0, all, data.length, NetPrintTool.cutPage.length);
		int err = send(print, all);
		if (err != 0) {
			pt.updateState(err);
			print.setRunState(Print.RUN_STATE_ERR);
			Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
			IOTool.safeSleep(5000);
			return false;
		}
		pt.updateState(0);
		print.setRunState(Print.RUN_STATE_OK);
		IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME * task.splitCount() + PrintThread.IMG_SLEEP_TIME * task.getImgHeight());
		return true;
	}

	@Override
	public void closeConn() {
	}

	@Override
	public void onTaskEmpty(Print print) {
	}

	@Override
	public boolean openBox(Print print) {
		return send(print, DrivePrintTool.openBox) == 0;
	}

	@Override
	public String getPrintType() {
		return "蓝牙打印";
	}
}
