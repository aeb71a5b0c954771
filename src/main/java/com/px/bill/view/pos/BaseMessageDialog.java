/*
 * Builds a dialog panel made of a header strip, which holds a title and a close button, and a body
 * that holds a clickable message label. The panel is built lazily and cached. Clicks come back to
 * onClick and are told apart by view id: id 1 only closes the shared message view, while id 2
 * closes it and then calls doAction, an empty protected hook. title and message are read only
 * while the panel is being built, so they must be set before the first getView call.
 */
package com.px.bill.view.pos;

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
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * 信息展示框
 * 
 */
public class BaseMessageDialog implements ClickListener, MessageViewGeter {
	private static final String TAG = "BaseMessageDialog";
	private IView view;
	protected String title = "";
	protected String message = "";
	protected final PxClientModuleManager context;
	private final MessageView messageView;

	public BaseMessageDialog(PxClientModuleManager context) {
		this.context = context;
		this.messageView = context.getMainViewModule().getMessageView();
	}

	@Override
	public IView getView() {
		// The panel is built once and reused, so later changes to title or message do not appear
		// in an existing dialog.
		if (view == null) {
			UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);
			IFrameLayout down = ui.newFrameLayout();
			layout.add(up.toJPanel(), new LayoutParams(-1,
					ui.scaleFont(50)));
			// The header has a fixed scaled height of 50, and the body has zero height with weight
			// 1, so the body takes all the remaining space.
			layout.add(down, new LayoutParams(-1,
					0).setWeight(1));
			Color color=new Color(-12040614);
			// 标题
			up.add(ui.newScaleLabel(title, color, 22), new LayoutParams(
					17));
			// 关闭按键
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui)
					.setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			// Id 1 is the case onClick treats as close-only.
			close.setId(1);
			//内容框
			ILayout center = ui.newVerticalLineLayout();
			TextStyle font = ui.newScaleFont(1, 18);
			// The message label gets id 2, so clicking the message text closes the dialog and runs
			// doAction.
			center.add(newLabel(ui, font, color, message, 2),
					new LayoutParams().setScaleMargins(ui, 0, 0, 0, 20));
			down.add(center, new LayoutParams(17));
		}
		return view;
	}
	
	protected ILabel newLabel(UiBuilder ui, TextStyle font, Color color, String text, int id){
		ILabel label = ui.newLabel(text, font);
		label.setId(id);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeground(color);
		return label;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case 1:
			// 关闭
			messageView.close();
			break;
		case 2:
			// The dialog closes first, so doAction always runs after the dialog is gone.
			messageView.close();
			doAction();
			break;
		}
	}
	
	protected void doAction(){
		
	}

}
