package com.px.print;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.listener.RecordEvent;
import com.px.listener.StateChangeListener;
import com.px.print.tool.DrivePrintTool;

import java.util.HashMap;
import java.util.Map;

/**
 * A till that prints the server's "pos:<dev>:<addr>" printers (收银端打印) on its own printers: the
 * till's listener connection registered it under its print device name (157/51, REG_PRINT_DEV).
 * A ticket is pushed on that connection as a change of type 98 (TYPE_PRINT_TASK, "新打印任务"),
 * in the form SessionChangeListener sends changes in: a copy of the task's PrintData with the
 * ticket's bytes, one copy at a time. The till prints it on the printer whose address follows the
 * "pos:<dev>:" prefix and reports the task's id, whether it printed and its printer's run state
 * (157/53, REPORT_PRINT_RESULT); the printer's thread waits for that report.
 */
public class ClientPrintDev {
	private static final String TAG = "ClientPrintDev";
	/** How long a ticket waits for the till's report; the code gives no figure, this is a reading. */
	private static final long RESULT_TIME_OUT = 30000;
	private final String name;
	private final Session session;
	private final MessageSender message;
	/** The reports not yet taken, by task id: whether it printed (1 or 0), the printer's run state. */
	private final Map<Integer, int[]> results = new HashMap<Integer, int[]>();
	/** The ids of the cash box openings, below the task ids (which start at 1). */
	private int openBoxId = 0;

	public ClientPrintDev(String name, Session session, MessageSender message) {
		this.name = name;
		this.session = session;
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public Session getSession() {
		return session;
	}

	/** Prints one copy of the task on the till's printer at printIp; false when it didn't print. */
	public boolean doPrintTask(ServerPrintThread pt, PrintTask task, String printIp, Print print) {
		PrintData pd = task.getPd();
		PrintData copy = pd.copyInfo(pd.getOption(), 1);
		copy.setId(pd.getId());
		copy.setPrintId(print.getId());
		copy.setData(task.getData());
		return send(pt, copy, printIp);
	}

	/** Opens the cash box of the till's printer at printIp: the drawer command is its ticket. */
	public boolean openBox(String printIp, Print print) {
		PrintData pd = new PrintData(0, 2, "开钱箱", "");
		synchronized (results) {
			pd.setId(--openBoxId);
		}
		pd.setPrintId(print.getId());
		pd.setData(DrivePrintTool.openBox);
		return send(null, pd, printIp);
	}

	private boolean send(ServerPrintThread pt, PrintData pd, String printIp) {
		Integer id = Integer.valueOf(pd.getId());
		synchronized (results) {
			results.remove(id);
		}
		String data = new RecordEvent<PrintData>(PrintData.READER, pd).toBase64(session.getVersion());
		if (message.sendMsg(Integer.valueOf(StateChangeListener.TYPE_PRINT_TASK), Integer.valueOf(5), data,
				Integer.valueOf(-1)) != 0) {
			Log.w(TAG, "dev %s gone, %s not sent", name, printIp);
			if (pt != null) {
				pt.updateState(256);
			}
			return false;
		}
		int[] result;
		long end = TimeTool.currentTimeMillis() + RESULT_TIME_OUT;
		synchronized (results) {
			long left;
			while (!results.containsKey(id) && (left = end - TimeTool.currentTimeMillis()) > 0) {
				try {
					results.wait(left);
				} catch (InterruptedException e) {
					break;
				}
			}
			result = results.remove(id);
		}
		if (result == null) {
			Log.w(TAG, "dev %s no answer for %s task %d", name, printIp, id);
			if (pt != null) {
				pt.updateState(0x400);
			}
			return false;
		}
		if (pt != null) {
			pt.updateState(result[1]);
		}
		return result[0] == 1;
	}

	/** The till's report of a task: whether it printed, and its printer's run state. */
	void onResult(int taskId, boolean ok, int state) {
		synchronized (results) {
			results.put(Integer.valueOf(taskId), new int[] { ok ? 1 : 0, state });
			results.notifyAll();
		}
	}
}
