package com.px.client.data.view;

import unnamed.Clock;
import unnamed.Color;
import unnamed.NumericUtils;
import unnamed.PayItem2;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.QrPayEvent;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * Popup telling the till that a guest paid a bill by its QR code (event 301): the table (the
 * serial number in snack mode), the money with its pay kind, and the time; as the program's
 * unnamed.PaymentResultView.
 */
public class NewQrPayResultView implements ClickListener, MessageViewGeter {
	private final static int CMD_CLOSE = 1;		// 关闭界面
	private final static int CMD_LINK = 2;

	private final MessageView messageView;
	private final PxClientModuleManager context;
	private final QrPayEvent event;
	private IView view;

	public NewQrPayResultView(PxClientModuleManager context, MessageView messageView, QrPayEvent event) {
		this.messageView = messageView;
		this.context = context;
		this.event = event;
	}

	@Override
	public IView getView() {
		if (view == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();

			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(0xFFD3D3E6);
			IFrameLayout down = ui.newFrameLayout();

			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));

			Color color = new Color(0xff48465a);
			up.add(ui.newScaleLabel("支付成功提示", color, 22), new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);		// 关闭按钮
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);

			ILayout center = ui.newVerticalLineLayout();
			TextStyle font = ui.newScaleFont(1, 18);
			boolean snack = context.getClientSetModule().getRSet().getSnack();
			center.add(newLabel(ui, font, color, snack ? "流水号：" + event.getSerialId() : "桌\u3000号：" + event.getTableName()));
			// The money comes in cents.
			String money = "金\u3000额：" + NumericUtils.formatTwoDecimalsNoNegZero(event.getMoney() / 100D)
					+ "\u3000【" + PayItem2.getTypeName(event.getPayType()) + "支付】";
			center.add(newLabel(ui, font, color, money), new LayoutParams().setScaleMargins(ui, 0, 10, 0, 10));
			center.add(newLabel(ui, font, color, "时\u3000间：" + Clock.formatTime(event.getTime())));
			down.add(center, new LayoutParams(17));
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		if (view.getId() == CMD_CLOSE) {
			messageView.close();
		}
	}

	private IView newLabel(UiBuilder ui, TextStyle font, Color color, String str) {
		ILabel label = ui.newLabel(str, font);
		label.setId(CMD_LINK);
		label.setOnClickListener(this);
		label.setForeground(color);
		return label;
	}
}
