/*
 * Shows a reminder that one new pre-order has arrived, with its expected arrival time, a close
 * button and clickable text. getView builds the panel on its first call and caches it, so the time
 * shown is taken from info once. Clicks are routed by view id: 1 closes the notice, and 2 closes
 * it and asks the main view module to show tab 2 with a second argument of 1.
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
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * 预订单提醒界面
 */
public class NewPreordainView implements ClickListener, MessageViewGeter {
	private final static String TAG = "NewPreordainView";
	
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private IView view;
	/**
	 * Must be non-null and hold a preordain record by the first getView, since the arrival line
	 * reads its time unconditionally.
	 */
	private final PreordainInfo info;

	public NewPreordainView(PxClientModuleManager context, MessageView messageView, PreordainInfo info) {
		this.messageView = messageView;
		this.context = context;
		this.info = info;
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
			
			final Color color =  new Color(0xff48465a);
			up.add(ui.newScaleLabel("预订单提醒", color, 22), new LayoutParams(17));			
			IImageButton close = ConfirmDialogView.newCloseButton(ui);		// 关闭按钮
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			// Ids here are the literals 1 and 2 that onClick switches on; changing one side
			// without the other breaks that click.
			close.setId(1);
			
			ILayout center = ui.newVerticalLineLayout();	
			TextStyle font = ui.newScaleFont(1, 18);
			// The count in this text is fixed; it does not come from info.
			center.add(newLabel(ui, font, color, "您有1个新的预订单!", 2), new LayoutParams().setScaleMargins(ui, 0, 0, 0, 20));
			center.add(newLabel(ui, font, color, "预计到店时间: " + TimeTool.dateTime(info.getPreordian().getTime()), 2));
			down.add(center, new LayoutParams(17));
		}
		return view;
	}
	@Override
	public void onClick(IView view) {
		int cmd = view.getId();
		switch (cmd) {
		case 1: messageView.close(); break;		// 关闭界面
		case 2: 								// 关联
			messageView.close();
			context.getMainViewModule().onShowTab(2, 1);
			break;
		}
	}
	
	/**
	 * Returns the label typed as IView; each one uses this object as its listener and cmd as its
	 * id.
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
