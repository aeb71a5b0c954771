package com.px.phone.view.outorder.dialog;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.NumericUtils;
import unnamed.OrderInfo2;
import unnamed.OutOrderInfo;
import unnamed.SendMoneyResult;
import unnamed.SignConfig;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * The delivery request of an out order (no rider took it, or the shop sends it again): through the
 * platform's delivery (request type 1), or by the shop's own staff (type 2) when the platform has
 * no riders or the shop chooses so; as the program's unnamed.DeliveryView. The estimated fee is
 * shown.
 */
public final class SendRequestView implements ConfirmListener {
	private final PxClientModuleManager context;
	private final OutOrderInfo outOrder;
	private boolean haveSender;

	public SendRequestView(PxClientModuleManager context, OutOrderInfo outOrder) {
		this.context = context;
		this.outOrder = outOrder;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		SignConfig type = context.getClientPhoneOrderModule().getOutOrderType(outOrder.getType());
		haveSender = type != null && type.isHaveSender();
		TextStyle font = ui.newScaleFont(18);
		ILineLayout view = ui.newVerticalLineLayout();
		view.add(ui.newLabel("预估运费：" + NumericUtils.formatTwoDecimalsNoNegZero(outOrder.getPreSendMoney()) + "元", font),
				new LayoutParams(-2, -2).setScaleMargins(ui, 30, 20, 30, 0));
		view.add(ui.newLabel("配送至：" + outOrder.getRecipientAddress(), font),
				new LayoutParams(-2, -2).setScaleMargins(ui, 30, 10, 30, 0));
		ConfirmDialogView dialog = new ConfirmDialogView(context.getMainViewModule(), "配送选项", view.toJPanel());
		if (haveSender) {
			dialog.setButton("自行配送", "使用" + type.getSendName());
		} else {
			// Without the platform's riders, the shop's staff is the only way.
			dialog.setButton("取消", "自行配送");
		}
		dialog.setHaveCloseButton(true).showScale(300, this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (haveSender) {
			requestSend(context, outOrder, ok ? 1 : 2);
		} else if (ok) {
			requestSend(context, outOrder, 2);
		}
		return true;
	}

	/**
	 * Sends the order's delivery request on the client task: type 1 through the platform's riders,
	 * 2 by the shop's staff; tells the result.
	 */
	public static void requestSend(final PxClientModuleManager context, OutOrderInfo outOrder, int type) {
		final OrderInfo2 request = new OrderInfo2();
		request.setOrderId(outOrder.getOrderId());
		request.setType(type);
		final Runnable waitView = context.getMainViewModule().showWaiting(null, "请求配送中...");
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory client, int action) {
				SendMoneyResult ret = client.getDataSource().sendMoney(request);
				int err = client.getCount();
				// A permission error is returned as is, for the upgrade; the waiting view stays.
				if (client.isSupportedCode(err)) {
					return err;
				}
				waitView.run();
				if (ret != null && ret.isSuccess()) {
					context.getMainViewModule().showMessage("请求配送成功");
				} else {
					context.getMainViewModule().showMessage("请求配送失败，"
							+ (ret == null ? ErrorMessages.getErrorMessage(err) : ret.getErrorMsg()));
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
				waitView.run();
			}
		});
	}
}
