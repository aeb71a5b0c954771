package com.px.client.data.print;

import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.SetChangeListener;
import com.px.client.module.PxClientModuleManager;
import com.px.listener.RecordEvent;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.view.PxKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The till's side of the server's "pos:<dev>:<addr>" printers (收银端打印), <dev> being this till's
 * print device name (printDevId, stored at the device login, which then tells set change 5; the
 * listener connection registers it with the server). The server pushes each ticket of such a
 * printer as a change of type 98 (a PrintData with the ticket's bytes and its printer's id): the
 * printer is looked up in the till's printers, and the bytes go to the till's printer at the
 * address after the prefix (Print.getRealIp), through a PrintThread of that address with its
 * print tool, one thread an address. The result goes back on the listener connection as
 * [157, 53 (REPORT_PRINT_RESULT), task id, 1 printed or 0, the printer's run state]; a ticket is
 * tried once here, the server's printer thread tries it again.
 */
public class PrintTaskListener implements ClientEventListener, SetChangeListener {
	private static final String TAG = "PrintTaskListener";
	private final PxClientModuleManager context;
	private final Map<String, PosPrintThread> threads = new HashMap<String, PosPrintThread>();

	public PrintTaskListener(PxClientModuleManager context) {
		this.context = context;
	}

	private String getDevName() {
		return context.getClientSetModule().getSetDb().getString(PxKey.PRINT_DEV_ID, (String) null);
	}

	/** 5: the device logged in (its printDevId stored anew); the printers' threads start again when used. */
	@Override
	public void onSetChange(int changeType) {
		if (changeType == 5) {
			synchronized (threads) {
				for (PosPrintThread t : threads.values()) {
					t.stop();
				}
				threads.clear();
			}
		}
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
		PrintData pd = data == null ? null : (PrintData) ((RecordEvent<?>) data).getRecord();
		if (pd == null) {
			return;
		}
		Print print = context.getClientPrintModule().findPrintById(pd.getPrintId());
		String devName = getDevName();
		if (print == null || devName == null || !print.getIp().startsWith("pos:" + devName + ":")
				|| print.getRealIp().isEmpty()) {
			Log.w(TAG, "task %d: printer %d is no printer of dev %s", pd.getId(), pd.getPrintId(), devName);
			// 0x200: the printer's address is wrong (PrintThread.getStateStr)
			report(pd.getId(), false, 0x200);
			return;
		}
		getThread(print).addTask(new PrintTask(pd, pd.getTickerType() + " " + pd.getPid()), false);
	}

	private PosPrintThread getThread(Print print) {
		String ip = print.getRealIp();
		synchronized (threads) {
			PosPrintThread t = threads.get(ip);
			if (t == null || t.isStoped()) {
				Print local = Print.READER.readObject(print.toAo());
				local.setIp(ip);
				t = new PosPrintThread(local);
				threads.put(ip, t);
				context.getClientRuntimeModule().excute(t);
			}
			return t;
		}
	}

	private void report(int taskId, boolean ok, int state) {
		int err = context.getClientEventModule().sendMessageToServer(new Object[] { Integer.valueOf(157),
				Integer.valueOf(53), Integer.valueOf(taskId), Integer.valueOf(ok ? 1 : 0), Integer.valueOf(state) });
		if (err != 0) {
			Log.w(TAG, "report task %d fail %d", taskId, err);
		}
	}

	/** Prints on one of the till's printers and reports each ticket's result. */
	private class PosPrintThread extends PrintThread {
		PosPrintThread(Print print) {
			super(print, context.getUiBuilder().getAndroidContext());
		}

		@Override
		protected void onPrintOk(PrintTask task) {
			report(task.getPd().getId(), true, getRunState());
		}

		@Override
		protected int onPrintFail(PrintTask task, boolean spare) {
			synchronized (tasks) {
				tasks.remove(task);
			}
			report(task.getPd().getId(), false, getRunState());
			return STATE_PRINT_FAIL;
		}
	}
}
