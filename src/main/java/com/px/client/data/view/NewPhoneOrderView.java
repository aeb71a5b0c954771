/*
 * Shows a notice that a table has a new phone order, with a close button and a clickable message
 * that closes the notice and switches the main view to tab 2. getView builds the panel once, and
 * on each later call it only rewrites the message with the current table. setTable should
 * therefore be called before every getView.
 */
package com.px.client.data.view;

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
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * 新手机点餐提醒界面
 */
public class NewPhoneOrderView implements ClickListener, MessageViewGeter {
	
	private final static String TAG = "NewPhoneOrderView";
	private final static int CMD_CLOSE = 1;		// 关闭界面
	private final static int CMD_LINK = 2;		//  关联
	
	private final PxClientModuleManager context;
	private final MessageView messageView;
	private ILabel label;
	/**
	 * Read only when getView runs; if it was never set, Java string concatenation puts the text
	 * null into the message.
	 */
	private String table;
	private IView view;
	
	public NewPhoneOrderView(PxClientModuleManager context, MessageView messageView) {
		this.context = context;
		this.messageView = messageView;
	}

	@Override
	public IView getView() {
		if(view == null) {
			final UiBuilder ui = context.getUiBuilder();
			final ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(0xFFD3D3E6);
			IFrameLayout down = ui.newFrameLayout();
			
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			// Height 0 with weight 1 lets the body take whatever height is left below the fixed
			// header.
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));
			
			Color color = new Color(0xff48465a);
			up.add(ui.newScaleLabel("订单信息", color, 22), new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);		// 关闭按钮
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);
			
			// The label is kept in a field because the else branch below updates its text when the
			// panel is reused.
			label = ui.newLabel(2);
			label.setFont(ui.newScaleFont(1, 20));
			label.setText("餐桌\"" + table + "\"有新的订单，请点击处理!");
			label.setForeground(color);
			label.setId(CMD_LINK);
			label.setCursor(12);
			label.setHorizontalAlignment(0);
			down.add(label, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0));
			label.setOnClickListener(this);
		} else {
			label.setText("餐桌\"" + table + "\"有新的订单，请点击处理!");	
		}
		
		return view;
	}
	
	@Override
	public void onClick(IView view) {
		final int cmd = view.getId();
		switch (cmd) {
		case CMD_CLOSE: messageView.close(); break;
		case CMD_LINK: 
			messageView.close();
			context.getMainViewModule().onShowTab(2);
			break;
		}
	}

	public void setTable(String table) {
		this.table = table;
	}

}
