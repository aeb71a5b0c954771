package com.px.more.view.update;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.RangeTimeInput;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理数据: the server's data of the chosen kinds in a period is cleared. Each kind is a check box
 * in its category (with a box that ticks the whole category); the ticked kinds make one mask, bit
 * n for kind n, which the record store clears with the checker's permission. After a clearing the
 * cashier logs in again. As unnamed.ClearDataView in the newer version.
 */
public class ClearDataView implements BottomView, UpgradeTaskCallback, ClickListener, ConfirmListener {
	private static final String TAG = "ClearDataView";
	/** The categories, each name followed by its kinds as {name, bit}. */
	private static final String[] CATEGORIES = { "配置数据", "用户数据", "账单数据", "更新数据", "日志数据", "团餐取餐" };
	private static final Object[][][] KINDS = {
			{ { "折扣信息", 10 }, { "付款方式", 11 }, { "字典信息", 9 }, { "系统配置", 24 }, { "IP过滤", 15 }, { "登录过滤", 16 } },
			{ { "用户信息", 5 }, { "用户组信息", 6 }, { "会员信息", 19 }, { "会员充值信息", 21 }, { "挂账账户信息", 23 } },
			{ { "历史账单", 1 }, { "云账单", 14 }, { "未结账单", 2 }, { "web点餐记录", 18 }, { "反结账单", 20 } },
			{ { "历史版本文件", 17 }, { "桌台信息", 3 }, { "菜品信息", 4 }, { "套餐信息", 25 } },
			{ { "操作记录", 0 }, { "云操作记录", 13 }, { "系统运行日志", 8 } },
			{ { "团餐取餐", 28 } } };

	private final MoreMainView moreMainView;
	private final SimplePreCheckTask task;
	private final ILineLayout view;
	private final List<ICheckBox> boxes = new ArrayList<ICheckBox>();
	private final List<Integer> bits = new ArrayList<Integer>();
	private RangeTimeInput rangeTimeInput;
	private int clearType;
	private Runnable waiting;

	public ClearDataView(MoreMainView moreMainView, SimplePreCheckTask task) {
		this.moreMainView = moreMainView;
		this.task = task;
		this.view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
		initView();
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "清理数据";
	}

	private void initView() {
		PxClientModuleManager context = moreMainView.getContext();
		UiBuilder ui = context.getUiBuilder();
		long now = System.currentTimeMillis();
		// From the start of today to a minute from now.
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), ui.newScaleFont(18), TimeTool.getTimesMorning(), now + 60000L);
		ILineLayout top = ui.newLineLayout();
		top.add(rangeTimeInput.getView(), new LayoutParams(16).setScaleMargins(ui, 0, 0, 20, 0));
		ColorPanel button = new ColorPanel(ui, "清理数据", ui.newScaleFont(22), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
		button.setOnClickListener(this);
		top.add(button.getView(), new LayoutParams(ui, 180, 46));
		view.add(top, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 20));
		// Two categories a row; an odd last one gets an empty right half.
		for (int i = 0; i < CATEGORIES.length; i += 2) {
			ILineLayout row = ui.newLineLayout();
			row.add(newCategory(ui, i), new LayoutParams(0, -1).setWeight(1));
			row.add(i + 1 < CATEGORIES.length ? newCategory(ui, i + 1) : ui.newFrameLayout(),
					new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 0, 0));
			view.add(row, new LayoutParams(-1, ui.scaleFont(160)).setScaleMargins(ui, 0, 10, 0, 0));
		}
	}

	/** A category: its name as a box ticking all of its kinds, then one box a kind, three a line. */
	@SuppressWarnings("deprecation")
	private IView newCategory(UiBuilder ui, int index) {
		TextStyle font = ui.newScaleFont(16);
		ILineLayout layout = ui.newVerticalLineLayout();
		layout.setBackGroundColor(0xFFDCDCFF);
		final ICheckBox all = ui.newCheckBox(ui.scaleFont(20));
		all.setText(CATEGORIES[index]);
		all.setFont(font);
		layout.add(all, new LayoutParams().setScaleMargins(ui, 10, 5, 0, 5));
		final List<ICheckBox> kinds = new ArrayList<ICheckBox>();
		ILineLayout line = null;
		for (int k = 0; k < KINDS[index].length; k++) {
			if (k % 3 == 0) {
				line = ui.newLineLayout();
				layout.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 0, 0));
			}
			ICheckBox box = ui.newCheckBox(ui.scaleFont(20));
			box.setText((String) KINDS[index][k][0]);
			box.setFont(font);
			line.add(box, new LayoutParams(0, -2).setWeight(1));
			kinds.add(box);
			boxes.add(box);
			bits.add((Integer) KINDS[index][k][1]);
		}
		all.setSelectChangeListener(new SelectChangeListener() {
			@Override
			public void onSelectChange(int id, int selectAction) {
				boolean checked = all.isChecked();
				for (ICheckBox box : kinds) {
					box.setChecked(checked);
				}
			}
		});
		return layout.toJPanel();
	}

	/** The ticked kinds' bits ORed together; 0 while none is ticked. */
	private int collectClearType() {
		int type = 0;
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.get(i).isChecked()) {
				type |= 1 << bits.get(i);
			}
		}
		Log.d(TAG, "clearType=%d", type);
		return type;
	}

	@Override
	public void onClick(IView v) {
		clearType = collectClearType();
		if (clearType == 0) {
			moreMainView.getContext().getMainViewModule().showToast("请选择要清除的数据类型！");
		} else {
			moreMainView.getContext().getMainViewModule().showConfirmDialog("清理数据确认", "确定要清理勾选数据类型？", this);
		}
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// The wait spinner is up before the task runs, which takes it down.
			waiting = moreMainView.getContext().getMainViewModule().showWaiting(null, "数据清理中...");
			moreMainView.getContext().getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int result = 0;
		if (pc != null) {
			try {
				task.upgradePermission(pc);
				result = pc.getRecordStore().countInRangeByType(rangeTimeInput.getStartTime(), rangeTimeInput.getEndTime(), clearType);
				if (pc.isSupportedCode(result))
					return result;
			} catch (Throwable e) {
				Log.e(TAG, e);
				result = 10004;
			}
			endWaiting();
			PxClientModuleManager context = moreMainView.getContext();
			if (result == 0) {
				context.getMainViewModule().showToast("清除数据成功！");
				// The cleared data may hold the cashier's own account: he logs in again.
				IOTool.safeSleep(2000L);
				context.getClientTaskModule().closeConnection();
				context.getLoginViewModule().showLoginView();
			} else {
				context.getMainViewModule().showToast("清除数据失败，" + ErrorMessages.getErrorMessage(result));
			}
		} else {
			endWaiting();
		}
		return result;
	}

	private void endWaiting() {
		if (waiting != null) {
			waiting.run();
			waiting = null;
		}
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		endWaiting();
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		bottom.add(view, new LayoutParams().setGravity(17));
	}

	@Override
	public void onClose() {
	}
}
