package com.px.print;

import android.content.Context;

import com.chen.util.Log;
import com.px.module.PxModuleManager;
import com.px.print.tool.ClientPrintTool;

/**
 * The server's print worker of one Print: it tells the tills each change of the printer's state
 * (EventModule.printStateChanged), keeps the print data store to the tasks not yet printed, and
 * hands a task that fails to the printer's first spare printer that is in use (PrintSet's spare
 * printers), which prints the task's spare data.
 */
public class ServerPrintThread extends PrintThread {
	private static final String TAG = "ServerPrintThread";
	private final PxModuleManager context;
	private final PrintModuleImpl module;

	public ServerPrintThread(Print print, Context androidContext, PxModuleManager context, PrintModuleImpl module) {
		super(print, androidContext);
		this.context = context;
		this.module = module;
	}

	/** A "pos:" printer prints on the till its address names (收银端打印). */
	@Override
	protected PrintTool getPrintTool(int type) {
		return type == TYPE_CLIENT ? new ClientPrintTool(this) : super.getPrintTool(type);
	}

	/** The tills that print the "pos:" printers. */
	public PrintDevManager getPrintDevManager() {
		return module.getPrintDevManager();
	}

	@Override
	protected void sendStateChange() {
		context.getEventModule().printStateChanged(getPs());
	}

	@Override
	protected void onPrintOk(PrintTask task) {
		module.onTaskEnd(task.getPd(), PrintData.SUCCESS_PRINT);
	}

	@Override
	protected int onPrintFail(PrintTask task, boolean spare) {
		if (!spare) {
			ServerPrintThread spareThread = module.getSpareThread(getPrint());
			if (spareThread != null) {
				synchronized (tasks) {
					tasks.remove(task);
				}
				PrintData pd = task.getPd();
				PrintData spareData = pd.copyInfo(pd.getOption(), pd.getCount());
				spareData.setData(pd.getSpareData() != null ? pd.getSpareData() : pd.getData());
				Log.i(TAG, "%s 打印失败，转到备用打印机 %s", getPrint().getName(), spareThread.getPrint().getName());
				module.addTask(spareData, spareThread.getPrint());
				pd.setCount(0);
				module.onTaskEnd(pd, PrintData.SUCCESS_PRINT);
				sendStateChange();
				return STATE_SPARE_PRINT_OK;
			}
		}
		module.onTaskEnd(task.getPd(), PrintData.FAIL_PRINT);
		return STATE_PRINT_FAIL;
	}
}
