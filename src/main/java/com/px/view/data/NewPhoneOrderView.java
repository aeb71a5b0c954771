/*
 * Shows a new-order notice for one table: a header with a fixed title and a close button, above a
 * bold clickable line naming the table. Repeat calls to getView build nothing new but rewrite the
 * label text from the current table field, so setTable can change the table between showings.
 * Clicking close only closes the MessageView; clicking the line closes it and shows a toast.
 */
package com.px.view.data;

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

public class NewPhoneOrderView implements ClickListener, MessageViewGeter {
	private static final String TAG = "AutoLockScreen-NewPhoneOrderView";
	/**
	 * Ids given to the close button and the notice label, matched against the clicked view's id in
	 * onClick.
	 */
	private static final int CMD_CLOSE = 1, CMD_LINK = 2;
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private String table;
	private IView view;
	private ILabel label;
	
	public NewPhoneOrderView(PxClientModuleManager context, MessageView mv) {
		this.context = context;
		messageView = mv;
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
			up.add(ui.newScaleLabel("订单信息", c, 22), new LayoutParams(17));
			//close button
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0,8,8,0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);
			
			// If setTable was never called, table is null and string concatenation puts the text
			// "null" into the notice.
			label = ui.newScaleBoldLabel("餐台" + table + "有新的订单，请点击处理!", c, 22);
			label.setId(CMD_LINK);
			label.setCursor(12);
			down.add(label, new LayoutParams(17));
			label.setOnClickListener(this);
		} else {
			label.setText("餐台" + table + "有新的订单，请点击处理!");
		}
		return view;
	}
	@Override
	public void onClick(IView iview) {
		switch(iview.getId()) {
		case CMD_CLOSE:
			messageView.close();
			break;
		case CMD_LINK:
			messageView.close();
			context.getMainViewModule().showToast("请登录系统查看详情!");
			break;
		}
	}
	public void setTable(String table) {
		this.table = table;
	}
}
