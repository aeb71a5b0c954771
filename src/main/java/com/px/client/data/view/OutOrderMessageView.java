/*
 * Shows a pop-up notice for one out-order event and runs the follow-up action when the notice is
 * clicked. The constructor calls initData once, which uses the numeric type to set the title and
 * message text. Types that initData does not handle leave both null. getView builds the panel on
 * first use and caches it: a header with the title and a close button, and below it a clickable
 * message label. Both controls send clicks to onClick. Closing only dismisses the notice. Clicking
 * the message also calls doAction, which uses the same type to switch a main-view tab or open an
 * order dialog with the stored info.
 */
package com.px.client.data.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import unnamed.OutOrderInfo;
import unnamed.OrderInfo3;
import unnamed.RechargeRecord;
import com.px.phone.view.outorder.dialog.RiderOrderedView;
import com.px.phone.view.outorder.dialog.SendMoneyChangeedView;
import com.px.phone.view.outorder.dialog.SendRequestView;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class OutOrderMessageView implements ClickListener, MessageViewGeter {
	private static final String TAG = "OutOrderMessageView";

	/**
	 * The order these notices describe: initData reads it for the text, and doAction passes it to
	 * the dialogs.
	 */
	private final OutOrderInfo info;
	private final int type;
	private String title;
	private String message;
	private final PxClientModuleManager context;
	private IView view;
	private final MessageView messageView;

	public OutOrderMessageView(PxClientModuleManager context, MessageView messageView, OutOrderInfo info, int type) {
		this.messageView = messageView;
		this.context = context;
		this.info = info;
		this.type = type;
		// initData runs here, so title and message are fixed before getView first reads them.
		initData(type, info);
	}

	@Override
	public IView getView() {
		// The panel is built only once; later calls return the same cached panel, so the text
		// cannot change after the first display.
		if (this.view == null) {
			UiBuilder ui = this.context.getUiBuilder();

			ILineLayout layout = ui.newVerticalLineLayout();
			this.view = layout.toJPanel();

			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);

			IFrameLayout down = ui.newFrameLayout();

			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			// The lower frame has zero height and weight 1, so it takes whatever space is left
			// below the fixed-height header.
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));

			Color color = new Color(-12040614);
			up.add(ui.newScaleLabel(this.title, color, 22), new LayoutParams(17));

			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			// The id lets onClick tell the close button apart from the message label, since both
			// use this listener.
			close.setId(vid_close);

			TextStyle font = ui.newScaleFont(1, 18);
			// The message label gets id vid_view, so a click on the text is handled as the view
			// action rather than a plain close.
			down.add(this.newLabel(ui, font, color, this.message, vid_view),
					new LayoutParams(-1, -1).setScaleMargins(ui, 10, 10, 10, 20));

		}
		return this.view;
	}

	@Override
	public void onClick(IView view) {
		// Clicks from any id other than the two set in getView are ignored.
		switch (view.getId()) {
		case vid_close:
			this.messageView.close();
			break;
		case vid_view:// 查看
			// The notice is closed before doAction runs, so the tab switch or new dialog appears
			// after the notice is gone.
			this.messageView.close();
			doAction();
			break;
		}
	}

	/**
	 * Builds a label with the given text, font, colour and id, and registers this object as its
	 * click listener so onClick receives its clicks.
	 */
	private IView newLabel(UiBuilder ui, TextStyle font, Color color, String str, int id) {
		ILabel label = ui.newLabel(3);
		label.setText(str);
		label.setFont(font);
		label.setId(id);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeground(color);
		return label;
	}

	/**
	 * Uses the same type codes as initData. For example, 30101 switches main tab 2 to page 3,
	 * 30110 and 30111 both switch to page 2, and 30108, 30109 and 30112 open a dialog for the
	 * stored order. Any other type does nothing.
	 */
	private void doAction() {
		switch (this.type) {
		case 30101:
			this.context.getMainViewModule().onShowTab(2, 3);
			break;
		case 30106:
			this.context.getMainViewModule().onShowTab(2, 4);
			break;
		case 30108:
			new RiderOrderedView(this.context, this.info).show();
			break;
		case 30109:
			// The order's request send time is set to 0 before the send-request dialog is built
			// from it.
			this.info.setRequestSendTime(0);
			new SendRequestView(this.context, this.info).show();
			break;
		case 30110:
		case 30111:
			this.context.getMainViewModule().onShowTab(2, 2);
			break;
		case 30112:
			new SendMoneyChangeedView(this.context, this.info).show();
			break;
		}
	}

	/**
	 * Builds the title and message from the type and order fields. Missing nested data is logged
	 * and replaced by a shared default, so the text never depends on a null sub-object.
	 */
	private void initData(int type, OutOrderInfo info) {
		switch (type) {
		case 30101:
			this.message = "收到一单来自" + info.getTypeName() + "的订单,请及时处理!";
			this.title = "收到订单";
			break;
		case 30106:
			this.title = "取消订单";
			this.message = "您的" + info.getTypeName() + info.getOrderId() + "号订单被取消。原因：" + info.getCancelReason();
			break;
		case 30108:
			this.title = "骑手接单";
			OrderInfo3 senderRecieve = info.getSenderRecieve();
			if (senderRecieve == null) {
				Log.e(TAG, "OUT_ORDER_SENDER_RECIEVE senderRecieve is null");
				// With no rider data, the shared EMPTY instance is used instead, so the text
				// still builds with its fee.
				senderRecieve = OrderInfo3.EMPTY;
			}
			this.message = "您的" + info.getTypeName() + info.getOrderId() + "号订单,骑手已接单,运费" + NumTool.floatString2(senderRecieve.getMoney())+ "元";
			break;
		case 30109:
			this.title = "无人接单";
			this.message = "您的" + info.getTypeName() + info.getOrderId() + "号订单无人接单。请重新发起配送或通过其他方式配送。";
			break;
		case 30110:
			this.title = "异常提醒";
			this.message = "您外卖设置了自动接单/自动配送，最近三分钟已经有" + info.getDistance()//
					+ "笔订单多次尝试后仍处理失败，请检查网络及您的签约权限。";
			break;
		case 30111: {
			this.title = "异常提醒";
			this.message = "您外卖设置了自动接单/自动配送，最近三分钟已经有" + info.getDistance()//
					+ "笔订单多次尝试后仍处理失败，请检查网络及您的签约权限。";
		}
			break;
		case 30112: {
			this.title = "配送价格变更";
			RechargeRecord sendMoneyChange = info.getSendMoneyChange();
			if (sendMoneyChange == null) {
				Log.e(TAG, "OUT_ORDER_SEND_MONEY_CHANGE sendMoneyChange is null");
				// As in the rider case, the shared PROTOTYPE record stands in when no price-change
				// record exists, so both prices still format.
				sendMoneyChange = RechargeRecord.PROTOTYPE;
			}
			this.message = "您的" + info.getTypeName() + info.getOrderId() + "号订单配送价格由"//
					+ NumTool.floatString2(sendMoneyChange.getOldSendMoney()) + "元变更为"//
					+ NumTool.floatString2(sendMoneyChange.getSendMoney()) + "元,请点击处理。";
		}
			break;
		}
	}

	/**
	 * Click ids for the close button and the message label; onClick switches on them.
	 */
	private static final int vid_close = 1;
	private static final int vid_view = 2;

}
