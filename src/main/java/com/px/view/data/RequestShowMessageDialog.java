/*
 * Shows a dialog whose title and message come from an AlertInfo. They are assigned to the base
 * fields in the constructor, so the base panel uses them. show hands run to the builder's
 * invokeLater instead of running it directly.
 */
package com.px.view.data;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.px.client.module.PxClientModuleManager;
import unnamed.AlertInfo;
import com.px.view.uis.ConfirmListener;

public class RequestShowMessageDialog extends BaseMessageDialog implements Runnable, ConfirmListener {
	private static final String TAG = "AutoLockScreen-RequestShowMessageDialog";
	private final AlertInfo rp;

	public RequestShowMessageDialog(PxClientModuleManager context, AlertInfo rp) {
		super(context);
		this.rp = rp;
		title = rp.getTitle();
		message = rp.getMessage();
	}
	
	@Override
	protected void doAction() {
		context.getMainViewModule().showToast("请登录系统查看详情!");
	}

	public void show() {
		context.getUiBuilder().invokeLater(this);
	}
	
	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();
		ILabel l = super.newLabel(ui, ui.newScaleFont(16),new Color(-12040614), message, 2);
		l.setHorizontalAlignment(0);
		l.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView iView) {
				doAction();
			}
		});
	}

	@Override
	public boolean onClicked(boolean ok) {
		if(ok) {
			doAction();
		}
		return true;
	}
	
}
