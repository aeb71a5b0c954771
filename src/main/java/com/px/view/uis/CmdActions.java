/*
 * Runs commands looked up by a text key. checkAction finds a StatusInfo by its detail string and
 * passes its code to onAction. onAction either opens a QR-code or settings view at once, or hands
 * the printer clearing codes to the client task module. That module later calls onTaskResult with
 * an ElementFactory, which is used to reach the print service. The QR URLs are built from
 * getUrlPre, the ali-test flag and the hotel id in the client settings.
 */
package com.px.view.uis;

import unnamed.ElementFactory;
import unnamed.TaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import unnamed.StatusInfo;
import java.util.HashMap;

/**
 * Routes named commands: the printer clearing commands are queued as client tasks and run in
 * onTaskResult, and every other command runs at once.
 */
public class CmdActions implements TaskCallback {

	private static final String TAG = "CmdActions";
	private static final int CMD_SHOW_PREORDAIN = 1;
	private static final int CMD_CLEAR_PRINT = 2;
	private static final int CMD_CLEAR_PRINT_TASK = 3;
	private static final int CMD_SHOW_PHONEORDER = 5;
	private static final int CMD_SHOW_MENU = 8;

	/**
	 * Looked up by StatusInfo key, so two actions with the same key would leave only the last one
	 * put.
	 */
	private final HashMap<String, StatusInfo> actionMap = new HashMap<String, StatusInfo>(64);
	/**
	 * Only these four are returned by getActions; the menu action is put into actionMap alone in
	 * the constructor, so it can be run by key but is not listed here.
	 */
	private final StatusInfo[] actions = { new StatusInfo(CMD_SHOW_PREORDAIN, "显示预订二维码", "show preordain"),
			new StatusInfo(CMD_SHOW_PHONEORDER, "显示手机点餐二维码", "show phoneOrder"),
			new StatusInfo(CMD_CLEAR_PRINT, "删除所有打印机", "clear prints"),
			new StatusInfo(CMD_CLEAR_PRINT_TASK, "删除所有打印任务", "clear printTasks"), };
	private final PxClientModuleManager context;

	public CmdActions(final PxClientModuleManager context) {
		this.context = context;
		for (int i = 0; i < actions.length; i++) {
			StatusInfo action = actions[i];
			// Keyed by detail, so "clear prints" maps to the action with code 2.
			actionMap.put(action.getDetail(), action);
		}
		StatusInfo menu = new StatusInfo(CMD_SHOW_MENU, "菜单", "show mainMenu");
		actionMap.put(menu.getDetail(), menu);
	}

	/**
	 * A key with no entry is ignored without any message.
	 */
	public void checkAction(String key) {
		StatusInfo action = actionMap.get(key);
		if (action != null) {
			onAction(action.getCode());
		}
	}

	/**
	 * Returns false only for the two queued printer codes and true otherwise, including unknown
	 * codes that fall through default. The code is also passed as the task type, so onTaskResult
	 * receives the same constant back.
	 */
	public boolean onAction(int action) {
		switch (action) {
		default:
			break;

		case CMD_SHOW_PREORDAIN:
			showPreordainQrCode();
			break;

		case CMD_SHOW_PHONEORDER:
			showPhoneOrder();
			break;

		case CMD_CLEAR_PRINT:
		case CMD_CLEAR_PRINT_TASK:
			// printer operations run as a client task (see onTaskResult)
			context.getClientTaskModule().addClientTask(this, action);
			return false;

		case CMD_SHOW_MENU:
			showMenu();
			break;
		}
		return true;
	}

	private void showPreordainQrCode() {
		// The host suffix depends only on isAliTest, apart from the prefix getUrlPre picks.
		String hotelStr = getUrlPre() + "dc.orderapp." + (context.getClientSetModule().isAliTest() ? "cn" : "com")
				+ ".example/?hotelid=" + context.getClientSetModule().getRSet().getHotelId() + "&reserve";
		new QrCodeView(context, hotelStr, "预订二维码", "").show();
	}

	private void showPhoneOrder() {
		String tn = "001";
		String hotelStr = getUrlPre() + "dc.orderapp." + (context.getClientSetModule().isAliTest() ? "cn" : "com")
				+ ".example/?sid=6&hotelid=" + context.getClientSetModule().getRSet().getHotelId() + "&tn=" + tn;
		new QrCodeView(context, hotelStr, "餐台二维码", "餐台号：" + tn).show();
	}

	public String getUrlPre() {
		String urlPre = "http://";
		if (context.getClientSetModule().isPreServer()) {
			urlPre += "pre.";
		} else if (context.getClientSetModule().isTest()) {
			urlPre += "dev.";
		} else if (context.getClientSetModule().isAliTest()) {
			urlPre += "ali.";
		}
		return urlPre;
	}

	private void clearPrint(ElementFactory pc) {
		opPrint(pc, CMD_CLEAR_PRINT);
		context.getMainViewModule().showToast("清空打印机完成");
	}

	private void clearPrintTask(ElementFactory pc) {
		opPrint(pc, CMD_CLEAR_PRINT_TASK);
		context.getMainViewModule().showToast("清空打印任务完成");
	}

	/**
	 * Asks for printers from offset 0 with Integer.MAX_VALUE as the count. A null array or null
	 * entries are skipped, and an op other than the two clear codes leaves every printer
	 * untouched.
	 */
	private void opPrint(ElementFactory pc, int op) {
		Print prints[] = pc.getPrintService().listPrints(0, Integer.MAX_VALUE);
		if (prints != null) {
			for (int i = 0; i < prints.length; i++) {
				Print print = prints[i];
				if (print != null) {
					switch (op) {
					case CMD_CLEAR_PRINT:
						pc.getPrintService().deletePrinter(print.getId());
						break;

					case CMD_CLEAR_PRINT_TASK:
						pc.getPrintService().clearTask(print.getId());
						break;

					}
				}
			}
		}
	}

	/**
	 * Any other task type is ignored; the toasts show only after every listed printer has been
	 * processed.
	 */
	@Override
	public void onTaskResult(ElementFactory pc, int taskType) {
		switch (taskType) {
		case CMD_CLEAR_PRINT:
			clearPrint(pc);
			break;

		case CMD_CLEAR_PRINT_TASK:
			clearPrintTask(pc);
			break;

		}

	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public StatusInfo[] getActions() {
		return actions;
	}

	private void showMenu() {
		context.getMainViewModule().showSetView();
	}
}
