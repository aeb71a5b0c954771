package com.px.phone.view.outorder.dialog;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import unnamed.CallNumberResult;
import unnamed.Clock;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.NumericUtils;
import unnamed.OrderCancelInfo;
import unnamed.OrderInfo3;
import unnamed.OutOrderInfo;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * The rider who took an out order's delivery: name, phone, the time waited since and the fee;
 * the delivery can be cancelled from here. As the program's unnamed.RiderOrderedView.
 */
public final class RiderOrderedView implements ConfirmListener {
	private final PxClientModuleManager context;
	private final OutOrderInfo outOrder;

	public RiderOrderedView(PxClientModuleManager context, OutOrderInfo outOrder) {
		this.context = context;
		this.outOrder = outOrder;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		OrderInfo3 rider = outOrder.getSenderRecieve();
		if (rider == null) {
			rider = OrderInfo3.EMPTY;
		}
		TextStyle font = ui.newScaleFont(20);
		ILineLayout view = ui.newVerticalLineLayout();
		String[] lines = {"骑手：" + rider.getName(), "电话：" + rider.getPhone(),
				"已等待：" + Clock.formatDuration(Clock.now() - rider.getSenderReceiveTime()),
				"运费：" + NumericUtils.formatTwoDecimalsNoNegZero(rider.getMoney()) + "元"};
		for (int i = 0; i < lines.length; i++) {
			view.add(ui.newLabel(lines[i], font), new LayoutParams(-2, -2).setScaleMargins(ui, 30, 10, 30, 0));
		}
		new ConfirmDialogView(context.getMainViewModule(), "骑手已接单", view.toJPanel())
				.setButton("关闭", "取消配送（可能产生额外费用）").showScale(370, this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			cancelSend();
		}
		return true;
	}

	/** Cancels the order's delivery on the client task; tells only a failure. */
	private void cancelSend() {
		final OrderCancelInfo info = new OrderCancelInfo();
		info.setCancel(true);
		info.setOrderId(outOrder.getOrderId());
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory client, int action) {
				CallNumberResult ret = client.getDataSource().cancelOrder(info);
				int err = client.getCount();
				if (client.isSupportedCode(err)) {
					return err;
				}
				if (ret == null || !ret.isSuccess()) {
					context.getMainViewModule().showMessage("取消配送失败，"
							+ (ret == null ? ErrorMessages.getErrorMessage(err) : ret.getMessage()));
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}
}
