package com.px.phone.view.preordain;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PhoneOrder;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import com.px.preordain.QuanTumUtil;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.UpgradeTaskCallback;

/**
 * One reservation of the list (as unnamed.PreordainItem): its fields for the row and the detail,
 * and its actions: taking it to a table (the web order screen's table choice), cancelling it
 * (162/17), the guest's arrival (162/21).
 */
public class PreordainData {
	private final PxClientModuleManager context;
	private final PreordainInfo preordain;
	private final PreOrderView preOrderView;
	private int id;

	public PreordainData(PxClientModuleManager context, PreordainInfo preordain, PreOrderView preOrderView) {
		this.context = context;
		this.preordain = preordain;
		this.preOrderView = preOrderView;
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public PreordainInfo getPreordain() {
		return preordain;
	}

	public ServerOrder getOrder() {
		return preordain.getOrder();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** 0 new, 1 ordered, 2 done, 3 cancelled, 4 awaiting payment. */
	public int getState() {
		return preordain.getState();
	}

	public long getOrderTime() {
		return preordain.getPreordian().getOrderTime();
	}

	public String getPhoneOrderId() {
		PhoneOrder phoneOrder = preordain.getPhoneOrder();
		return phoneOrder == null ? preordain.getBillId() : phoneOrder.getOrderNo();
	}

	public String getPeoleName() {
		return preordain.getPreordian().getName();
	}

	public String getPhone() {
		return preordain.getPreordian().getPhone();
	}

	/** At least 1. */
	public int getPeopleNum() {
		return Math.max(1, preordain.getPreordian().getPeople());
	}

	public String getCommingTime() {
		return QuanTumUtil.getQuanName(preordain.getPreordian().getTime(), true, true);
	}

	public String getOrderTimeText() {
		return TimeTool.dateTime(getOrderTime());
	}

	public String getTableName() {
		return preordain.getPreordian().getTableName();
	}

	public String getMemo() {
		return preordain.getPreordian().getMemo();
	}

	public String getMoney() {
		ServerOrder order = preordain.getOrder();
		return order == null ? "0" : NumTool.floatString(order.getMoney());
	}

	public void onClick() {
		preOrderView.showPreordainInfo(this);
	}

	/** Back to the list, loaded again. */
	public void onBack() {
		preOrderView.onClosePreordainInfo();
		preOrderView.reLoadData();
	}

	/** Takes the reservation to a free table; back to the list once ordered. */
	public void onOrder() {
		context.getWebOrderViewModule().orderPreOrdain(preordain, new Runnable() {
			@Override
			public void run() {
				onBack();
			}
		});
	}

	/** Cancels the reservation's bill (162/17); back to the list once cancelled. */
	public void onCancel() {
		sendBill(17, "撤销订单");
	}

	/** The guest of an ordered reservation has come (162/21). */
	public void onArrive() {
		sendBill(21, "确认顾客到店");
	}

	private void sendBill(final int action, final String op) {
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int taskAction) {
				String billId = preordain.getOrder().getBillId();
				int err = action == 17 ? pc.getColumnIndex().lengthOf(billId) : pc.getColumnIndex().hashOf(billId);
				if (pc.isSupportedCode(err))
					return err;
				if (err != 0) {
					context.getMainViewModule().showToast(op + "失败，" + ErrorMessages.getErrorMessage(err));
				} else {
					context.getMainViewModule().showToast(op + "成功");
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							onBack();
						}
					});
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int taskAction) {
			}
		});
	}
}
