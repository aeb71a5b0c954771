package com.px.print.tool;

import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintTool;

/**
 * The print log: each task's start on a printer (tool kind, printer, ticket, bill and copies) and
 * its end, printed or failed.
 */
public class PrintLog {
	private static final String TAG = "PrintLog";

	public static void logStartPrint(String printType, Print print, PrintTask task) {
		PrintData pd = task.getPd();
		Log.i(TAG, "%s %d.%s %s start task=%s type=%d bill=%s table=%s count=%d size=%d", printType, print.getId(),
				print.getName(), print.getIp(), task.getName(), pd.getType(), pd.getBillId(), pd.getTableName(),
				pd.getCount(), task.getData() == null ? 0 : task.getData().length);
	}

	public static void onPrintEnd(PrintTool tool, Print print, PrintTask task, boolean ok) {
		Log.i(TAG, "%s %d.%s %s end task=%s bill=%s %s", tool.getPrintType(), print.getId(), print.getName(),
				print.getIp(), task.getName(), task.getPd().getBillId(), ok ? "打印成功" : "打印失败");
	}
}
