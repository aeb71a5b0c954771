/*
 * Shows a service-call notice naming the table from a ShoutMessage, with a close button in a
 * fixed-height header and the message in the body below it. getView builds the panel on its first
 * call and returns the cached one afterwards, so the table name is read from message only once.
 */
package com.px.client.data.view;

import unnamed.Color;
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
import unnamed.ShoutMessage;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class NewShoutMessageView implements ClickListener, MessageViewGeter {
	private final static String TAG = "NewShoutMessageView";
	private final static int CMD_CLOSE = 1;		// 关闭界面
	private final static int CMD_LINK = 2;		//  关联
	
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private IView view;

	/**
	 * Must be non-null by the first getView, whose body label reads its table display name.
	 */
	private final ShoutMessage message;
	
	public NewShoutMessageView(PxClientModuleManager context, MessageView messageView, ShoutMessage message) {
		this.messageView = messageView;
		this.context = context;
		this.message = message;
		
	}
	@Override
	public IView getView() {
		if(view == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(0xFFD3D3E6);
			IFrameLayout down = ui.newFrameLayout();
			
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			// The body gets height 0 and weight 1 so that it takes the space left under the
			// header.
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));
			
			Color color = new Color(0xff48465a);
			up.add(ui.newScaleLabel("呼叫信息", color, 22), new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);		// 关闭按钮
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);
			
			ILayout center = ui.newVerticalLineLayout();	
			TextStyle font = ui.newScaleFont(1, 18);
			center.add(newLabel(ui, font, color, message.getTableDisplayName() + "呼叫服务", CMD_LINK));
			down.add(center, new LayoutParams(17));
			
		}
		
		return view;
	}
	
	@Override
	public void onClick(IView view) {
		// Only the close id is matched here; it closes the hosting message view.
		final int cmd = view.getId();
		switch (cmd) {
		case CMD_CLOSE: 
			messageView.close();
			break;
		}
	}
	
	
	/**
	 * Same label factory as the other notice views: the label is given cmd as its id and this
	 * object as its click listener.
	 */
	private IView newLabel(UiBuilder ui, TextStyle font, Color color, String str, int cmd) {
		ILabel label = ui.newLabel(str, font);
		label.setId(cmd);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeground(color);
		return label;
	}
}
