package com.px.phone.view.outorder;

import unnamed.Color;
import unnamed.FoodItem6;
import unnamed.OutOrderInfo;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.phone.view.OrderDetailTool;

/**
 * The detail of one take-out order in place of the list (as unnamed.OutOrderDetailPageView): the
 * order's head, its dishes, its amounts and memo, and the actions its state allows; the back
 * button puts the list back.
 */
public class OutOrderDetailView implements ClickListener {
	private static final int CMD_BACK = 1;
	private static final int CMD_ACCEPT = 2;
	private static final int CMD_CANCEL = 3;
	private static final int CMD_PRINT = 4;
	private static final String[] STATES = {"待处理", "已接单", "已配送", "已完成", "已取消"};
	private final UiBuilder ui;
	private final OutOrderData data;
	private final ILineLayout view;
	private final ILayout foods;
	private final IScrollPane scroll;

	public OutOrderDetailView(UiBuilder ui, OutOrderData data) {
		this.ui = ui;
		this.data = data;
		view = ui.newVerticalLineLayout();
		OrderDetailTool.addTop(ui, view, "外卖详情", CMD_BACK, this);

		OutOrderInfo order = data.getOrder();
		TextStyle font = ui.newScaleFont(16);
		int state = data.getState();
		String[] head = {"来　　源：" + data.getTypeName(), "流水号：" + data.getTakeId(),
				"订单号：" + order.getWmOrderIdView(), "状　　态：" + (state > 0 && state <= STATES.length ? STATES[state - 1] : ""),
				"订餐人：" + data.getName(), "电　话：" + data.getPhone(),
				"下单时间：" + TimeTool.dateTime(data.getOrderTime()), "送达要求：" + data.getSendRequest(),
				"收货地址：" + data.getAddress()};
		OrderDetailTool.addHead(ui, view, font, head, 30);

		foods = ui.newVerticalLineLayout();
		FoodItem6[] items = data.getFoods();
		if (items != null) {
			for (FoodItem6 item : items) {
				if (item != null)
					foods.add(OrderDetailTool.newFoodLine(ui, font, 30, item.getFoodName() + (item.getSpec() == null ? "" : item.getSpec()),
							NumTool.floatString(item.getPrice()), NumTool.floatString(item.getQuantity()),
							NumTool.floatString(item.getMoney())), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 4, 0, 4));
			}
		}
		scroll = OrderDetailTool.newFoodScroll(ui, 30, "金额");
		view.add(scroll, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 30, 0, 100, 0));
		view.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 10));

		ILayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("备注：" + data.getMemo(), font), new LayoutParams(0, -2).setWeight(2));
		bottom.add(ui.newLabel("配送费：" + NumTool.floatString(order.getShippingFee()), font), new LayoutParams(0, -2).setWeight(1));
		bottom.add(ui.newLabel("订单金额：" + NumTool.floatString(data.getNeedMoney()), ui.newScaleFont(1, 18)),
				new LayoutParams(0, -2).setWeight(1));
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 0, 30, 10));

		ILayout buttons = ui.newLineLayout();
		if (state == 1)
			addButton(buttons, "接单", CMD_ACCEPT);
		if (state > 0 && state < 4)
			addButton(buttons, "取消", CMD_CANCEL);
		if (state > 1 && state < 5)
			addButton(buttons, "补打外卖单", CMD_PRINT);
		view.add(buttons, new LayoutParams(-2, -2).setGravity(1).setScaleMargins(ui, 0, 0, 0, 10));
	}

	private void addButton(ILayout buttons, String text, int cmd) {
		PressButton button = new PressButton(ui, new Color(-1209085), text, cmd);
		button.setClickListener(this);
		buttons.add(button.getView(), new LayoutParams(ui, 140, 48).setScaleMargins(ui, 30, 0, 30, 0));
	}

	public void show(IFrameLayout frame) {
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 0, 38));
		scroll.setView(foods, new LayoutParams(-1, -2));
		frame.doLayout();
		frame.repaint();
	}

	@Override
	public void onClick(IView v) {
		switch (v.getId()) {
		case CMD_ACCEPT:
			data.onPlaceOrder();
			break;
		case CMD_CANCEL:
			// A dispatched order with the platform's rider cancels the delivery only, as the row does.
			if (data.getState() == 3 && data.getSender() != null && data.getSender().getType() == 1)
				data.onCancelDelivery();
			else
				data.onCancelOrder();
			break;
		case CMD_PRINT:
			data.reprint();
			break;
		default:
			break;
		}
		data.getOutOrderView().onCloseOutOrderInfo();
	}
}
