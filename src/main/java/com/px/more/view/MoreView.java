/*
 * Builds the "more" menu as a list of buttons, each tagged with a command constant, and `run`
 * dispatches a clicked command either to a new sub-view or to `gotoCloud`. `show` hooks the button
 * list up to the message-count listener, so the message-center badge can follow the unread count.
 * `gotoCloud` queues a client task that reads a URL from the task's `ElementFactory`. The task
 * then opens that URL in a configured external browser or through the UI builder.
 */
package com.px.more.view;

import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.device.DeviceManageView;
import com.px.more.view.help.MessageView;
import com.px.more.view.help.QuickKeySet;
import com.px.more.view.set.ConfigInfoView;
import com.px.more.view.sheet.SheetView;
import com.px.more.view.update.UpdateView;

import java.io.File;
import java.util.List;

public class MoreView extends BaseButtonListView
{

	private static final String TAG = "MoreView";
	private static final int CMD_UPDATE = 1;
	private static final int CMD_SHEET = 2;
	private static final int CMD_DEVICE_MANAGE = 3;
	private static final int CMD_CONFIG_INFO = 4;
	private static final int CMD_QUICK_KEY_SET = 5;
	private static final int CMD_CLOUD = 6;
	public static final int CMD_MSG = 7;
	private static final int CMD_MESSAGE = 8;
	private ConstButtonData msgButton;

	public MoreView(MoreMainView moreMainView)
	{
		super(moreMainView);
	}

	@Override
	protected String getTitle()
	{
		return "更  多";
	}

	@Override
	protected void initList(List<ButtonData> list)
	{
		// The update icon switches to the "new" image only when the set module reports a newer
		// version at the moment the list is built.
		list.add(newConstButtonData(this, moreMainView.getContext().getClientSetModule().isHaveNewVersion() ? "/gengduo/shouyinduan_new.png" : "/gengduo/gengxin.png", CMD_UPDATE, "更新"));
		list.add(newConstButtonData(this, "/gengduo/tongjichaxun.png", CMD_SHEET, "统计分析"));
		list.add(newConstButtonData(this, "/gengduo/shebeiguanli.png", CMD_DEVICE_MANAGE, "设备管理"));
		list.add(msgButton = newConstButtonData(this, "/gengduo/message.png", CMD_MSG, "消息中心"));
		// The badge starts from the count known when the list is built; later changes arrive
		// through the listener registered in `show`.
		msgButton.setMsgNum(moreMainView.getContext().getMoreViewModule().getMsgCount().getMsgNum());
		list.add(newConstButtonData(this, "/gengduo/peizhixinxi.png", CMD_CONFIG_INFO, "配置信息"));
		// On Android the quick-key button is never added, so `CMD_QUICK_KEY_SET` can only reach
		// `run` on other platforms.
		if (!moreMainView.getContext().getUiBuilder().isAndroid())
			list.add(newConstButtonData(this, "/gengduo/kuaijiejianshezhi.png", CMD_QUICK_KEY_SET, "快捷键设置"));
		list.add(newConstButtonData(this, "/gengduo/jinruyunduan.png", CMD_CLOUD, "后台管理"));
	}

	@Override
	public void show()
	{
		super.show();
		PxClientModuleManager context = moreMainView.getContext();
		ButtonListView buttonsView = getButtonsView();
		// Listeners are removed by the view's class before adding, so repeated `show` calls do not
		// stack listeners of that class. `updateUnreadNum` then refreshes the count.
		context.getMoreViewModule().removeMsgCountChangeListener(buttonsView.getClass());
		context.getMoreViewModule().addMsgCountChangeListener(buttonsView);
		context.getMoreViewModule().updateUnreadNum();
	}

	@Override
	public void run(int state)
	{
		// A state with no matching case is ignored.
		switch (state)
		{
		case CMD_UPDATE:
			new UpdateView(moreMainView).show();
			break;
		case CMD_SHEET:
			new SheetView(moreMainView).show();
			break;
		case CMD_DEVICE_MANAGE:
			new DeviceManageView(moreMainView).show();
			break;
		case CMD_CONFIG_INFO:
			new ConfigInfoView(moreMainView).show();
			break;
		case CMD_QUICK_KEY_SET:
			new QuickKeySet(moreMainView).show();
			break;
		case CMD_CLOUD:
			gotoCloud();
			break;
		case CMD_MSG:
		    new MessageView(moreMainView).show();
		    break;
		}
	}

	private void gotoCloud()
	{
		// The work runs as a client task, whose `doTask` result is either a supported error code
		// or 0.
		moreMainView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback()
		{
			@Override
			public int doTask(ElementFactory pc, int action)
			{
				try
				{
					String url = pc.getRecordStore().getTag();
					int err = pc.getCount();
					// When the count is a supported code, that code becomes the task result and no
					// URL is opened.
					if (pc.isSupportedCode(err))
						return err;
					// the auto-login url grants access, so only its presence is logged
					Log.d(MoreView.TAG, "url=%s", url == null ? null : "***");
					if (url == null)
						url = "http://www.vendor.example";
					String browser = moreMainView.getContext().getClientSetModule().getSetDb().getString("browserPath", "");
					UiBuilder ui = moreMainView.getContext().getUiBuilder();
					// The external browser is used only off Android, with a non-empty path that
					// names an existing file; otherwise the UI builder opens the URL.
					if (!ui.isAndroid() && StringTool.isNotEmpty(browser) && new File(browser).isFile())
					{
						// start the configured browser directly, without a shell parsing the url
						Runtime.getRuntime().exec(new String[] { browser, url });
					} else
					{
						ui.openUrl(url);
					}
				} catch (Throwable e)
				{
					// Any failure, including a failed process start, is only logged, and the task
					// still returns 0.
					Log.e(MoreView.TAG, e);
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action)
			{
			}
		});
	}

}
