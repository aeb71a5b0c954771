package com.px.more.view.message;

import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;

import unnamed.Color;

/**
 * One row of the message center: a mark that is orange while the message is unread and grey once
 * read, then the message's title. A click on the row opens the message (SingleMessageData.onClick)
 * and updates the mark.
 */
public class SingleMessageView implements ViewItem<SingleMessageData>, ClickListener {
	private static final Color UNREAD = new Color(0xFFF08914);
	private static final Color READ = Color.GRAY;

	private final ILineLayout layout;
	private final ILabel mark;
	private final ILabel title;
	private SingleMessageData data;

	public SingleMessageView(PxClientModuleManager context) {
		UiBuilder ui = context.getUiBuilder();
		layout = ui.newLineLayout();
		layout.setBackGroundColor(0xFFF5F5F5);
		mark = ui.newScaleLabel("●", UNREAD, 14);
		layout.add(mark, new LayoutParams(-2, -2).setGravity(16).setScaleMargins(ui, 15, 0, 10, 0));
		title = ui.newScaleLabel("", ui.getDefaultLabelColor(), 18);
		layout.add(title, new LayoutParams(0, -2).setWeight(1).setGravity(16).setScaleMargins(ui, 0, 0, 15, 0));
		layout.setCursor(12);
		layout.setOnClickListener(this);
		title.setOnClickListener(this);
	}

	@Override
	public void bindViewData(SingleMessageData data) {
		this.data = data;
		title.setText(data.getMsg().getTitle());
		mark.setForeground(data.getMsg().isRead() ? READ : UNREAD);
		layout.doLayout();
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public SingleMessageData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		if (data != null) {
			data.onClick();
			mark.setForeground(data.getMsg().isRead() ? READ : UNREAD);
		}
	}
}
