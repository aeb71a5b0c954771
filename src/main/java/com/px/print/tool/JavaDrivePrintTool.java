package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.module.DrivePrint;

import java.io.ByteArrayInputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

/**
 * A printer of the desktop's Java print services, named "jrv:" plus the service name: each task is
 * drawn as a page image (as DrivePrintTool draws it) and handed to that service as a PNG document.
 * A name that no service has gives 512 (printer address wrong).
 */
public class JavaDrivePrintTool extends BasePrintTool {
	private static final String TAG = "JavaDrivePrintTool";
	private final PrintThread pt;
	private final AccessOut ao = new AccessOut(10240);

	public JavaDrivePrintTool(PrintThread pt) {
		this.pt = pt;
	}

	private PrintService findService(Print print) {
		String name = print.getIp().substring(4);
		for (PrintService ps : PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.PNG, null)) {
			if (ps.getName().equals(name)) {
				return ps;
			}
		}
		return null;
	}

	@Override
	public boolean doPrintTask(Print print, PrintTask task) {
		int err;
		try {
			PrintService ps = findService(print);
			if (ps == null) {
				err = 512;
			} else {
				PrintLog.logStartPrint(getPrintType(), print, task);
				PrintData pd = task.getPd();
				BufferedImage img = toImage(DrivePrint.print(task.getData(), pd.getOption(), true, pd.getType()));
				if (pd.getType() == 53) {
					img = CImage.rotate90(img);
				}
				ao.reset();
				AndroidWrapTool.write(img, "png", ao);
				DocPrintJob job = ps.createPrintJob();
				job.print(new SimpleDoc(new ByteArrayInputStream(ao.getBuf(), 0, ao.size()), DocFlavor.INPUT_STREAM.PNG, null), null);
				err = 0;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			err = 1;
		}
		if (err != 0) {
			pt.updateState(err);
			Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
			IOTool.safeSleep(5000);
		} else {
			pt.updateState(0);
			IOTool.safeSleep(2000);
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
	public String getPrintType() {
		return "Java驱动打印";
	}
}
