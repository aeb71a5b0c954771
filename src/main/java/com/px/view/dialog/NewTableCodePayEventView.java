/*
 * Shows a popup for a front-desk code payment and announces it by audio. The constructor fixes the
 * title text and calls playSound at once. That method picks a lead clip from the pay channel and
 * adds the amount as spoken text. getView builds the layout lazily on first call, and onClick
 * closes the popup through the shared MessageView.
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
import com.chen.util.NumTool;
import com.chen.util.NumberToCNMoney;
import unnamed.StringList;
import com.px.client.module.PxClientModuleManager;
import unnamed.PayBill;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.SyncAudioTool;
import com.px.view.uis.ConfirmDialogView;

import java.math.BigDecimal;

/**
 * Popup for a front-desk code payment. Audio plays from the constructor, before the view is built.
 */
public class NewTableCodePayEventView implements ClickListener, MessageViewGeter {
	private static final String TAG = "NewTableCodePayEventView";
	private static final int CMD_CLOSE = 1;

	private final MessageView messageView;
	private final PxClientModuleManager context;
	private final PayBill tableCodePayInfo;

	private IView view;
	private String tableName;

	public NewTableCodePayEventView(PxClientModuleManager context, MessageView messageView, PayBill tableCodePayInfo) {
		this.messageView = messageView;
		this.context = context;
		this.tableCodePayInfo = tableCodePayInfo;
		this.tableName = "前台码";
		// Runs inside the constructor, so an exception from playSound propagates and no view
		// object is created.
		playSound();
	}

	@Override
	public IView getView() {
		// Built once on first request, then reused on later calls.
		if (view == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			final IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);
			final IFrameLayout down = ui.newFrameLayout();
			// The header is a fixed scaled height of 50. The body gets zero height with weight 1,
			// so it fills whatever space remains.
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 15, 0, 15, 0));
			final Color color = new Color(-12040614);

			up.add(ui.newScaleLabel("前台码支付消息提醒", color, 22), new LayoutParams(17));
			IImageButton iImageButton = ConfirmDialogView.newCloseButton(ui);
			up.add(iImageButton.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			iImageButton.setOnClickListener(this);
			// Matches CMD_CLOSE in onClick, which closes the popup.
			iImageButton.setId(CMD_CLOSE);

			// Id 2 has no case in onClick, and no click listener is set on this label.
			ILabel messageLabel = ui.newLabel(2);
			messageLabel.setForeground(color);
			messageLabel.setFont(ui.newScaleFont(1, 22));
			// The displayed amount is getTotalFee() times 0.01, e.g. 1250 shows as 12.5.
			messageLabel.setText("收到前台码" + tableCodePayInfo.getPayChannelName() + NumTool.floatString(tableCodePayInfo.getTotalFee() * 0.01) + "元");

			down.add(messageLabel, new LayoutParams(17));
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		// Only the close button is handled. Any other id is ignored.
		switch (view.getId()) {
			case CMD_CLOSE:
				messageView.close();
				break;
			default:
				break;
		}
	}

	/**
	 * getPayChannel() must be non-null, because equals is called on it.
	 */
	private void playSound() {
		String typeStr = tableCodePayInfo.getPayChannel();
		String sound = "";
		StringList sal = new StringList();
		// Only WEIXIN and ALIPAY pick a lead clip.
		if (typeStr.equals("WEIXIN")) {
			sound = "/audio/receivedWeChatPay.mp3";
		} else if (typeStr.equals("ALIPAY")) {
			sound = "/audio/receivedAlipay.mp3";
		}

		// getTotalFeeText() must be a decimal number. Otherwise new BigDecimal throws and no sound
		// plays.
		String money = NumberToCNMoney.numberTranCNMoney(new BigDecimal(tableCodePayInfo.getTotalFeeText()));
		// Exactly one entry is added, the prefixed amount text. subArray(0) therefore passes just
		// that entry after the lead clip.
		sal.add(SyncAudioTool.TEXT_SOUND_PRE + money);

		// Priority 97, unlike the 100 used by NewCloudPayResultView.playSound.
		SyncAudioTool.playSound(97, sound, sal.subArray(0));
	}
}
