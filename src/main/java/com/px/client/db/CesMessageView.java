package com.px.client.db;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.MessageView;
import com.px.view.data.BaseMessageDialog;


import java.io.File;
import java.io.IOException;

/**
 * The notice of one cloud (CES) message in the message box: the title "公告", the message's title
 * and a close button. Closing it or clicking the text ends the message in its ShowMessageTask (read
 * only when the text was clicked) and shows the unread count left; the text also opens the
 * message's URL. unnamed.NoticeMessageView is the same notice in the program's version.
 */
public class CesMessageView extends BaseMessageDialog {
	private static final String TAG = "CesMessageView";
	private final ShowMessageTask task;
	private String url;

	/** messageView is the main view's message box, the one the dialog closes. */
	public CesMessageView(PxClientModuleManager context, MessageView messageView, ShowMessageTask task) {
		super(context);
		this.task = task;
		setTitle("公告");
	}

	public void setContent(String content) {
		setMessage(content);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onClick(IView iview) {
		int id = iview.getId();
		if (id == 1 || id == 2) {
			context.getMoreViewModule().updateMsgCountNum(task.update(true, id == 2));
		}
		super.onClick(iview);
	}

	/** Opens the URL in the browser the settings name (off Android, when it exists), else as the UI opens URLs. */
	@Override
	protected void doAction() {
		if (StringTool.isEmpty(url)) {
			return;
		}
		String browser = context.getClientSetModule().getSetDb().getString("browserPath", "");
		UiBuilder ui = context.getUiBuilder();
		if (!ui.isAndroid() && StringTool.isNotEmpty(browser) && new File(browser).isFile()) {
			try {
				Runtime.getRuntime().exec(new String[] { browser, url });
			} catch (IOException e) {
				Log.e(TAG, e);
			}
		} else {
			ui.openUrl(url);
		}
	}
}
