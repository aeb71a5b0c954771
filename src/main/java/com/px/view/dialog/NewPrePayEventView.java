/*
 * Shows a notice that a phone order has been paid and placed automatically. The constructor
 * announces it at once through NewCloudPayResultView.playSound, passing flags taken from the
 * event's pay items. getView builds the panel once, choosing its message from the event's table
 * name. Clicking the message closes the notice and opens main-view tab 3. The close button only
 * closes it.
 */
package com.px.view.dialog;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import unnamed.PayOrderItem;
import unnamed.PrePayEvent;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class NewPrePayEventView implements ClickListener, MessageViewGeter {
	private static final String TAG = "NewPrePayEventView";
	private static final int CMD_CLOSE = 1, CMD_LINK = 2;

	private final MessageView messageView;
	private final PxClientModuleManager context;
	private final PrePayEvent prePayEvent;

	private IView view;
	private String tableName;

	public NewPrePayEventView(PxClientModuleManager context, MessageView messageView, PrePayEvent prePayEvent) {
		this.messageView = messageView;
		this.context = context;
		this.prePayEvent = prePayEvent;
		this.tableName = this.prePayEvent.getTableName();
		playSound();
	}

	@Override
	public IView getView() {
		if (view == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			final IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);
			final IFrameLayout down = ui.newFrameLayout();
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			// Unlike the cloud-pay panel, the lower area has horizontal margins, because it holds
			// one long message line.
			layout.add(down, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 15, 0, 15, 0));
			final Color color = new Color(-12040614);

			up.add(ui.newScaleLabel("手机订单提醒", color, 22), new LayoutParams(17));
			IImageButton iImageButton = ConfirmDialogView.newCloseButton(ui);
			up.add(iImageButton.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			iImageButton.setOnClickListener(this);
			iImageButton.setId(CMD_CLOSE);

			ILabel messageLabel = ui.newLabel(CMD_LINK);
			messageLabel.setForeGround(color);
			messageLabel.setFont(ui.newScaleFont(1, 22));
			String text;
			// The message uses the raw event table name, not the tableName field that playSound
			// replaced. "wechat" and "serialNo" get fixed texts, and any other value is shown as a
			// table number.
			if ("wechat".equals(prePayEvent.getTableName())) {
				text = "有新微餐厅订单已完成支付，已为您自动下单";
			} else if ("serialNo".equals(prePayEvent.getTableName())) {
				text = "新的订单已支付，已为您自动下单";
			} else {
				text = "餐台" + prePayEvent.getTableName() + "号桌已支付，已自动为您下单";
			}
			messageLabel.setText(text);
			messageLabel.setId(CMD_LINK);
			// The message label is clickable (CMD_LINK), and its cursor is set to signal that.
			messageLabel.setCursor(12);
			down.add(messageLabel, new LayoutParams(17).setScaleMargins(ui, 5, 0, 5, 0));
			messageLabel.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
			case CMD_CLOSE:
				messageView.close();
				break;
			case CMD_LINK:
				messageView.close();
				// The notice is closed before switching tabs, so it does not remain over the
				// opened tab.
				context.getMainViewModule().onShowTab(3);
				break;
			default:
				break;
		}
	}

	private void playSound() {
		boolean vip = false;
		PayOrderItem[] pays = prePayEvent.getPays();
		boolean multi = false;
		// type stays 0 unless there is exactly one non-null item with a pay method. Since 0
		// matches neither case in playSound's switch, no wallet clip is added.
		int type = 0;
		if (pays != null) {
			if (pays.length > 1) {
				multi = true;
			} else if (pays.length == 1) {
				if (pays[0] != null && pays[0].getPayMethod() != null) {
					type = pays[0].getPayMethod().getRtype();
				}
			}
			// Every item is scanned for member types, even in the multi case, and vip takes
			// priority in playSound. For example, items with rtype 6 and 4 set multi and vip, so
			// only the tableBill sequence plays.
			for (int i = 0; i < pays.length; i++) {
				PayOrderItem pay = pays[i];
				if (pay != null && pay.getPayMethod() != null) {
					int rtype = pay.getPayMethod().getRtype();
					// member payment types
					if (rtype == 4 || rtype == 11 || rtype == 10) {
						vip = true;
					}
				}
			}
		}
		tableName = NewCloudPayResultView.playSound(context, prePayEvent.getTableName(), vip, multi, type);
	}
}
