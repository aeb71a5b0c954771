package com.px.order.data;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.order.ServerOrder;
import com.px.order.view.dialog.LoadTempOrderView;

/**
 * A held order in the list of orders to take back: its serial, time and total; picked while it is
 * the dialog's selected order, a click selects it.
 */
public class TempOrderData {

	private final ServerOrder order;
	private final LoadTempOrderView loadTempOrderView;

	public TempOrderData(ServerOrder order, LoadTempOrderView loadTempOrderView) {
		this.order = order;
		this.loadTempOrderView = loadTempOrderView;
	}

	public ServerOrder getOrder() {
		return order;
	}

	/** The serial, four digits (e.g. "0012"). */
	public String getSerial() {
		return NumTool.getID(order.getSerialId(), 4);
	}

	public String getTime() {
		return TimeTool.hourMinute(order.getOrderTime());
	}

	public String getMoney() {
		return "￥" + NumTool.floatString(order.getTempMoney());
	}

	public boolean isSelected() {
		return loadTempOrderView.getSelectedOrder() == order;
	}

	public void onClick() {
		loadTempOrderView.setSelectedOrder(order);
	}
}
