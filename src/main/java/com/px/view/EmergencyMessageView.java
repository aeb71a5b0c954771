/*
 * Builds the body of an emergency-notice dialog: a red heading with a close button, the message
 * title as a clickable label with a line drawn under it, and a hint line below. Both the close
 * button and the title label send clicks to onClick. That method tells them apart by view id,
 * opens the message URL only for the title, and closes the dialog built from getView() in every
 * case.
 */
package com.px.view;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.view.uis.ConfirmDialogView;

import java.io.File;
import java.io.IOException;

/**
 * 紧急通知
 */
public class EmergencyMessageView implements ClickListener {
	private static final String TAG = "EmergencyMessageView";

	private static final int CMD_CLICK = 1;
	private static final int CMD_CLOSE = 2;

	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private ILayout view;

	private CesMessage message;

	/**
	 * The layout is built at once, so the message must already be set; its title is read during
	 * construction.
	 */
	public EmergencyMessageView(PxClientModuleManager context, CesMessage message) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.message = message;

		initView();

	}

	private void initView() {
		view = this.ui.newVerticalLineLayout();
		IFrameLayout top = ui.newFrameLayout();
		ILabel title = ui.newLabel("紧急通知", ui.newScaleFont(1, 20));
		title.setForeground(Color.RED);
		top.add(title, new LayoutParams(17));

		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		top.add(close.getView(), new LayoutParams(ui, 20, 20).setGravity(5).setScaleMargins(ui, 0, 0, 30, 0));
		close.setId(CMD_CLOSE);
		close.setOnClickListener(this);

		view.add(top, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 10));
		ILineLayout msgView = ui.newLineLayout();
		IFrameLayout centerView = ui.newFrameLayout();
		msgView.add(centerView, new LayoutParams(-1, -2));

		IFrameLayout center = ui.newFrameLayout();

		final ILabel content = ui.newLabel(message.getTitle(), ui.newScaleFont(16));
		content.setCursor(12);
		content.setId(CMD_CLICK);
		content.setOnClickListener(this);
		center.add(content);

		// The line takes its width from the title label's expected size, so it spans exactly the
		// text and reads as an underline.
		center.add(ui.newSplitLine(ui.scaleBorder(1), 0, ui.getDefaultLabelColor(), Color.WHITE), new LayoutParams((int) content.getExpectedSize().getWidth(), -2).setGravity(80));

		centerView.add(center, new LayoutParams(1));

		view.add(msgView, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 25, 30, 20));
		view.add(ui.newLabel("（温馨提示：请你点击链接查看详情哦）", ui.newScaleFont(16)), new LayoutParams(1));

	}

	/**
	 * 点击条目，或者按钮
	 */
	@Override
	public void onClick(IView view) {
		try {
			final int id = view.getId();
			// Any id other than CMD_CLOSE, which here can only be the title label, is handled as a
			// click on the link.
			if (id == CMD_CLOSE) {
				Log.d(TAG, "点击 关闭");
			} else {
				Log.d(TAG, "点击 链接");

				String browser = context.getClientSetModule().getSetDb().getString("browserPath", "");
				// The system URL opener is used on Android, when no browserPath is set, or when
				// that path is not an existing regular file; only otherwise is the configured
				// program started.
				if (ui.isAndroid() || !StringTool.isNotEmpty(browser) || (!new File(browser).isFile())) {
					ui.openUrl(message.getUrl());
				} else {
					try {
						// 直接启动配置的浏览器，不经过命令行解析链接
						new ProcessBuilder(browser, message.getUrl()).start();
					} catch (IOException e) {
						Log.e(TAG, e);
					}
				}
			}

		} catch (Exception ex) {
			Log.e(TAG, ex);
		} finally {
			// This runs on both clicks and also after an exception, so the dialog always closes.
			context.getMainViewModule().closeDialog(getView());
		}

	}

	public IView getView() {
		return view.toJPanel();
	}
}
