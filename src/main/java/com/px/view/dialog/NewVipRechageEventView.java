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
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudVipCharge;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * Shows a member recharge confirmation with the member's name and the amount charged. getView
 * builds the panel once, on first call, and caches it. onClick handles only the close button,
 * which closes the hosting MessageView. Unlike the payment notices, no audio is played.
 */
public class NewVipRechageEventView implements ClickListener, MessageViewGeter {
	private static final String TAG = "NewTableCodePayEventView";
	private static final int CMD_CLOSE = 1;

	private final MessageView messageView;
	private final PxClientModuleManager context;
	private final CloudVipCharge vip;

	private IView view;
	private String tableName;

	public NewVipRechageEventView(PxClientModuleManager context, MessageView messageView, CloudVipCharge vip) {
		this.messageView = messageView;
		this.context = context;
		this.vip = vip;
		this.tableName = "充值成功";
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
			layout.add(down, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 15, 0, 15, 0));
			final Color color = new Color(-12040614);

			up.add(ui.newScaleLabel("充值成功", color, 22), new LayoutParams(17));
			IImageButton iImageButton = ConfirmDialogView.newCloseButton(ui);
			up.add(iImageButton.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			iImageButton.setOnClickListener(this);
			iImageButton.setId(CMD_CLOSE);

			// The message label gets id 2, but no click listener is attached, so it does not react
			// to clicks.
			ILabel messageLabel = ui.newLabel(2);
			messageLabel.setForeground(color);
			messageLabel.setFont(ui.newScaleFont(1, 22));
			// The amount is formatted by NumTool.floatString from getPay as is, with no division
			// applied.
			messageLabel.setText("收到" + vip.getMemberName() + ",充值金额:" + NumTool.floatString(vip.getPay()) + "元");

			down.add(messageLabel, new LayoutParams(17));
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
			case CMD_CLOSE:
				messageView.close();
				break;
			default:
				break;
		}
	}

}
