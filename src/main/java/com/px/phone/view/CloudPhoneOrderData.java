package com.px.phone.view;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PhoneOrder;
import com.px.order.ServerOrder;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TaskHandler;

/**
 * One phone order of the list (as unnamed.CloudPhoneOrderData): the order as the server lists it
 * (159/29) with its phone order, the table typed for it, its row number. Run as a task, it
 * cancels the phone order (159/21).
 */
public class CloudPhoneOrderData implements TaskHandler {
	private static final String TAG = "CloudPhoneOrderData";
	private final PxClientModuleManager context;
	private final ServerOrder order;
	private final PhoneOrder phoneOrder;
	private String tableName;
	private int id;
	/** Set while a cancel is queued, so a second click queues no second one; doTask clears it. */
	private boolean cancelIng = false;

	public CloudPhoneOrderData(PxClientModuleManager context, ServerOrder order) {
		this.context = context;
		this.order = order;
		this.phoneOrder = order.getPhoneOrder();
		// Copied once: setTableName changes this copy only, not the order.
		this.tableName = phoneOrder != null && StringTool.isNotEmpty(phoneOrder.getTableNo()) ? phoneOrder.getTableNo()
				: order.getTableName();
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public ServerOrder getOrder() {
		return order;
	}

	public PhoneOrder getPhoneOrder() {
		return phoneOrder;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return order.getPhoneOrderState();
	}

	public long getTime() {
		return order.getOrderTime();
	}

	public String getPhoneOrderId() {
		// Falls back to the bill id when there is no phone order.
		return phoneOrder == null ? order.getBillId() : phoneOrder.getOrderNo();
	}

	public String getPeoleName() {
		return StringTool.isNotEmpty(order.getPreordainName()) ? order.getPreordainName() : order.getVipName();
	}

	public String getPhone() {
		return phoneOrder != null && StringTool.isNotEmpty(phoneOrder.getTelephone()) ? phoneOrder.getTelephone()
				: order.getPreordainPhone();
	}

	public String getMoney() {
		return NumTool.floatString(order.getMoney());
	}

	public String getOrderTime() {
		return phoneOrder == null ? TimeTool.dateTime(order.getOrderTime()) : phoneOrder.getOrderTime();
	}

	public String getMemo() {
		return phoneOrder == null ? order.getMemo() : phoneOrder.getMemo();
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** An added-dish order: its main web order is another one. */
	public boolean isAddFood() {
		String mainId = order.getMainWebId();
		return StringTool.isNotEmpty(mainId) && !mainId.equals(order.getWebOrderId());
	}

	/** Cancels a pending (state 1) phone order on the client task, once at a time. */
	public void onCancel() {
		if (!cancelIng && getState() == 1) {
			cancelIng = true;
			context.getClientTaskModule().addClientTask(this);
		}
	}

	/**
	 * Opens the confirm of the order on the typed table: found by name, or the order's own table
	 * when the name is its; a free table gets its start time, an uncleared one (4) stops.
	 */
	public void onConfirm(String tableName) {
		ClientTable ct = context.getClientTableModule().findClientTable(tableName);
		if (ct == null && phoneOrder != null && tableName.equals(phoneOrder.getTableNo()))
			ct = context.getClientTableModule().findClientTable(order.getTableName());
		if (ct == null) {
			context.getMainViewModule().showToast("您输入的餐台号有误！请输入正确的餐台号！");
			return;
		}
		switch (ct.getState()) {
		case 0:
			ct.setStartTime(TimeTool.currentTimeMillis());
			break;
		case 4:
			context.getMainViewModule().showToast("该餐台未清台！请返回餐台界面处理！");
			return;
		}
		context.getOrderFoodViewModule().showConfirmPhoneOrderView(ct, order);
	}

	@Override
	public void doTask(ElementFactory pc) {
		try {
			int err = pc.getItemQueryService().countOf(order.getWebOrderId());
			if (err != 0)
				context.getMainViewModule().showToast("取消手机点餐失败，" + ErrorMessages.getErrorMessage(err));
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// Cleared after success, error or failure, so a failed cancel can be tried again.
		cancelIng = false;
	}
}
