package com.px.phone.view.preordain;

import unnamed.Color;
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
import com.px.phone.view.OrderDetailTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * The detail of one reservation in place of the list (as unnamed.PreordainDetailView): its head,
 * its dishes, memo and amount; a new one is cancelled after a confirm or taken to a table, an
 * ordered one's guest confirmed as come.
 */
public class PreordainDetailView implements ClickListener {
	private static final int CMD_BACK = 1;
	private static final int CMD_CANCEL = 2;
	private static final int CMD_ORDER = 3;
	private static final int CMD_ARRIVE = 4;
	private final UiBuilder ui;
	private final PreordainData preordain;
	private final ILineLayout view;
	private final ILayout foods;
	private final IScrollPane scroll;

	public PreordainDetailView(UiBuilder ui, PreordainData preordain) {
		this.ui = ui;
		this.preordain = preordain;
		view = ui.newVerticalLineLayout();
		OrderDetailTool.addTop(ui, view, "订单详情", CMD_BACK, this);

		TextStyle font = ui.newScaleFont(16);
		String[] head = {"单　　号：" + preordain.getPhoneOrderId(), "订餐人：" + preordain.getPeoleName(),
				"电　话：" + preordain.getPhone(), "到店时间：" + preordain.getCommingTime(),
				"人　数：" + preordain.getPeopleNum(), "桌　位：" + preordain.getTableName()};
		OrderDetailTool.addHead(ui, view, font, head, 30);

		foods = ui.newVerticalLineLayout();
		ServerOrder order = preordain.getOrder();
		SingleOrder[] singles = order == null ? null : order.getAllFoods();
		OrderDetailTool.addFoods(ui, foods, font, 30, singles);
		scroll = OrderDetailTool.newFoodScroll(ui, 30, "总额");
		view.add(scroll, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 30, 0, 100, 0));
		view.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 10));

		ILayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("备注：" + preordain.getMemo(), font), new LayoutParams(0, -2).setWeight(2));
		bottom.add(ui.newLabel("合计：" + preordain.getMoney(), ui.newScaleFont(1, 18)), new LayoutParams(0, -2).setWeight(1));
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 0, 30, 10));

		ILayout buttons = ui.newLineLayout();
		switch (preordain.getState()) {
		case 0:
			addButton(buttons, "撤销订单", CMD_CANCEL);
			addButton(buttons, "下单", CMD_ORDER);
			break;
		case 1:
			addButton(buttons, "顾客到店", CMD_ARRIVE);
			break;
		}
		view.add(buttons, new LayoutParams(-2, -2).setGravity(1).setScaleMargins(ui, 0, 0, 0, 10));
	}

	private void addButton(ILayout buttons, String text, int cmd) {
		PressButton button = new PressButton(ui, new Color(0xFFED8D03), text, cmd);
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
		case CMD_BACK:
			preordain.onBack();
			break;
		case CMD_CANCEL:
			ILayout message = ui.newFrameLayout();
			message.add(ui.newLabel("撤销预订前，请您务必与顾客电话确认，协商退款事宜。撤销订单不能直接退款给顾客！！", ui.newScaleFont(16)),
					new LayoutParams(17).setScaleMargins(ui, 20, 0, 20, 0));
			new ConfirmDialogView(preordain.getContext().getMainViewModule(), "撤销预订单", message.toJPanel())
					.showScale(600, 320, new ConfirmListener() {
						@Override
						public boolean onClicked(boolean ok) {
							if (ok)
								preordain.onCancel();
							return true;
						}
					});
			break;
		case CMD_ORDER:
			preordain.onOrder();
			break;
		case CMD_ARRIVE:
			preordain.onArrive();
			break;
		}
	}
}
