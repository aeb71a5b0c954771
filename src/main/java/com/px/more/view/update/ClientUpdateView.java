package com.px.more.view.update;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

/**
 * 程序更新: this till's version beside the newest one the cloud offers for it (asked through the
 * server) with what it changes; an online or a forced update is started only when the newest
 * differs from this one. As unnamed.ClientUpdateView2 in the newer version.
 */
public class ClientUpdateView implements BottomView, UpgradeTaskCallback, ClickListener, Runnable {
	private static final String TAG = "ClientUpdateView";
	private static final int CMD_ONLINE = 2;
	private static final int CMD_FORCE = 3;
	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private final ILineLayout view;
	private ILabel latestLabel;
	private ILabel descLabel;
	/** The newest version the cloud offers; null while unknown or when there is none. */
	private volatile String netVersion;
	private String latestText = "获取中...";
	private String description = "";

	public ClientUpdateView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
		this.view = context.getUiBuilder().newVerticalLineLayout();
		initView();
		run();
		context.getClientTaskModule().addClientTask(this);
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "程序更新";
	}

	private void initView() {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(18);
		view.add(ui.newLabel("当前版本号：" + context.getClientRuntimeModule().getVersion(), font), new LayoutParams(-1, -2));
		latestLabel = ui.newLabel(" ", font);
		view.add(latestLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 20));
		ILineLayout descLine = ui.newLineLayout();
		descLine.add(ui.newLabel("更 新 内 容：", font));
		descLabel = ui.newTextArea();
		descLabel.setFont(font);
		descLine.add(descLabel, new LayoutParams(-2, -1).setWeight(1));
		view.add(descLine, new LayoutParams(-1, -2).setWeight(1));
		ILineLayout buttons = ui.newLineLayout();
		TextStyle buttonFont = ui.newScaleFont(20);
		ColorPanel online = new ColorPanel(ui, "在线更新", buttonFont, new Color(0xff655b67), new Color(0xffff8c00), Color.WHITE, Color.WHITE);
		ColorPanel force = new ColorPanel(ui, "强制更新", buttonFont, new Color(0xff655b67), new Color(0xffff8c00), Color.WHITE, Color.WHITE);
		online.setOnClickListener(this);
		force.setOnClickListener(this);
		buttons.add(online.setId(CMD_ONLINE), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 60, 0));
		buttons.add(force.setId(CMD_FORCE), new LayoutParams(0, -1).setWeight(1));
		view.add(buttons, new LayoutParams(ui, 500, 55).setScaleMargins(ui, 0, 20, 0, 10).setGravity(1));
	}

	/** The cloud's newest version of this till's program (7 on Android, 5 elsewhere), with its description. */
	@Override
	public int doTask(ElementFactory pc, int action) {
		boolean android = context.getUiBuilder().isAndroid();
		String[] info = pc.getUpdateClient().getNetVersionInfo(android ? 7 : 5, 1, android ? "android" : "j2se");
		int err = pc.getCount();
		if (pc.isSupportedCode(err))
			return err;
		Log.d(TAG, "netVersionInfo=%s", StringTool.stringArrayToString(info));
		if (err != 0) {
			netVersion = null;
			latestText = ErrorMessages.getErrorMessage(err);
			description = "";
		} else if (info != null && info.length > 0 && StringTool.isNotEmpty(info[0])) {
			netVersion = info[0];
			latestText = info[0];
			// An empty description shows as "无".
			description = info.length > 4 && StringTool.isNotEmpty(info[4]) ? info[4] : "无";
		} else {
			netVersion = null;
			latestText = "无更新版本";
			description = "";
		}
		context.getUiBuilder().invokeLater(this);
		return 0;
	}

	@Override
	public void run() {
		latestLabel.setText("最新版本号：" + latestText);
		descLabel.setText(description);
		view.doLayout();
	}

	@Override
	public void onClick(IView v) {
		String version = netVersion;
		if (version != null && !version.equals(context.getClientRuntimeModule().getVersion())) {
			new ClientUpdateProcessView(context, v.getId() == CMD_FORCE).show();
		} else {
			context.getMainViewModule().showToast("已是最新版本，无需重复更新");
		}
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = context.getUiBuilder();
		bottom.add(view, new LayoutParams(ui, 700, 600).setGravity(17));
	}

	@Override
	public void onClose() {
	}
}
