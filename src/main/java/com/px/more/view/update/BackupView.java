package com.px.more.view.update;

import unnamed.Clock;
import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import unnamed.VersionedObjectReader;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.ui.ViewItem;
import com.chen.util.IOTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据备份: the server's backups of the shop's data, newest first (at most ten are kept), the chosen
 * one's counts by kind beside them; a new backup is made after a confirm, and the chosen one is
 * restored in the parts ticked, after which the till logs in again. As unnamed.BackupPage and
 * RestoreDataTask in the newer version.
 */
public class BackupView implements BottomView, UpgradeTaskCallback, ClickListener {
	private static final int CMD_LOAD = 1;
	private static final int CMD_BACKUP = 2;
	private static final int CMD_RESTORE = 3;
	/** The parts a restore may take, each with its bits; parts sharing bits go together. */
	private static final String[] RESTORE_NAMES = { "菜品", "套餐", "菜品分类", "菜品二级分类", "原因备注", "用户", "用户组", "打印机", "打印模板",
			"打印模板图片", "付款方式", "折扣方案", "服务费", "特价菜", "分区", "桌台", "系统设置" };
	private static final int[] RESTORE_BITS = { 1, 1, 1, 1, 1, 2, 2, 16384, 32768, 65536, 64, 128, 256, 512, 1024, 1024, 6144 };

	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private TableView<BackupItemView, VersionedObjectReader> backupTable;
	private TableView<CountItemView, String[]> countTable;
	private ILabel titleLabel;
	private ILabel timeLabel;
	private ILabel totalLabel;
	private ILabel operatorLabel;
	private List<VersionedObjectReader> backups = new ArrayList<VersionedObjectReader>();
	private VersionedObjectReader selected;

