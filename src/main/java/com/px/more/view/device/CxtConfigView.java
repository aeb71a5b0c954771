package com.px.more.view.device;

import unnamed.Color;
import unnamed.CxtSet;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TaskHandler;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.IFileChooser;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FileChooserListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import com.px.client.db.SimplePreCheckTask;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

import java.io.File;

/**
 * 厨信通: the kitchen messenger's settings kept by the server: its program folder and whether
 * orders use it. The settings are loaded with the checker's permission; a new folder is saved and
 * the server reconnects to it, a switch is saved when it changes. As unnamed.SettingsView in the
 * newer version.
 */
public class CxtConfigView implements BottomView, SelectChangeListener, Runnable, UpgradeTaskCallback, ClickListener, FileChooserListener {
	private static final String TAG = "CxtConfigView";
	private static final int CMD_ENABLE = 1;
	private static final int CMD_DISABLE = 2;
	private static final int CMD_LOAD = 3;
	private static final int CMD_SELECT_PATH = 6;
	private final MoreMainView moreMainView;
	private final SimplePreCheckTask task;
	private final ILineLayout view;
	private CxtSet config;
	private ITextField pathInput;
	private SelectButton enableButton;
	private SelectButton disableButton;
	private SelectButtonGroup group;

	public CxtConfigView(MoreMainView moreMainView, SimplePreCheckTask task) {
		this.moreMainView = moreMainView;
		this.task = task;
		this.view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
		initView();
		moreMainView.getContext().getClientTaskModule().addClientTask(this, CMD_LOAD);
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "厨信通";
	}

	private void initView() {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		TextStyle font = ui.newScaleFont(16);
		LayoutParams lp = new LayoutParams(-2, ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0).setGravity(1);

		ILineLayout pathLine = ui.newLineLayout();
		pathLine.add(ui.newLabel("厨信通路径", font), new LayoutParams(ui, 82, -2).setGravity(16));
		IFrameLayout border = ui.newFrameLayout();
		border.setBackGroundColor(-855638017);
		pathInput = ui.newTextField("");
		pathInput.setFont(font);
		border.add(pathInput, new LayoutParams(-1, -1).setScaleMargins(ui, 3, 1, 0, 1));
		pathLine.add(border.toJPanel(), new LayoutParams(ui.scaleFont(200), -1));
		ColorPanel select = new ColorPanel(ui, "选择文件夹", ui.newScaleFont(15), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		select.setOnClickListener(this);
		pathLine.add(select.setId(CMD_SELECT_PATH), new LayoutParams(ui.scaleFont(120), -1));
		view.add(pathLine, lp);

		ILineLayout switchLine = ui.newLineLayout();
		switchLine.add(ui.newLabel("点菜时是否启用厨信通", font), new LayoutParams(ui, 180, -2).setScaleMargins(ui, 0, 20, 0, 0).setGravity(16));
		int width = ui.scaleFont(160);
		enableButton = new SelectButton(ui, new Color(-1209085), "启用", CMD_ENABLE, -2171160, ui.getDefaultLabelColor());
		disableButton = new SelectButton(ui, new Color(-1209085), "停用", CMD_DISABLE, -2171160, ui.getDefaultLabelColor());
		switchLine.add(enableButton.getView(), new LayoutParams(width, -1).setScaleMargins(ui, 0, 0, 30, 0));
		switchLine.add(disableButton.getView(), new LayoutParams(width, -1));
		view.add(switchLine, lp);
	}

	/** The loaded state selected without a change being told, then the switches report changes. */
	@Override
	public void run() {
		CxtSet set = config;
		if (set == null)
			return;
		group = new SelectButtonGroup();
		group.addButton(set.isEnable() ? enableButton : disableButton);
		group.addButton(set.isEnable() ? disableButton : enableButton);
		group.setSelectChangeListener(this);
		pathInput.setText(set.getExePath());
		view.doLayout();
	}

	@Override
	public void onSelectChange(int id, int action) {
		Log.d(TAG, "onSelectChange selectAction =%s", action);
		switch (action) {
		case CMD_ENABLE:
			saveEnable(true);
			break;
		case CMD_DISABLE:
			saveEnable(false);
			break;
		}
	}

	private void saveEnable(boolean enable) {
		CxtSet set = config;
		if (set != null && set.isEnable() != enable) {
			// A switch clears the state text the server keeps.
			set.setEnable(enable);
			set.setStateInfo("");
			save(set);
		}
	}

	@Override
	public void onClick(IView v) {
		if (v.getId() == CMD_SELECT_PATH) {
			moreMainView.getContext().getUiBuilder().newFileChooser().selectDir(true, this);
		}
	}

	/** A new folder is saved and the server reconnects to the messenger there. */
	@Override
	public void onFileChooseEnd(File dir) {
		final CxtSet set = config;
		if (dir == null || !dir.isDirectory() || set == null)
			return;
		final String path = dir.getAbsolutePath();
		if (!path.equals(set.getExePath())) {
			set.setExePath(path);
			moreMainView.getContext().getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					pathInput.setText(path);
				}
			});
			save(set);
			reconnect();
		}
	}

	private void save(final CxtSet set) {
		moreMainView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				try {
					int ret = pc.getSelectableList().indexOf(set);
					if (pc.isSupportedCode(ret))
						return ret;
					if (ret != 0) {
						Log.i(TAG, "保存数据失败！%s", ErrorMessages.getErrorMessage(ret));
						moreMainView.getContext().getMainViewModule().showToast("保存失败，" + ErrorMessages.getErrorMessage(ret));
					}
				} catch (Exception e) {
					Log.e(TAG, e);
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}

	private void reconnect() {
		moreMainView.getContext().getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				if (pc != null) {
					int ret = pc.getSelectableList().getCount7();
					Log.i(TAG, "厨信通 重新连接 %s", ret == 0 ? "成功" : ErrorMessages.getErrorMessage(ret));
				}
			}
		});
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		if (action == CMD_LOAD && pc != null) {
			task.upgradePermission(pc);
			config = pc.getSelectableList().getItemData();
			int ret = pc.getCount();
			if (pc.isSupportedCode(ret))
				return ret;
			moreMainView.getContext().getUiBuilder().invokeLater(this);
			return pc.getCount();
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		ILineLayout root = ui.newVerticalLineLayout();
		IFrameLayout header = ui.newFrameLayout();
		header.setBackGroundColor(-729918);
		ILabel title = ui.newLabel("厨信通", ui.newScaleFont(16));
		header.add(title, new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0).setGravity(16));
		root.add(header.toJPanel(), new LayoutParams(ui, -1, 84));
		root.add(view, new LayoutParams(-1, -2));
		bottom.add(root, new LayoutParams(-1, -1));
	}

	@Override
	public void onClose() {
	}
}
