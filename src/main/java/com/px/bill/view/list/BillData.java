/*
 * Represents one bill row in the bill list. It formats the row's cells and carries out the row's
 * actions. Detail, reprint, invoice and call-number requests are queued to the client task module
 * with action codes 1, 3, 4 and 5, which come back through doTask on the task thread. Each handler
 * shows its result as a toast, and some refresh the list view. Reopening a bill is started
 * directly from the UI and first passes checkReopt, which is shared as a static helper.
 */
package com.px.bill.view.list;

import unnamed.CallNumberResult;
import com.chen.util.NumTool;
import unnamed.StringArrayWriter;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import com.px.client.BillInfo;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.ServerOrder;

public class BillData implements UpgradeTaskCallback {
	private static final String TAG = BillData.class.getSimpleName();

	private final BillListMainView billListMainView;
	private final PxClientModuleManager context;

	private final BillInfo bill;
	private final int index;

	/**
	 * The writer is reset at the start of every loadDatas call, so it holds only the current
	 * bill's cells.
	 */
	private final StringArrayWriter writer;

	private final boolean upgradeOrderMoneyPermission;

	public BillData(BillListMainView billListMainView, BillInfo bill, int index, StringArrayWriter writer, boolean upgradeOrderMoneyPermission) {
		this.billListMainView = billListMainView;
		this.context = billListMainView.getContext();
		this.bill = bill;
		this.index = index;
		this.writer = writer;

		this.upgradeOrderMoneyPermission = upgradeOrderMoneyPermission;
	}

	public BillInfo getBill() {
		return bill;
	}

	public int getIndex() {
		return index;
	}

	public String[] loadDatas() {
		writer.reset();

		// In snack mode this cell is the serial id passed through NumTool.getID with 4; otherwise
		// it is the table number.
		writer.writeString(context.getClientSetModule().getRSet().getSnack() ? NumTool.getID(bill.getSerialId(), 4) : bill.getTableNo());
		boolean snack = context.getClientSetModule().getRSet().getSnack();
		boolean useCard = context.getClientSetModule().getRSet().getUseCard();
		// A row has 8 cells, or 9 when both snack mode and cards are on, because the card id cell
		// is inserted here.
		if (snack && useCard) {
			writer.writeString(bill.getCardId());
		}
		writer.writeString(snack && bill.isOut() ? bill.getOutOrderId() : bill.getBillNo());
		// Without the permission, the two money cells are still written as empty strings so that
		// later cells keep their positions.
		if (upgradeOrderMoneyPermission) {
			writer.writeString(bill.getNeedBill());
			writer.writeString(bill.getTotalBill());
		} else {
			writer.writeString("");
			writer.writeString("");
		}
		// Bit 0x40 of the invoice field marks an issued invoice; for example 0x41 & 0x40 gives 64,
		// so that bill counts as invoiced.
		writer.writeString((bill.getPrintInvoice() & 0x40) == 64 ? "已开发票" : "未开发票");
		writer.writeString(StringTool.isNotEmpty(bill.getPayMethods()) ? bill.getPayMethods() : "无付款");
		writer.writeString(bill.getCheckName());
		writer.writeString(TimeTool.dateTime(bill.getEndTime()));

		return writer.getValues();
	}

	public void showDetail() {
		context.getClientTaskModule().addClientTask(this, 1);
	}

	public void rePrint() {
		context.getClientTaskModule().addClientTask(this, 3);
	}

	public void rePrintInvoice() {
		context.getClientTaskModule().addClientTask(this, 4);
	}

	public void callNum() {
		context.getClientTaskModule().addClientTask(this, 5);
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		// An action code with no case returns 0.
		int err = 0;
		switch (action) {
		case 1:
			err = getDetail(pc);
			break;
		case 3:
			err = rePrint(pc);
			break;
		case 4:
			err = rePrintInvoice(pc);
			break;
		case 5:
			err = callNum(pc);
			break;
		}
		return err;
	}

	private int getDetail(ElementFactory pc) {
		ServerOrder order = pc.getHistoryOrderClient().getOrderInfo(bill.getBillNo());
		// The error code is read from pc after the call rather than from the call's return value.
		int err = pc.getCount();
		// For codes pc does not report as supported, the result is handled here and 0 is returned;
		// supported codes are returned unchanged.
		if (!pc.isSupportedCode(err)) {
			if (order == null) {
				context.getMainViewModule().showToast("获取账单信息失败，" + ErrorMessages.getErrorMessage(err));
			} else {
				// Runs on the same task thread, so show can make its own server request through
				// pc.
				new BillDetailPageView(context, order).show(pc);
			}
			err = 0;
		}
		return err;
	}

