/*
 * Builds and shows the shift-opening dialog, then submits the entered shift on a client task.
 * show() queues run() on the UI builder; run() lays out the form with device name, cashier, shift
 * selector, previous balance and imprest, and opens a ConfirmDialogView with this object as its
 * listener. On OK, onClicked shows a waiting indicator and queues doTask. doTask sends the
 * selected shift and the two amounts to startDuty and, on success, closes the dialog and hands
 * over to DutyMainView. The dialog, the fields and waitView are set by run and onClicked and then
 * read by doTask, so that order is required.
 */
package com.px.duty.view;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.Settings2;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import unnamed.DutyTime;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.ObjLabel;
import com.px.view.vip.VipTitleView;

public class StartDutyView implements ConfirmListener, Runnable, TaskHandler {
	private static final String TAG = "StartDutyView";

	private final PxClientModuleManager context;
	private final DutyMainView dutyMainView;
	/**
	 * Created in run(); stays null until then, which is why close() checks it.
	 */
	private ConfirmDialogView dialog;
	private ValidateInput preMoney;
	private ValidateInput imprestMoney;	// 备用金
	/**
	 * Runnable returned by showWaiting in onClicked; doTask runs it on every outcome: success,
	 * error code or thrown exception.
	 */
	private Runnable waitView;
	/**
	 * Holds the names of the non-null DutyTime entries from settings, filled by initDutyTime.
	 */
	private CComboBox<ObjLabel<String>, String> dutyTime;

	public StartDutyView(PxClientModuleManager context,
			DutyMainView dutyMainView) {
		this.context = context;
		this.dutyMainView = dutyMainView;
	}

	public void show() {
		context.getUiBuilder().invokeLater(this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			this.waitView = context.getMainViewModule().showWaiting("",
					"开班中...");
			context.getClientTaskModule().addClientTask(this);
			return false;
		}
		return true;
	}

	/**
	 * Fills the shift combo and preselects the shift whose range, inclusive at both ends, contains
	 * the current time offset. If the settings or the shift array is null, the combo stays empty
	 * and nothing is selected. When several shifts match, the last one wins because index is
	 * overwritten on each match.
	 */
	private void initDutyTime() {
		Settings2 rset = context.getClientSetModule().getRSet();
		if (rset == null) {
			return;
		}
		DutyTime[] dts = rset.getDutyTimes();
		if (dts == null) {
			return;
		}
		int index = -1;
		long t = TimeTool.getTimeOff(TimeTool.currentTimeMillis());
		for (int i = 0; i < dts.length; i++) {
			DutyTime dt = dts[i];
			if (dt == null) {
				continue;
			}
			dutyTime.add(dt.getName());
			if (t >= dt.getStartTime() && t <= dt.getEndTime()) {
				// Uses the combo size rather than i so skipped null entries do not shift the
				// index: with [null, A, B] and B matching, index is 1, not 2.
				index = dutyTime.getDatas().size() - 1;
			}
		}
		if (index >= 0) {
			dutyTime.setSelectedIndex(index);
		}
	}

	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		TextStyle font = ui.newScaleFont(18);
		String userName = context.getClientSetModule().getCurrentUserName();
		ILabel timeLabel = ui.newLabel("", font);
		timeLabel.setCursor(12);
		this.dutyTime = new CComboBox<ObjLabel<String>, String>(context
				.getMainViewModule(), new StringComboViewFactory(ui, font),
				timeLabel, 5);
		// Clicking the label opens the combo's choices.
		timeLabel.setOnClickListener(dutyTime);
		// Must follow the combo's construction, since it adds items to it.
		initDutyTime();
		this.preMoney = new ValidateInput(ui, font, 20, ValidateInput
				.newTextField(ui, font, false));
		this.imprestMoney = new ValidateInput(ui, font, 20, ValidateInput
				.newTextField(ui, font, false));
		this.preMoney.setEditFilter(new NumEditFilter(2, 0, Integer.MAX_VALUE));
		this.imprestMoney.setEditFilter(new NumEditFilter(2, 0,
				Integer.MAX_VALUE));
		// The label column width comes from the widest caption plus 8, so all five rows line up.
		int titleWidth = 8
				+ ui.newLabel("设备名称", font).getExpectedSize().width;
		// Shared by all five rows: height scaled from 50 and a scaled top margin of 10.
		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50))
				.setScaleMargins(ui, 0, 10, 0, 0);
		center.add(VipTitleView.newInputLine(ui, font, "设备名称", false,
				titleWidth, 20, ui.newLabel(context.getClientSetModule()
						.getDevName(), font)), lp);
		center.add(VipTitleView.newInputLine(ui, font, "收银员", false,
				titleWidth, 20, ui.newLabel(userName, font)), lp);
		center.add(VipTitleView.newInputLine(ui, font, "班次", false, titleWidth,
				20, dutyTime.getView()), lp);
		center.add(VipTitleView.newInputLine(ui, font, "前班余额", false,
				titleWidth, 20, preMoney.getView()), lp);
		center.add(VipTitleView.newInputLine(ui, font, "备用金", false, titleWidth,
				20, imprestMoney.getView()), lp);
		int margin = 80;
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin,
				0, margin, 0));
		this.dialog = new ConfirmDialogView(context.getMainViewModule(), "开班",
				view.toJPanel());
		this.dialog.setScalexMargin(40).setHaveCloseButton(true).showScale(500,
				this);
	}

	@Override
	public void doTask(ElementFactory pc) {
		try {
			String time = dutyTime.getSelected();
			double preMoney = NumTool.atod(this.preMoney.getText());
			double imprestMoney = NumTool.atod(this.imprestMoney.getText());
			int err = pc.getServiceClient().startDuty("", time, preMoney,
					imprestMoney);
			if (err != 0) {
				this.waitView.run();
				context.getMainViewModule().showToast(
						"开班失败，" + ErrorMessages.getErrorMessage(err));
			} else {
				this.waitView.run();
				dialog.close();
				dutyMainView.setNeedCheck(false);
				dutyMainView.getDutyOnStartDutyEnd(pc);
			}
		} catch (Throwable err) {
			Log.e(TAG, err);
			waitView.run();
			context.getMainViewModule().showToast("开班失败");
		}

	}

	/**
	 * Does nothing if run() has not built the dialog yet.
	 */
	public void close() {
		if (dialog != null) {
			dialog.close();
		}
	}

}
