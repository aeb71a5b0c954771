package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.comm.vc.VcSerialPort;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

/**
 * A receipt printer on a serial port, named "com:" plus the port (e.g. com:COM1): the port is
 * opened through VcSerialPort and kept while tasks come, the ESC/POS data and the cut written to it.
 */
public class ComPrintTool extends BasePrintTool {
	private static final String TAG = "ComPrintTool";
	private final PrintThread pt;
	private VcSerialPort port;

	public ComPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private boolean checkOpen(Print print) {
		if (port == null) {
			try {
				port = VcSerialPort.open(print.getIp().substring(4));
			} catch (Throwable e) {
				Log.e(TAG, "打开串口失败 " + print.getIp(), e);
			}
		}
		return port != null;
	}

	private boolean write(byte[] data) {
		try {
			return port.write(data, 0, data.length);
		} catch (Throwable e) {
			Log.e(TAG, e);
			closeConn();
			return false;
		}
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		if (!checkOpen(print)) {
			pt.updateState(1);
			print.setRunState(Print.RUN_STATE_ERR);
			Log.i(TAG, "%d.%s 连接打印机失败 %s", print.getId(), print.getName(), task.getName());
			IOTool.safeSleep(5000);
			return false;
		}
		PrintLog.logStartPrint(getPrintType(), print, task);
		DrivePrintTool.openBox(print, this, task);
		if (write(task.getData()) && write(NetPrintTool.cutPage)) {
			pt.updateState(0);
			print.setRunState(Print.RUN_STATE_OK);
			IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME * task.splitCount() + PrintThread.IMG_SLEEP_TIME * task.getImgHeight());
			return true;
		}
		pt.updateState(1);
		print.setRunState(Print.RUN_STATE_ERR);
		IOTool.safeSleep(5000);
		return false;
	}

	@Override
	public void closeConn() {
		if (port != null) {
			port.close();
			port = null;
		}
	}

	@Override
	public void onTaskEmpty(Print print) {
		closeConn();
	}

	@Override
	public boolean openBox(Print print) {
		return checkOpen(print) && write(DrivePrintTool.openBox);
	}

	@Override
	public String getPrintType() {
		return "串口打印";
	}
}
