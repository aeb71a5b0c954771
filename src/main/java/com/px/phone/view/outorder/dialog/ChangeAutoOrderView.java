package com.px.phone.view.outorder.dialog;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.phone.view.outorder.OutOrderView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import unnamed.AutoOrderConfig;

/**
 * Turning auto-accept on (as unnamed.AutoAcceptHandler): a notice that lets the cashier accept
 * every order automatically (1) or only the ones paid online (3); closing it changes nothing.
 * The chosen settings are saved through ChangeOutOrderSetTask.
 */
public final class ChangeAutoOrderView implements ConfirmListener {
	private final OutOrderView view;

	public ChangeAutoOrderView(OutOrderView view) {
		this.view = view;
	}

	public void show() {
		PxClientModuleManager context = view.getContext();
		UiBuilder ui = context.getUiBuilder();
		ILayout main = ui.newFrameLayout();
		main.add(ui.newLabel("为避免订单遗漏以及收款错误，我们建议收款订单手动确认处理。", ui.newScaleFont(18)),
				new LayoutParams(17).setScaleMargins(ui, 30, 0, 30, 0));
		new ConfirmDialogView(context.getMainViewModule(), "自动接单说明", main.toJPanel()).setHaveCloseButton(true)
				.setButton("仅线上支付自动接单", "全部自动接单").showScale(600, 300, this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		AutoOrderConfig newSet = (AutoOrderConfig) view.getOutOrderSet().copy();
		newSet.setAutoOrder(ok ? 1 : 3);
		view.getContext().getClientTaskModule().addClientTask(new ChangeOutOrderSetTask(view, newSet));
		return true;
	}
}
