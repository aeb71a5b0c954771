package com.px.bill.view.right.dialog.groupon;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;

import unnamed.ElementFactory;
import unnamed.FoodCheckRecord;
import unnamed.GrouponCheckResult;
import unnamed.UpgradeTaskCallback;
import unnamed.UseGrouponResult;

/**
 * 团购券验证: a groupon code that the check found, with what it is worth, and how many of it to
 * use. Confirmed, the groupons are used online through the checker; the codes used then go to
 * CancelGrouponView, which stores them on the bill (the older form of unnamed.UseGrouponView).
 * run() shows it, so it can be posted to the UI thread.
 */
public class UseGrouponView implements ConfirmListener, Runnable {

	private static final String TAG = "UseGrouponView";
	private final IGrouponContext grouponContext;
	private final GrouponCheckResult result;
	private final String code;
	private ITextField numInput;
	private ConfirmDialogView dialog;

	public UseGrouponView(IGrouponContext grouponContext, GrouponCheckResult result, String code) {
		this.grouponContext = grouponContext;
		this.result = result;
		this.code = code;
	}

	@Override
	public void run() {
		show();
	}

	public void show() {
		Log.d(TAG, "show UseGrouponView %s", result);
		UiBuilder ui = grouponContext.getContext().getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		ILabel codeLabel = ui.newLabel(code, ui.newScaleFont(26));
		view.add(codeLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 20, 0));
		view.add(ui.newScaleLabel("查询成功", new Color(0xfff08914), 28), new LayoutParams(1).setScaleMargins(ui, 0, 15, 0, 15));
		String tips = result.getGrouponInfo() != null ? result.getGrouponInfo().getMessage() : "";
		if (StringTool.isNotEmpty(tips)) {
			ILabel tipLabel = ui.newLabel(tips, ui.newScaleFont(15));
			tipLabel.setForeground(new Color(0xffff6a41));
			view.add(tipLabel, new LayoutParams(1).setScaleMargins(ui, 0, 0, 0, 10));
		}
		addLine(ui, view, "券名称：", result.getDesc());
		addLine(ui, view, "面　值：", "￥" + NumTool.floatString(result.getValue()));
		if (StringTool.isNotEmpty(result.getTime())) {
			addLine(ui, view, "有效期：", result.getTime());
		}
		ILineLayout numLine = ui.newLineLayout();
		numLine.add(ui.newLabel("消费张数：", ui.newScaleFont(20)), new LayoutParams().setGravity(16));
		numInput = ui.newTextField("1", "");
		numInput.setEmptyBackGround(true);
		numInput.setFont(ui.newScaleFont(20));
		NumInput numInputView = new NumInput(ui, numInput, new LayoutParams(0, -1).setWeight(1), true, ui.scaleFont(40), 1);
		numInputView.setMinValue(1);
		numInputView.setMaxValue(getMaxNum());
		numLine.add(numInputView.getView(), new LayoutParams(ui, 240, 50).setScaleMargins(ui, 20, 0, 0, 0));
		view.add(numLine, new LayoutParams(-2, -2).setGravity(1).setScaleMargins(ui, 0, 20, 0, 10));
		view.add(ui.newScaleLabel("（只有确认消费后，才能真正消费，验证后不可撤销）", new Color(0xfff08914), 14),
				new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 10));
		dialog = new ConfirmDialogView(grouponContext.getContext().getMainViewModule(), "团购券验证", view)
				.setHaveCloseButton(true).setButton("取消", "确认消费");
		dialog.showScale(540, 520, this);
	}

	private static void addLine(UiBuilder ui, ILineLayout view, String name, String value) {
		ILineLayout line = ui.newLineLayout();
		line.add(ui.newLabel(name, ui.newScaleFont(18)));
		line.add(ui.newLabel(value == null ? "" : value, ui.newScaleFont(18)));
		view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 60, 5, 20, 0));
	}

	/** As many as the code holds, at most what the bill can still take; at least one. */
	private int getMaxNum() {
		int max = grouponContext.getMaxNum();
		if (result.getNum() > 0 && (max <= 0 || result.getNum() < max)) {
			max = result.getNum();
		}
		return Math.max(1, max);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (!ok) {
			return true;
		}
		final PxClientModuleManager context = grouponContext.getContext();
		final int num = NumTool.atoi(numInput.getText());
		if (num < 1) {
			context.getMainViewModule().showMessage("券消费张数需大于0！");
			return false;
		}
		final Runnable waitView = context.getMainViewModule().showWaiting(null, "券消费中...");
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public void onCancelUpgradePermission(int reason) {
				waitView.run();
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				UseGrouponResult used = null;
				try {
					FoodCheckRecord info = grouponContext.getGrouponInfo();
					used = grouponContext.getChecker().openStream(info.getCheckType(), grouponContext.getGrouponCheckArg(), code,
							num, grouponContext.getBillId(), grouponContext.getEId(), grouponContext.getEName());
					Log.d(TAG, "result = %s", used);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				waitView.run();
				if (used == null || !used.isSuccess()) {
					context.getMainViewModule().showMessage("券消费失败，" + (used == null ? "未知错误" : used.getMessage()));
				} else {
					final com.px.db.groupon.UseGrouponResult codes = new com.px.db.groupon.UseGrouponResult();
					codes.setSuccess(true);
					codes.setMessage(used.getMessage());
					codes.setCouponCodes(used.getCouponCodes());
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							dialog.close();
							new CancelGrouponView(grouponContext, codes).show();
						}
					});
				}
				return 0;
			}
		});
		return false;
	}
}
