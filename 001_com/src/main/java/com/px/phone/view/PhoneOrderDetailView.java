package com.px.phone.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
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
		ILayout line = null;
		for (int i = 0; i < head.length; i++) {
			// Three fields a line.
			if (i % 3 == 0) {
				line = ui.newLineLayout();
				main.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 8, 20, 0));
			}
			line.add(ui.newLabel(head[i], font), new LayoutParams(0, -2).setWeight(1));
		}
		main.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 10));
		ILayout foods = ui.newVerticalLineLayout();
		ServerOrder order = data.getOrder();
		SingleOrder[] singles = order.getAllFoods();
		if (singles != null) {
			for (SingleOrder single : singles) {
				if (single != null)
					foods.add(newLine(ui, font, single.getName() + single.getSpecificationString(),
							NumTool.floatString(single.getRealPrice() / 100f), NumTool.floatString(single.getNum()),
							NumTool.floatString(single.getNeed())), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 4, 0, 4));
			}
		}
		IScrollPane scroll = ui.newScrollPane();
		scroll.setHeader(newLine(ui, ui.newScaleFont(1, 18), "菜品", "单价", "数量", "金额"));
		scroll.setVerticalUnitIncrement(20);
		main.add(scroll, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
		scroll.setView(foods, new LayoutParams(-1, -2));
		main.add(ui.newLabel("备注：" + (data.getMemo() == null ? "" : data.getMemo()), font),
				new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 20, 10));
		new ConfirmDialogView(data.getContext().getMainViewModule(), "手机点餐详情", main.toJPanel()).setButton("关闭")
				.showScale(800, 560, null);
	}

	private ILayout newLine(UiBuilder ui, TextStyle font, String name, String price, String num, String total) {
		ILineLayout ret = ui.newLineLayout();
		ret.add(ui.newLabel(name, font), new LayoutParams(0, -2).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0));
		ret.add(ui.newLabel(price, font), new LayoutParams(0, -2).setWeight(1));
		ret.add(ui.newLabel(num, font), new LayoutParams(0, -2).setWeight(1));
		ret.add(ui.newLabel(total, font), new LayoutParams(0, -2).setWeight(1));
		return ret;
	}
}
