/*
 * Wraps one CesMessage for the message list and carries out its click action. The guide URL opens
 * a full-screen feature guide; any other non-empty URL opens in a browser and marks the message
 * read.
 */
package com.px.more.view.message;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.UiBuilder;
import com.chen.player.AppGuidView;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.more.view.MoreMainView;

import java.io.File;
import java.io.IOException;

/**
 * 消息中心-单个消息的数据
 */
public class SingleMessageData {
	private static final String TAG = "SingleMessageData";

	private final MoreMainView moreMainView;
	private final CesMessage msg;

	public SingleMessageData(MoreMainView moreMainView, CesMessage msg) {
		this.moreMainView = moreMainView;
		this.msg = msg;
	}

	public CesMessage getMsg() {
		return msg;
	}

	public void onClick() {
		String url = msg.getUrl();
		if (StringTool.isEmpty(url)) {
			return;
		}
		// Only the literal ":appGuide" URL, which is set on the locally built guide message, takes
		// this branch, and that branch leaves the read flag untouched.
		if (":appGuide".equals(url)) {
			showMessageCenterView();
		} else {
			// 打开浏览器
			String browser = moreMainView.getContext().getClientSetModule().getSetDb().getString("browserPath", "");
			UiBuilder ui = moreMainView.getContext().getUiBuilder();
			// The program in the browserPath setting is used only off Android and only when that
			// setting names an existing file; otherwise the UI builder opens the URL.
			if (!ui.isAndroid() && StringTool.isNotEmpty(browser) && new File(browser).isFile()) {
				try {
					// 直接以参数形式传给浏览器，不经过命令行解析
					Runtime.getRuntime().exec(new String[] { browser, url });
				} catch (IOException e) {
					Log.e(TAG, e);
				}
			} else {
				ui.openUrl(url);
			}

			// Runs after either way of opening, even when exec failed, and refreshes the unread
			// count only when the message changes from unread to read.
			if (!msg.isRead()) {
				msg.setRead(true);
				moreMainView.getContext().getMoreViewModule().updateUnreadNum();
			}
		}
	}

	/** 显示新功能指引 */
	private void showMessageCenterView() {
		final PxClientModuleManager context = moreMainView.getContext();

		// The active key dispatcher is saved before the guide view is installed, so the close
		// callback can restore it and then remove the full view.
		final KeyEventDispatcher old = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setFullView(new AppGuidView(context, "/guide", new Runnable() {
			@Override
			public void run() {
				context.getMainViewModule().setKeyEventDispatcher(old);
				context.getMainViewModule().setFullView(null);
			}
		}));
	}
}
