/*
 * Builds a two-part message dialog and handles its clicks: a header with the title and a close
 * button sits above a body holding the message label. The panel is built once, on the first
 * getView call, from the title and message fields. setTitle and setMessage, or a subclass
 * constructor, must therefore set them before that call, because later changes are not shown.
 * Clicking the close button only closes the shared MessageView. Clicking the message closes it and
 * then calls doAction, which subclasses override.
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
import com.px.client.module.PxClientModuleManager;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class BaseMessageDialog implements ClickListener, MessageViewGeter {
	private static final String TAG = "AutoLockScreen-BaseMessageDialog";
	protected final PxClientModuleManager context;
	private final MessageView messageView;
	protected String title = "", message = "";
	private IView view;
	
	public BaseMessageDialog(PxClientModuleManager context) {
		this.context = context;
		// The MessageView is fetched once here from the main view module and reused by every close
		// in onClick.
		messageView = context.getMainViewModule().getMessageView();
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
			// The header gets a fixed height of ui.scaleFont(50); the body gets zero base height
			// with weight 1, so it takes the rest of the space.
			l.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			l.add(down, new LayoutParams(-1, 0).setWeight(1));
			
			Color c = new Color(-12040614);
			//title
			up.add(ui.newScaleLabel(title, c, 22), new LayoutParams(17));
			//close button
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0,8,8,0));
			close.setOnClickListener(this);
			close.setId(1);
			
			ILayout p = ui.newVerticalLineLayout();
			
			TextStyle f = ui.newScaleFont(1,18);
			p.add(newLabel(ui, f, c, message, 2), new LayoutParams().setScaleMargins(ui, 0,0,0,20));
			down.add(p, new LayoutParams(17));
		}
		return view;
	}
	
	protected ILabel newLabel(UiBuilder ui, TextStyle f, Color c, String s, int id) {
		ILabel l = ui.newLabel(s, f);
		l.setId(id);
		l.setCursor(12);
		l.setOnClickListener(this);
		l.setForeground(c);
		return l;
	}

	@Override
	public void onClick(IView iview) {
		switch(iview.getId()) {
		case 1:
			//close
			messageView.close();
			break;
		case 2:
			//confirm
			messageView.close();
			doAction();
			break;
		}
	}
	
	/**
	 * Empty here, so in this class a click on the message only closes the dialog.
	 */
	protected void doAction() {
		
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
