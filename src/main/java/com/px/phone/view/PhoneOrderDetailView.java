package com.px.phone.view;

import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.view.uis.ConfirmDialogView;

/**
 * The detail of one phone order in a dialog: its number, orderer, phone, table and time, its
 * dishes with price, count and amount, its memo and total.
 */
public class PhoneOrderDetailView {
	private final CloudPhoneOrderData data;

	public PhoneOrderDetailView(CloudPhoneOrderData data) {
		this.data = data;
	}

	public void show() {
		UiBuilder ui = data.getContext().getUiBuilder();
		TextStyle font = ui.newScaleFont(16);
		ILineLayout main = ui.newVerticalLineLayout();
		String[] head = {"单号：" + data.getPhoneOrderId(), "订单人：" + data.getPeoleName(), "电话：" + data.getPhone(),
				"餐桌：" + data.getTableName(), "时间：" + data.getOrderTime(), "金额：￥" + data.getMoney()};
		OrderDetailTool.addHead(ui, main, font, head, 20);
		ILayout foods = ui.newVerticalLineLayout();
		ServerOrder order = data.getOrder();
		SingleOrder[] singles = order.getAllFoods();
		OrderDetailTool.addFoods(ui, foods, font, 20, singles);
		IScrollPane scroll = OrderDetailTool.newFoodScroll(ui, 20, "金额");
		main.add(scroll, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
		scroll.setView(foods, new LayoutParams(-1, -2));
		main.add(ui.newLabel("备注：" + (data.getMemo() == null ? "" : data.getMemo()), font),
				new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 20, 10));
		new ConfirmDialogView(data.getContext().getMainViewModule(), "手机点餐详情", main.toJPanel()).setButton("关闭")
				.showScale(800, 560, null);
	}
}