	private int rePrint(ElementFactory pc) {
		int err = pc.getDataRepository().countByName(bill.getBillNo());
		if (!pc.isSupportedCode(err)) {
			if (err != 0) {
				// The failure text is built from pc.getCount(), not from the repository result
				// that chose this branch.
				context.getMainViewModule().showToast("补打账单失败，" + ErrorMessages.getErrorMessage(pc.getCount()));
			} else {
				context.getMainViewModule().showToast("补打账单成功！");
			}
			err = 0;
		}
		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	public void reoptOrder() {
		String err = checkReopt(context, bill);
		if (err != null) {
			context.getMainViewModule().showToast(err);
			return;
		}
		// The reopen dialog is created only inside run, after the pre-check task's own run has
		// executed.
		new SimplePreCheckTask(context, 0x2c0) {
			public void run() {
				super.run();
				new ReoptOrder(context, bill, this).show();
			}
		}.doTask();
	}

	private int rePrintInvoice(ElementFactory pc) {
		int err = 0;
		if ((bill.getPrintInvoice() & 0x40) == 64) {
			context.getMainViewModule().showToast("该账单已经开发票，不能重复开发票。");
		} else if (bill.getTotalBill() != null && Double.valueOf(bill.getTotalBill()).doubleValue() <= 0.0D) {
			context.getMainViewModule().showToast("实收为零,不能开发票。");
		} else if (bill.getEndTime() + 2592000000L - TimeTool.currentTimeMillis() < 0L) {
			context.getMainViewModule().showToast("该账单已超过30天，不能补开发票。");
		} else {
			err = pc.getHistoryOrderClient().modifyBillInvoiceInfo(bill.getBillNo());
			if (!pc.isSupportedCode(err)) {
				if (err != 0) {
					context.getMainViewModule().showToast("补开发票失败，" + ErrorMessages.getErrorMessage(pc.getCount()));
				} else {
					// Setting the field to 64 makes the 0x40 tests above read the bill as
					// invoiced; the view refresh then shows the new state.
					bill.setPrintInvoice(64);
					context.getMainViewModule().showToast("补开发票成功！");
					billListMainView.updateView();
				}
				err = 0;
			}
		}
		return err;
	}

	/**
	 * Returns an error message to show, or null when reopening may proceed; outside snack mode it
	 * always returns null.
	 */
	public static String checkReopt(PxClientModuleManager context, BillInfo billInfo) {
		if (context.getClientSetModule().getRSet().getSnack()) {
			if (!StringTool.equals(billInfo.getTableNo(), context.getClientSetModule().getUuid())) {
				// A bill from another client is refused only when its table number starts with
				// "P".
				if (billInfo.getTableNo().startsWith("P")) {
					return "只能反结此电脑结账的账单！";
				}
			}
			String s = "有未处理的反结账单！";
			ClientTable table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid() + "-反结");
			if (isOrder(table)) {
				return s;
			}
			// Also checks the reopen table recorded in the stored value "lastReoptTable", so a
			// pending reopen under that name blocks a new one.
			String lastReoptTable = context.getClientSetModule().getDBValue("lastReoptTable");
			if (StringTool.isNotEmpty(lastReoptTable)) {
				if (isOrder(context.getClientTableModule().findClientTable(lastReoptTable + "-反结"))) {
					return s;
				}
			}
		}
		return null;
	}

	private static boolean isOrder(ClientTable table) {
		// A null table counts as free; only states 2 and 3 count as holding an order.
		return (table != null) && ((table.getState() == 2) || (table.getState() == 3));
	}

	private int callNum(ElementFactory pc) {
		CallNumberResult ret = pc.getDataRepository().findOneByName(bill.getBillNo());
		if (ret != null) {
			if (ret.isSuccess()) {
				bill.setCallNum(128);
				context.getMainViewModule().showToast("叫号成功！");
				billListMainView.updateView();
			} else {
				context.getMainViewModule().showToast("叫号失败，" + ret.getErrorMsg());
			}
		} else {
			context.getMainViewModule().showToast("叫号失败，服务器错误！");
		}
		// Always returns 0; a null result is reported as a server error.
		return 0;
	}
}