	public BackupView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
	}

	public void show() {
		moreMainView.showBottomView(this);
		context.getClientTaskModule().addClientTask(this, CMD_LOAD);
	}

	@Override
	public String getTitle() {
		return "数据备份";
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showOn(IFrameLayout bottom) {
		final UiBuilder ui = context.getUiBuilder();
		final TextStyle font = ui.newScaleFont(14);
		final TextStyle bigFont = ui.newScaleFont(18);
		ILineLayout root = ui.newVerticalLineLayout();
		ILineLayout lists = ui.newLineLayout();

		ILineLayout left = ui.newVerticalLineLayout();
		left.setBackGroundColor(0xffe5e5f0);
		titleLabel = ui.newLabel("共有" + backups.size() + "个数据备份", bigFont);
		left.add(titleLabel, new LayoutParams().setScaleMargins(ui, 10, 8, 10, 8));
		List<ColumnInfo> backupColumns = new ArrayList<ColumnInfo>();
		backupColumns.add(new ColumnInfo("序号", 1, 0));
		backupColumns.add(new ColumnInfo("备份时间", 3, 0));
		backupColumns.add(new ColumnInfo("备份员", 2, 0));
		backupTable = new TableView<BackupItemView, VersionedObjectReader>(ui, new SimpleViewFactory<BackupItemView>(200, 60, 0, 0) {
			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(60);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public BackupItemView newView() {
				return new BackupItemView(ui, font);
			}
		}, font, backupColumns);
		left.add(backupTable.getView(), new LayoutParams(-1, 0).setWeight(1));
		lists.add(left.toJPanel(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 50, 0));

		ILineLayout right = ui.newVerticalLineLayout();
		List<ColumnInfo> countColumns = new ArrayList<ColumnInfo>();
		countColumns.add(new ColumnInfo("类型", 2, 0));
		countColumns.add(new ColumnInfo("数量", 1, 0));
		countTable = new TableView<CountItemView, String[]>(ui, new SimpleViewFactory<CountItemView>(200, 40, 0, 0) {
			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(40);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public CountItemView newView() {
				return new CountItemView(ui, bigFont);
			}
		}, bigFont, countColumns, 0xffe5e5f0, -1);
		right.add(countTable.getView(), new LayoutParams(-1, 0).setWeight(1));
		ILineLayout info = ui.newVerticalLineLayout();
		info.setBackGroundColor(-1);
		ILineLayout timeLine = ui.newLineLayout();
		timeLabel = ui.newLabel("", bigFont);
		totalLabel = ui.newLabel("", bigFont);
		timeLine.add(timeLabel, new LayoutParams(0, -2).setWeight(1));
		timeLine.add(totalLabel, new LayoutParams(-2, -2));
		info.add(timeLine, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 10));
		operatorLabel = ui.newLabel("", bigFont);
		info.add(operatorLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 20));
		right.add(info.toJPanel(), new LayoutParams(-1, -2));
		lists.add(right.toJPanel(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
		root.add(lists, new LayoutParams(-1, 0).setWeight(1));

		ILineLayout buttons = ui.newLineLayout();
		buttons.add(newButton(ui, "还原配置", CMD_RESTORE), new LayoutParams(ui, 200, 50));
		buttons.add(newButton(ui, "备份配置", CMD_BACKUP), new LayoutParams(ui, 200, 50).setScaleMargins(ui, 30, 0, 0, 0));
		root.add(buttons, new LayoutParams(-2, -2).setGravity(1).setScaleMargins(ui, 0, 20, 0, 20));
		bottom.add(root, new LayoutParams(-1, -1));
		showBackups();
	}

	private IView newButton(UiBuilder ui, String text, int id) {
		ColorPanel button = new ColorPanel(ui, text, ui.newScaleFont(20), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		button.setOnClickListener(this);
		return button.setId(id);
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		if (pc == null)
			return 0;
		// The authorisation the till holds goes with each request.
		context.getClientTaskModule().upgradePermission(pc);
		switch (action) {
		case CMD_LOAD: {
			VersionedObjectReader[] list = pc.getRecordStore().getPage(0, Integer.MAX_VALUE);
			int status = pc.getCount();
			if (pc.isSupportedCode(status))
				return status;
			if (status == 0) {
				List<VersionedObjectReader> items = new ArrayList<VersionedObjectReader>();
				if (list != null) {
					// The newest, last in the array, first.
					for (int i = list.length - 1; i >= 0; i--) {
						if (list[i] != null)
							items.add(list[i]);
					}
				}
				setBackups(items);
			} else {
				context.getMainViewModule().showToast("获取数据备份列表失败，" + ErrorMessages.getErrorMessage(status));
			}
			return 0;
		}
		case CMD_BACKUP: {
			VersionedObjectReader record = pc.getRecordStore().getLatest();
			int status = pc.getCount();
			if (pc.isSupportedCode(status))
				return status;
			if (status == 0) {
				context.getMainViewModule().showToast("备份数据成功");
				if (record != null) {
					// Ten are kept: the oldest goes when a new one comes.
					List<VersionedObjectReader> items = new ArrayList<VersionedObjectReader>(backups);
					items.add(0, record);
					while (items.size() > 10)
						items.remove(items.size() - 1);
					setBackups(items);
				}
			} else {
				context.getMainViewModule().showToast("备份数据失败，" + ErrorMessages.getErrorMessage(status));
			}
			return 0;
		}
		}
		return 0;
	}

	/** Shows the list with its first backup chosen, on the UI thread. */
	private void setBackups(final List<VersionedObjectReader> items) {
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				backups = items;
				selected = null;
				showBackups();
			}
		});
	}

	private void showBackups() {
		if (backupTable == null)
			return;
		titleLabel.setText("共有" + backups.size() + "个数据备份");
		backupTable.setDatas(backups);
		select(backups.isEmpty() ? null : backups.get(0));
	}

	/** The chosen backup's counts by kind, its age, total and operator. */
	void select(VersionedObjectReader backup) {
		selected = backup;
		List<String[]> rows = new ArrayList<String[]>();
		int total = 0;
		String time = "";
		String operator = "";
		if (backup != null) {
			boolean snack = context.getClientSetModule().getRSet().getSnack();
			addCount(rows, "菜品", backup.getFoodNum());
			addCount(rows, "套餐", backup.getComboNum());
			addCount(rows, "菜品分类", backup.getFoodTypeNum());
			addCount(rows, "菜品二级分类", backup.getFoodSecondCategoryNum());
			addCount(rows, "原因备注", backup.getDicNum());
			addCount(rows, "特价菜活动", backup.getFoodActivityNum());
			if (!snack) {
				addCount(rows, "分区", backup.getAreaNum());
				addCount(rows, "桌台", backup.getTableNum());
			}
			addCount(rows, "付款方式", backup.getPayMethodNum());
			addCount(rows, "折扣方案", backup.getDiscountNum());
			if (!snack)
				addCount(rows, "服务费", backup.getServiceChargeNum());
			addCount(rows, "用户", backup.getUserNum());
			addCount(rows, "用户组", backup.getUserGroupNum());
			addCount(rows, "打印机", backup.getPrinterNum());
			addCount(rows, "打印模板", backup.getPrintReceiptSettingNum());
			addCount(rows, "打印模板图片", backup.getPrintReceiptImageNum());
			for (String[] row : rows)
				total += Integer.parseInt(row[1]);
			operator = backup.getUserName();
			long age = Clock.now() - backup.getTime();
			time = age < 0 ? Clock.formatDuration(-age) + "后" : Clock.formatDuration(age) + "前";
		}
		timeLabel.setText("备份时间：" + time);
		totalLabel.setText("总数：" + total);
		operatorLabel.setText("备 份 员：" + (operator == null ? "" : operator));
		countTable.setDatas(rows);
		backupTable.updatePageView();
	}

	private static void addCount(List<String[]> rows, String name, int count) {
		rows.add(new String[] { name, String.valueOf(count) });
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_BACKUP:
			context.getMainViewModule().showConfirmDialog("备份数据", "确认要备份数据吗？", new ConfirmListener() {
				@Override
				public boolean onClicked(boolean ok) {
					if (ok)
						context.getClientTaskModule().addClientTask(BackupView.this, CMD_BACKUP);
					return true;
				}
			});
			break;
		case CMD_RESTORE:
			if (selected != null)
				showRestore(selected);
			break;
		}
	}

	/**
	 * 还原数据: the backup's time and operator and the parts to take (all ticked), then the restore
	 * of the ticked parts' bits.
	 */
	private void showRestore(final VersionedObjectReader backup) {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(18);
		ILineLayout view = ui.newVerticalLineLayout();
		view.setBackGroundColor(-1);
		view.add(ui.newLabel("还原数据", ui.newScaleFont(20)), new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 10, 0, 10));
		view.add(ui.newLabel("备份时间：" + Clock.formatDateTime(backup.getTime()), font), new LayoutParams().setScaleMargins(ui, 35, 0, 0, 0));
		view.add(ui.newLabel("备份员工：" + backup.getUserName(), font), new LayoutParams().setScaleMargins(ui, 35, 8, 0, 8));
		view.add(ui.newLabel("还原内容：", font), new LayoutParams().setScaleMargins(ui, 35, 0, 0, 8));
		boolean snack = context.getClientSetModule().getRSet().getSnack();
		final List<ICheckBox> boxes = new ArrayList<ICheckBox>();
		final List<Integer> bits = new ArrayList<Integer>();
		ILineLayout line = null;
		for (int i = 0; i < RESTORE_NAMES.length; i++) {
			String name = RESTORE_NAMES[i];
			// A snack shop has no service charge, areas or tables to choose.
			if (snack && ("服务费".equals(name) || "分区".equals(name) || "桌台".equals(name)))
				continue;
			if (boxes.size() % 4 == 0) {
				line = ui.newLineLayout();
				view.add(line, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 35, 0, 35, 0));
			}
			ICheckBox box = ui.newCheckBox(ui.scaleFont(20));
			box.setText(name);
			box.setFont(ui.newScaleFont(16));
			box.setChecked(true);
			line.add(box, new LayoutParams(0, -1).setWeight(1));
			boxes.add(box);
			bits.add(RESTORE_BITS[i]);
		}
		ILineLayout buttons = ui.newLineLayout();
		ColorPanel cancel = new ColorPanel(ui, "取消", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		ColorPanel ok = new ColorPanel(ui, "确定", font, new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		buttons.add(cancel.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 30, 0));
		buttons.add(ok.getView(), new LayoutParams(0, -1).setWeight(1));
		view.add(buttons, new LayoutParams(-1, ui.scaleFont(46)).setScaleMargins(ui, 35, 15, 35, 15));
		final IView dialog = view.toJPanel();
		cancel.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView v) {
				context.getMainViewModule().closeDialog(dialog);
			}
		});
		ok.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView v) {
				// Bits 16 and 32 are never asked for; every part's bits are set while ticked.
				long flags = -49L;
				for (int i = 0; i < boxes.size(); i++) {
					if (!boxes.get(i).isChecked())
						flags &= ~(long) bits.get(i);
				}
				for (int i = 0; i < boxes.size(); i++) {
					if (boxes.get(i).isChecked())
						flags |= bits.get(i);
				}
				restore(dialog, backup.getId(), flags);
			}
		});
		context.getMainViewModule().showDialog(dialog, new LayoutParams(ui.scaleFont(640), -2).setGravity(17), false, false);
	}

	private void restore(final IView dialog, final long backupId, final long flags) {
		final Runnable waiting = context.getMainViewModule().showWaiting(null, "数据还原中...");
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				int result = pc.getRecordStore().countInRange(backupId, flags);
				if (pc.isSupportedCode(result))
					return result;
				waiting.run();
				if (result == 0) {
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							context.getMainViewModule().closeDialog(dialog);
						}
					});
					context.getMainViewModule().showToast("还原数据成功！");
					// The till logs in again on the restored data.
					IOTool.safeSleep(1000L);
					context.getClientTaskModule().closeConnection();
					context.getLoginViewModule().showLoginView();
				} else {
					context.getMainViewModule().showToast("还原数据失败，" + ErrorMessages.getErrorMessage(result));
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
				waiting.run();
			}
		});
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		moreMainView.back();
	}

	@Override
	public void onClose() {
	}

	/** A backup's row: number, time, operator; the chosen one marked. */
	class BackupItemView implements ViewItem<VersionedObjectReader>, ClickListener {
		private final ILineLayout line;
		private final ILabel[] labels = new ILabel[3];
		private VersionedObjectReader data;

		BackupItemView(UiBuilder ui, TextStyle font) {
			line = ui.newLineLayout();
			int[] weights = { 1, 3, 2 };
			for (int i = 0; i < labels.length; i++) {
				labels[i] = ui.newLabel("", font);
				labels[i].setHorizontalAlignment(0);
				labels[i].setOnClickListener(this);
				line.add(labels[i], new LayoutParams(0, -1).setWeight(weights[i]).setGravity(16));
			}
			line.setOnClickListener(this);
		}

		@Override
		public IView getView() {
			return line;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void bindViewData(VersionedObjectReader backup) {
			data = backup;
			labels[0].setText(String.valueOf(backups.indexOf(backup) + 1));
			labels[1].setText(Clock.formatDateTime(backup.getTime()));
			labels[2].setText(backup.getUserName() == null ? "" : backup.getUserName());
			line.setBackGroundColor(backup == selected ? 0xfffa8c00 : 0xffe5e5f0);
		}

		@Override
		public VersionedObjectReader getViewData() {
			return data;
		}

		@Override
		public void onClick(IView v) {
			if (data != null && data != selected)
				select(data);
		}
	}

	/** A kind and its count in the chosen backup. */
	static class CountItemView implements ViewItem<String[]> {
		private final ILineLayout line;
		private final ILabel name;
		private final ILabel count;
		private String[] data;

		CountItemView(UiBuilder ui, TextStyle font) {
			line = ui.newLineLayout();
			name = ui.newLabel("", font);
			count = ui.newLabel("", font);
			count.setHorizontalAlignment(0);
			line.add(name, new LayoutParams(0, -1).setWeight(2).setGravity(16).setMargins(10, 0, 0, 0));
			line.add(count, new LayoutParams(0, -1).setWeight(1).setGravity(16));
		}

		@Override
		public IView getView() {
			return line;
		}

		@Override
		public void bindViewData(String[] row) {
			data = row;
			name.setText(row[0]);
			count.setText(row[1]);
		}

		@Override
		public String[] getViewData() {
			return data;
		}
	}
}
