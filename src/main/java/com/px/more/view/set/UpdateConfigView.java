package com.px.more.view.set;

import unnamed.Color;
import unnamed.TextStyle;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

/**
 * 服务器配置: the cloud server address, the upload interval, the user name and the password of the
 * server's cloud account (as unnamed.ServerConfigView in the newer version). Work runs as client
 * tasks: CMD_LOAD loads, CMD_SAVE saves and CMD_UPLOAD uploads, each with the permission the
 * checker obtained.
 */
public class UpdateConfigView implements BottomView, UpgradeTaskCallback, ClickListener {
	private static final int CMD_LOAD = 1;
	private static final int CMD_SAVE = 2;
	private static final int CMD_UPLOAD = 3;
	private final MoreMainView moreMainView;
	private final SimplePreCheckTask task;
	private final ILineLayout view;
	private ValidateInput serverInput;
	private ValidateInput intervalInput;
	private ValidateInput userInput;
	private ValidateInput passwordInput;
	/** The user name last loaded, so a save under another name sends the cashier back to login. */
	private String lastUser = "";

	public UpdateConfigView(MoreMainView moreMainView, SimplePreCheckTask task) {
		this.moreMainView = moreMainView;
		this.task = task;
		this.view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
		// The fields are built before the load is queued, since the load writes into them.
		initView();
		moreMainView.getContext().getClientTaskModule().addClientTask(this, CMD_LOAD);
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "服务器配置";
	}

	private void initView() {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		serverInput = addInput("云端服务器地址：", false, new LengthEditFilter(32));
		intervalInput = addInput("数据上传间隔(秒)：", false, new NumEditFilter(0, 0.0, 600.0));
		userInput = addInput("用户名：", false, new LengthEditFilter(32));
		passwordInput = addInput("密　码：", true, new LengthEditFilter(16));

		ILineLayout line = ui.newLineLayout();
		ILineLayout buttons = ui.newLineLayout();
		ColorPanel save = new ColorPanel(ui, "保存设置", ui.newScaleFont(16), new Color(-10134681), new Color(-29696), Color.WHITE, Color.WHITE);
		ColorPanel upload = new ColorPanel(ui, "上传数据", ui.newScaleFont(16), new Color(-10134681), new Color(-29696), Color.WHITE, Color.WHITE);
		save.setOnClickListener(this);
		upload.setOnClickListener(this);
		buttons.add(save.setId(CMD_SAVE), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 60, 0));
		buttons.add(upload.setId(CMD_UPLOAD), new LayoutParams(0, -1).setWeight(1));
		// The empty weight-1 part and the weight-2 buttons repeat the label/input split of the rows,
		// so the buttons stand under the inputs.
		line.add(ui.newFrameLayout(), new LayoutParams(0, -1).setWeight(1));
		line.add(buttons, new LayoutParams(0, -1).setWeight(2).setScaleMargins(ui, 5, 0, 0, 0));
		view.add(line, new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 40, 0, 130));
	}

	private ValidateInput addInput(String text, boolean password, EditFilter filter) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		TextStyle font = ui.newScaleFont(18);
		ValidateInput ret = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, password));
		ret.setEditFilter(filter);
		ILineLayout line = ui.newLineLayout();
		ILabel label = ui.newLabel(text, ui.newScaleFont(16));
		label.setHorizontalAlignment(4);
		line.add(label, new LayoutParams().setWeight(1).setGravity(16));
		line.add(ret.getView(), new LayoutParams(ui, 0, 50).setWeight(2).setScaleMargins(ui, 5, 0, 0, 0));
		view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 20));
		return ret;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		switch (action) {
		case CMD_LOAD:
			return loadSet(pc);
		case CMD_SAVE:
			return saveSet(pc);
		case CMD_UPLOAD:
			return uploadData(pc);
		}
		return 0;
	}

	/**
	 * The settings come in order: address, interval in milliseconds, user name, password; a shorter
	 * array leaves the later fields as they are. The interval is shown in seconds.
	 */
	private int loadSet(ElementFactory pc) {
		if (pc != null) {
			task.upgradePermission(pc);
			final String[] set = pc.getRecordStore().getNames();
			if (set != null) {
				moreMainView.getContext().getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						int length = set.length;
						if (length > 0)
							serverInput.setText(set[0]);
						if (length > 1)
							intervalInput.setText(String.valueOf(NumTool.atol(set[1]) / 1000L));
						if (length > 2)
							userInput.setText(lastUser = set[2]);
						if (length > 3)
							passwordInput.setText(set[3]);
					}
				});
			}
			return pc.getCount();
		}
		return 0;
	}

	private int saveSet(ElementFactory pc) {
		if (pc != null) {
			PxClientModuleManager context = moreMainView.getContext();
			String user = userInput.getText();
			task.upgradePermission(pc);
			int err = pc.getRecordStore().addEntry(serverInput.getText(), 1000L * NumTool.atol(intervalInput.getText()), user, passwordInput.getText());
			if (pc.isSupportedCode(err))
				return err;
			context.getMainViewModule().showToast(err == 0 ? "修改成功" : "修改失败，" + ErrorMessages.getErrorMessage(err));
			// A new account name takes effect at the next login: after the toast, back to the login
			// screen.
			if (err == 0 && !user.equals(lastUser)) {
				IOTool.safeSleep(1900L);
				context.getClientTaskModule().closeConnection();
				context.getLoginViewModule().showLoginView();
			}
		}
		return 0;
	}

	private int uploadData(ElementFactory pc) {
		if (pc != null) {
			task.upgradePermission(pc);
			int err = pc.getRecordStore().getFlags();
			if (pc.isSupportedCode(err))
				return err;
			moreMainView.getContext().getMainViewModule().showToast(err == 0 ? "上传数据成功" : "上传数据失败，" + ErrorMessages.getErrorMessage(err));
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public void onClick(IView view) {
		moreMainView.getContext().getClientTaskModule().addClientTask(this, view.getId());
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		bottom.add(view, new LayoutParams(ui.scaleFont(600), -2).setGravity(17));
	}

	@Override
	public void onClose() {
	}
}
