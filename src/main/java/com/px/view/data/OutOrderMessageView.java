/*
 * Turns one order event, chosen by an integer type code, into a dialog. The constructor runs
 * initData, which sets title and message from the code and the OutOrderInfo. getView later builds
 * the panel once from those two strings. A click on the close button only closes the MessageView.
 * A click on the message closes it and calls doAction, which shows a toast for each code that
 * initData handles.
 */
package com.px.view.data;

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
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class OutOrderMessageView implements ClickListener, MessageViewGeter {
	private static final String TAG = "AutoLockScreen-OutOrderMessageView";
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private final OutOrderInfo info;
	private final int type;
	private String title, message;
	private IView view;

	public OutOrderMessageView(PxClientModuleManager context, MessageView mv, OutOrderInfo info, int type) {
		messageView = mv;
		this.context = context;
		this.info = info;
		this.type = type;
		// Must run before getView, because the panel reads title and message only when it is first
		// built.
		initData(type, info);
	}
	
	@Override
	public IView getView() {
		if(view == null) {
			UiBuilder ui = context.getUiBuilder();
			ILineLayout l = ui.newVerticalLineLayout();
			view = l.toJPanel();
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);
			IFrameLayout down = ui.newFrameLayout();
			l.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			l.add(down, new LayoutParams(-1, 0).setWeight(1));
			Color c = new Color(-12040614);
			//title
			up.add(ui.newScaleLabel(title, c, 22), new LayoutParams(17));
			//close button
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0,8,8,0));
			close.setOnClickListener(this);
			close.setId(1);
			
			TextStyle f = ui.newScaleFont(1,18);
			// The message label fills the body, with scaled margins on all sides.
			down.add(newLabel(ui, f, c, message, 2),
					new LayoutParams(-1,-1).setScaleMargins(ui, 10,10,10,20));
		}
		return view;
	}


	@Override
	public void onClick(IView iview) {
		switch(iview.getId()) {
		case 1:
			//close
			messageView.close();
			break;
		case 2:
			messageView.close();
			doAction();
			break;
		}
	}

	private IView newLabel(UiBuilder ui, TextStyle f, Color c, String s, int id) {
		// The label is created with ui.newLabel(3) and then given its text and font separately,
		// rather than passing them to the builder in one call.
		ILabel l = ui.newLabel(3);
		l.setText(s);
		l.setFont(f);
		l.setId(id);
		l.setCursor(12);
		l.setOnClickListener(this);
		l.setForeground(c);
		return l;
	}

	private void doAction() {
		// The codes listed match those handled in initData, so every message this view can build
		// leads to the same toast; any other code does nothing.
		switch(type) {
		case 30101:
		case 30106:
		case 30108:
		case 30109:
		case 30110:
		case 30111:
		case 30112:
			context.getMainViewModule().showToast("请登录系统查看详情!");
			break;
		}
	}

	private void initData(int type, OutOrderInfo info) {
		// A type code not listed here leaves title and message null, and getView then builds the
		// panel from those nulls.
		switch(type) {
		case 30101:
			message = "收到一单来自" + info.getTypeName() + "的订单,请及时处理!";
			title = "收到订单";
			break;
		case 30108: {
			title = "骑手接单";
			OrderInfo3 sr = info.getSenderRecieve();
			if(sr == null) {
				Log.e(TAG, "OUT_ORDER_SENDER_RECIEVE senderRecieve is null");
				// Falling back to OrderInfo3.EMPTY keeps the message buildable when the event
				// carries no sender-receive data; the problem is only logged.
				sr = OrderInfo3.EMPTY;
			}
			message = "您的" + info.getTypeName() + info.getOrderId() + "号订单,骑手已接单,运费" +
					NumTool.floatString2(sr.getMoney()) + "元";
		}; break;
		case 30110:
		case 30111:
			title = "异常提醒";
			// Codes 30110 and 30111 share one text, which inserts the value of info.getDistance()
			// as the count of failed orders.
			message = "您外卖设置了自动接单/自动配送，最近三分钟已经有" + info.getDistance() + "笔订单多次尝试后仍处理失败，请检查网络及您的签约权限。";
			break;
		case 30106:
			title = "取消订单";
			message = "您的" + info.getTypeName() + info.getOrderId() + "号订单被取消。原因：" + info.getCancelReason();
			break;
		case 30109:
			title = "无人接单";
			message = "您的" + info.getTypeName() + info.getOrderId() + "号订单无人接单。请重新发起配送或通过其他方式配送。";
			break;
		case 30112: {
			title = "配送价格变更";
			RechargeRecord sm = info.getSendMoneyChange();
			if(sm == null) {
				Log.e(TAG, "OUT_ORDER_SEND_MONEY_CHANGE sendMoneyChange is null");
				// RechargeRecord.PROTOTYPE replaces a missing price change, so after logging the
				// message still builds with an old and a new amount.
				sm = RechargeRecord.PROTOTYPE;
			}
			message = "您的" + info.getTypeName() + info.getOrderId() + "号订单配送价格由" + NumTool.floatString2(sm.getOldSendMoney()) +
					"元变更为" + NumTool.floatString2(sm.getSendMoney()) + "元,请处理。";
		}; break;
		}
	}
}
