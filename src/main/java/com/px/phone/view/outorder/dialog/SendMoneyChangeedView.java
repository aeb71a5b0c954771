package com.px.phone.view.outorder.dialog;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import unnamed.NumericUtils;
import unnamed.OutOrderInfo;
import unnamed.SignConfig;
import unnamed.TextStyle;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * The platform changed an out order's delivery fee: where it goes, what the order took in and the
 * new fee. Accepting sends the delivery through the platform again (request type 1); the shop's
 * own delivery opens the delivery options. As the program's unnamed.DeliveryOptionDialog.
 */
public final class SendMoneyChangeedView implements ConfirmListener {
	private final PxClientModuleManager context;
	private final OutOrderInfo outOrder;

	public SendMoneyChangeedView(PxClientModuleManager context, OutOrderInfo outOrder) {
		this.context = context;
		this.outOrder = outOrder;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(18);
		ILineLayout view = ui.newVerticalLineLayout();
		view.add(ui.newLabel("配送至：" + outOrder.getRecipientAddress(), font),
				new LayoutParams(-2, -2).setScaleMargins(ui, 30, 6, 30, 0));
		view.add(ui.newLabel("订单实收：" + NumericUtils.formatTwoDecimalsNoNegZero(outOrder.getPoiRecvMoney()) + "元", font),
				new LayoutParams(-2, -2).setScaleMargins(ui, 30, 6, 30, 0));
		view.add(ui.newLabel("运费变为：" + NumericUtils.formatTwoDecimalsNoNegZero(outOrder.getShippingFee()) + "元", ui.newScaleFont(26)),
				new LayoutParams(-2, -2).setScaleMargins(ui, 30, 30, 30, 0));
		view.add(ui.newLabel("是否接受新价格？", font), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
		SignConfig type = context.getClientPhoneOrderModule().getOutOrderType(outOrder.getType());
		new ConfirmDialogView(context.getMainViewModule(), "配送选项", view.toJPanel())
				.setButton("自行配送", "使用" + (type == null ? "第三方配送" : type.getSendName()))
				.setHaveCloseButton(true).showScale(340, this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			SendRequestView.requestSend(context, outOrder, 1);
		} else {
			new SendRequestView(context, outOrder).show();
		}
		return true;
	}
}
