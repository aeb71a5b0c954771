/*
 * Shows a reminder for one new reservation, built once on the first getView call from the
 * PreordainInfo passed to the constructor. The header holds a fixed title and a close button. The
 * body stacks two labels: a fixed notice and the expected arrival time. Both labels get id 2, so a
 * click on either closes the MessageView and shows a toast, while the close button, id 1, only
 * closes it.
 */
package com.px.view.data;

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

public class NewPreordainView implements ClickListener, MessageViewGeter {
	private static final String TAG = "AutoLockScreen-NewPreordainView";
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private final PreordainInfo info;
	private IView view;

	public NewPreordainView(PxClientModuleManager context, MessageView mv, PreordainInfo info) {
		messageView = mv;
		this.context = context;
		this.info = info;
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
			up.add(ui.newScaleLabel("预订单提醒", c, 22), new LayoutParams(17));
			//close button
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0,8,8,0));
			close.setOnClickListener(this);
			close.setId(1);
			
			ILayout p = ui.newVerticalLineLayout();
			
			TextStyle f = ui.newScaleFont(1,18);
			p.add(newLabel(ui, f, c, "您有1个新的预订单!", 2), new LayoutParams().setScaleMargins(ui, 0,0,0,20));
			// The arrival time is read from info and formatted once, when the panel is first
			// built, so later changes to info are not reflected.
			p.add(newLabel(ui, f, c, "预计到店时间: " + TimeTool.dateTime(info.getPreordian().getTime()), 2));
			down.add(p, new LayoutParams(17));
		}
		return view;
	}

	@Override
	public void onClick(IView iview) {
		switch(iview.getId()) {
		case 1:
			messageView.close();
			break;
		case 2:
			messageView.close();
			context.getMainViewModule().showToast("请登录系统查看详情!");
			break;
		}
	}

	/**
	 * Each label gets the given id, cursor and colour and uses this object as its click listener,
	 * so onClick receives clicks from every label.
	 */
	private IView newLabel(UiBuilder ui, TextStyle f, Color c, String s, int id) {
		ILabel l = ui.newLabel(s, f);
		l.setId(id);
		l.setCursor(12);
		l.setOnClickListener(this);
		l.setForeground(c);
		return l;
	}
}
