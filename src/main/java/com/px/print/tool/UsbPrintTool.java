package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;

/**
 * A receipt printer on the desktop's USB port, named "usb:" plus its spooler name: the ESC/POS
 * data and the cut go to it raw (RawUsbPrint), as LabelUsbPrintTool sends labels.
 */
public class UsbPrintTool extends BasePrintTool {
	private static final String TAG = "UsbPrintTool";
	private final PrintThread pt;

	public UsbPrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private String printName(Print print) {
		return print.getIp().substring(4);
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		PrintLog.logStartPrint(getPrintType(), print, task);
		DrivePrintTool.openBox(print, this, task);
		int err = RawUsbPrint.printData(printName(print), task.getData());
		if (err == 0) {
			err = RawUsbPrint.printData(printName(print), NetPrintTool.cutPage);
		}
		if (err != 0) {
			pt.updateState(err);
			print.setRunState(Print.RUN_STATE_ERR);
			Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
			IOTool.safeSleep(5000);
		} else {
			pt.updateState(0);
			print.setRunState(Print.RUN_STATE_OK);
			IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME * task.splitCount() + PrintThread.IMG_SLEEP_TIME * task.getImgHeight());
		}
		return err == 0;
	}

	@Override
	public void closeConn() {
	}

	@Override
	public void onTaskEmpty(Print print) {
	}

	@Override
	public boolean openBox(Print print) {
		return RawUsbPrint.printData(printName(print), DrivePrintTool.openBox) == 0;
	}

	@Override
	public String getPrintType() {
		return "USB打印";
	}
}
