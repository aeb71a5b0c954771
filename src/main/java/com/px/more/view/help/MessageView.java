/*
 * Shows a message centre in the bottom area: a paged list whose first row is a locally built
 * feature-guide message, followed by messages fetched in a background task. showOn builds the
 * list, a count label and, off Android, page controls, then calls loadDatas. The task fetches the
 * messages and hands them back on the UI thread to run, which appends them to the shared list and
 * refreshes the rows and the count.
 */
package com.px.more.view.help;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.TimeTool;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.more.view.message.SingleMessageData;
import com.px.more.view.message.SingleMessageView;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageView implements BottomView {
	private static final String TAG = "MessageView";

	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private final UiBuilder ui;

	/**
	 * Built once per view and always placed first in the list; its URL sends clicks to the feature
	 * guide, and it starts out marked read.
	 */
	private final CesMessage appGuideMsg;
	private final List<SingleMessageData> datas;

	private ILabel msgNumLabel;

	private PageViewWithButton<SingleMessageView, SingleMessageData> msgList;

	public MessageView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
		this.ui = context.getUiBuilder();

		// 应用引导消息
		appGuideMsg = new CesMessage();
		appGuideMsg.setTime(TimeTool.parseDateTime(context.getClientRuntimeModule().getBuildTime()));
		String version = context.getClientRuntimeModule().getVersion();
		// Versions longer than five characters lose their last three characters, e.g. "5.2.1001"
		// (8 characters) becomes "5.2.1"; "5.2.1" itself is shown unchanged.
		appGuideMsg.setTitle(new StringBuilder().append("【新功能】餐饮管家V").append(version.length() > 5 ? version.substring(0, version.length() - 3) : version).append("版新功能指引~~").toString());
		appGuideMsg.setUrl(":appGuide");
		appGuideMsg.setRead(true);

		// Shared backing list for msgList; showOn adds the guide message and run appends fetched
		// messages to this same list.
		datas = new ArrayList<>(16);
	}

	@Override
	public String getTitle() {
		return "消息中心";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		// Each row spans the full width at a scaled height of 52, with a vertical gap of 12 and no
		// horizontal gap.
		ViewFactory factory = new ViewFactory() {
			@Override
			public int getItemWidth(int totalWidth, int pageSize) {
				return totalWidth;
			}

			@Override
			public int getItemHeight(int totalHeight, int pageSize) {
				return ui.scaleFont(52);
			}

			@Override
			public int getXMargin(int itemWidth) {
				return 0;
			}

			@Override
			public int getYMargin(int itemHeight) {
				return 12;
			}

			@Override
			public ViewItem newView() {
				return new SingleMessageView(context);
			}
		};
		msgList = new PageViewWithButton<>(ui, "", factory, true, 0, null);

		ILineLayout pageView = ui.newVerticalLineLayout();

		// 分页信息
		pageView.add(msgList.getView(), new LayoutParams(-1, 0).setWeight(1));
		datas.add(new SingleMessageData(moreMainView, appGuideMsg));
		msgList.setDatas(datas);

		IFrameLayout bottomLayout = ui.newFrameLayout();
		bottomLayout.add(msgNumLabel = ui.newLabel("共0条消息", ui.newScaleFont(14)));
		// Page info controls are created only off Android and are registered as the inner page
		// view's listener.
		if (!ui.isAndroid()) {
			PageInfoView pageInfoView = new PageInfoView(ui, msgList.getPageView().getPageView(), false, true, null, ui.scaleFont(90), ui.scaleFont(50), ui.scaleFont(50));
			msgList.getPageView().setPageViewListener(pageInfoView);

			bottomLayout.add(pageInfoView.getView(), new LayoutParams(1));
		}
		pageView.add(bottomLayout, new LayoutParams(-1, ui.scaleFont(100)));

		// 添加进去
		bottom.add(pageView, new LayoutParams(-1, -1).setScaleMargins(ui, 20, 0, 20, 0));

		// Called last because run, reached later from the task, uses msgList and msgNumLabel,
		// which are assigned above.
		loadDatas();
	}

	private void loadDatas() {
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(final ElementFactory pc) {
				final CesMessage[] msgs = pc.getAdminClient().listCesMsg();
				// When the fetched array has length zero, no UI update is queued, so the list
				// keeps only the guide message and the label keeps its initial text.
				if (ArrayTool.arrayLength(msgs) > 0) {
					// The fetch runs inside the task, but the list update is posted with
					// invokeLater so the widgets change on the UI thread.
					ui.invokeLater(new Runnable() {
						@Override
						public void run() {
							MessageView.this.run(msgs);
						}
					});
				}
			}
		});
	}

	@Override
	public void onClose() {
	}

	/** 显示消息 */
	public void show() {
		moreMainView.showBottomView(this);
	}

	/**
	 * Null entries are skipped, and the count includes the guide message, e.g. three fetched
	 * messages with one null give 1 + 2 = 3 and the label "共3条消息".
	 */
	private void run(CesMessage[] msgs) {
		int size = ArrayTool.arrayLength(msgs);
		if (size == 0) {
			return;
		}
		for (int i = 0; i < size; i++) {
			CesMessage msg = msgs[i];
			if (msg != null) {
				SingleMessageData data = new SingleMessageData(moreMainView, msg);
				datas.add(data);
			}
		}

		msgList.setDatas(datas);
		msgList.updatePageView();

		msgNumLabel.setText(new StringBuilder("共").append(datas.size()).append("条消息").toString());
	}
}
