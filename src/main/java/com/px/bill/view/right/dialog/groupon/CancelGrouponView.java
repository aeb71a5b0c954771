/*
 * Shows the result of a groupon code check as a dialog with a scrollable list of the consumed
 * codes, and lets the operator either finish or revoke single codes. Finishing queues a client
 * task that stores all remaining codes as one payment item on the bill, then closes the dialog and
 * recalculates. Revoking runs the checker on a worker thread, then moves back to the UI thread to
 * drop the code, renumber the rows and refresh the count. If the last code is revoked, the dialog
 * closes and a new query dialog opens. show must run first, because it creates the dialog, the
 * list, the count label and the datas list that the other methods share.
 */
package com.px.bill.view.right.dialog.groupon;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import unnamed.ConsumeResult;
import com.px.db.groupon.UseGrouponResult;
import unnamed.PayOrderItem;
import unnamed.FoodCheckRecord;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the row factory and sizer for the paged list, as the dialog's confirm listener, and as a
 * Runnable so that show can be posted to another thread.
 */
public class CancelGrouponView implements ViewFactory<MGrouponView>, ConfirmListener, ClickListener, Runnable {
	private final static String TAG = "CancelGrouponView";
	private ConfirmDialogView dialog;

	private final IGrouponContext grouponContext;
	private final UiBuilder ui;

	private List<MGrouponData> datas;
	private final UseGrouponResult useResult;
	private PageViewWithButton<MGrouponView, MGrouponData> grouponsView;
	private final boolean canCancel;
	private ILabel numLabel;

	public CancelGrouponView(IGrouponContext grouponContext, UseGrouponResult result) {
		this.grouponContext = grouponContext;
		this.useResult = result;
		// Read once here and handed to every row view made by newView.
		canCancel = grouponContext.canCancel();
		ui = grouponContext.getContext().getUiBuilder();
	}

	public void show() {
		Log.d(TAG, "show CancelGrouponView %s", useResult);
		ILayout center = ui.newVerticalLineLayout();

		ILayout okImg = ui.newFrameLayout();
		okImg.setBackImageRepeat(false);
		okImg.setBackGroundImage("/img/bill/ok.png");
		center.add(okImg.toJPanel(), new LayoutParams(ui, 43, 43).setGravity(1).setScaleMargins(ui, 0, 15, 0, 0));

		ILayout line = ui.newLineLayout();
		// The label is kept so that onCancelUseGrouponOk can rewrite it. It starts from the count
		// in the result and later shows the number of remaining codes.
		line.add(numLabel = ui.newScaleLabel(String.valueOf(useResult.getCount()), new Color(0xFFF08914), 28), new LayoutParams(16).setScaleMargins(ui, 0, 0, 0, 0));
		line.add(ui.newScaleLabel("张券消费成功", ui.getDefaultLabelColor(), 28), new LayoutParams(16).setScaleMargins(ui, 5, 0, 0, 0));
		center.add(line, new LayoutParams(1).setScaleMargins(ui, 0, 15, 0, 20));

		grouponsView = new PageViewWithButton<MGrouponView, MGrouponData>(ui, "", this, true, 0, new LayoutParams(0, 0));
		// This same list object is changed in place by onCancelUseGrouponOk and read by onClicked,
		// so it is the single record of which codes are still consumed.
		grouponsView.setDatas(datas = getDatas(useResult));
		grouponsView.getView().addMouseWheelListener(new PageMouseWhellListener(grouponsView.getPageView()));
		center.add(grouponsView.getView().toJPanel(), new LayoutParams(ui, -1, 256).setScaleMargins(ui, 10, 0, 10, 0));

		ILayout main = ui.newFrameLayout();

		main.add(center.toJPanel(), new LayoutParams(ui, 520, -2).setGravity(17));

		dialog = new ConfirmDialogView(grouponContext.getContext().getMainViewModule(), "团购券验证", main.toJPanel()) {

			@Override
			protected void addButtons(UiBuilder ui, ILayout mainView) {
				// Inside this anonymous class `this` is the dialog, so the dialog, not this class,
				// listens to the 完成 button.
				IView confirmButton = newButton(ui, "/img/pay_yes.png", "完成", ui.newScaleFont(24), Color.WHITE, 2);
				confirmButton.setId(2);
				confirmButton.setOnClickListener(this);
				mainView.add(confirmButton, new LayoutParams(ui, -1, 60).setScaleMargins(ui, 40, 0, 30, 40));

			}

		}.setHaveSplitLine(false);

		dialog.showScale(600, this);
		grouponsView.updatePageView();

	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			final PxClientModuleManager context = grouponContext.getContext();
			final Runnable waitView = context.getMainViewModule().showWaiting(null, "券存储中...");
			// Every remaining code goes into one PayOrderItem. With a unit value of 50 and codes "a", "b",
			// "c", the PayOrderItem holds 150, count 3 and codeId "a,b,c".
			int num = datas.size();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < num; i++) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(datas.get(i).getRealCode());
			}

			// If datas is empty, the item has value 0, count 0 and an empty codeId.
			final PayOrderItem pay = new PayOrderItem(grouponContext.getPayMethod(), grouponContext.getPayMethod().getValue() * num, num);
			pay.setCodeId(sb.toString());
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {

				@Override
				public int doTask(ElementFactory pc, int action) {
					try {
						int err = pc.getServiceDataSource().insertItems(grouponContext.getBillId(), new PayOrderItem[] { pay });
						// Codes that the task module handles itself are returned to it at once,
						// without closing the dialog or showing a message.
						if (pc.isSupportedCode(err)) {
							return err;
						} else if (err == 0) {
							dialog.close();
							grouponContext.reCalc();
							grouponContext.getPayInputView().setNeedCheckAutoBill(true);
						} else {
							context.getMainViewModule().showMessage("券存储失败，" + ErrorMessages.getErrorMessage(err));
						}
					} catch (Throwable e) {
						Log.e(TAG, e);
						context.getMainViewModule().showMessage("券存储失败，未知错误");
					}
					// Reached after success, after a reported error and after an exception, so the
					// waiting indicator closes in each of those cases.
					waitView.run();
					return 0;
				}

				@Override
				public void onCancelUpgradePermission(int arg) {
					// If the task is cancelled during the permission step, only the waiting
					// indicator closes. The dialog stays open so the operator can try again.
					waitView.run();
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing, because the only button registers the dialog as its listener.
	 */
	@Override
	public void onClick(IView view) {
	}

	@Override
	public void run() {
		show();
	}

	/**
	 * Every row gets the same canCancel flag, which was read at construction.
	 */
	@Override
	public MGrouponView newView() {
		return new MGrouponView(grouponContext.getContext().getUiBuilder(), canCancel);
	}

	/**
	 * Rows are numbered from 1 in code order: codes {"x","y"} give rows 1:"x" and 2:"y". A null
	 * code array gives an empty list.
	 */
	private List<MGrouponData> getDatas(UseGrouponResult useResult) {
		List<MGrouponData> ret = new ArrayList<MGrouponData>();
		String[] codes = useResult.getCouponCodes();
		if (codes != null) {
			for (int i = 0; i < codes.length; i++) {
				ret.add(new MGrouponData(i + 1, codes[i], this));
			}
		}
		return ret;
	}

	/**
	 * Each row fills the full width and is 50 scaled units high. Rows have a 2-unit vertical gap
	 * and no horizontal gap.
	 */
	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	@Override
	public int getItemHeight(int width, int height) {
		return ui.scaleFont(50);
	}

	@Override
	public int getXMargin(int width) {
		return 0;
	}

	@Override
	public int getYMargin(int height) {
		return ui.scaleFont(2);
	}

	/**
	 * A groupon that is no longer in datas is ignored, for example after it has already been
	 * revoked. The checker call blocks, so it runs through ThreadTool.
	 */
	public void cancelUseGroupon(final MGrouponData groupon) {
		if (datas.contains(groupon)) {
			final PxClientModuleManager context = grouponContext.getContext();
			final Runnable waitView = context.getMainViewModule().showWaiting(null, "券消费中...");
			ThreadTool.excute(new Runnable() {

				@Override
				public void run() {
					ConsumeResult result = null;
					try {
						FoodCheckRecord grouponInfo = grouponContext.getGrouponInfo();
						// The code is sent to the checker's openSession with the bill and
						// operator, and the returned ConsumeResult is treated as the outcome of
						// the revocation.
						result = grouponContext.getChecker().openSession(grouponInfo.getCheckType(), grouponContext.getGrouponCheckArg(), groupon.getRealCode(), grouponContext.getBillId(), grouponContext.getEId(), grouponContext.getEName());
						Log.d(TAG, "cancel result=%s", result);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					// The waiting indicator closes before the outcome is reported. Failure
					// messages are shown from the worker thread.
					waitView.run();
					// A null result means the call threw an exception.
					if (result != null) {
						if (!result.isSuccess()) {
							context.getMainViewModule().showMessage("券撤销失败，" + result.getErrMsg());
						} else {
							// List and label changes are handed to the UI thread.
							context.getUiBuilder().invokeLater(new Runnable() {

								@Override
								public void run() {
									onCancelUseGrouponOk(groupon);
								}
							});

						}
					} else {
						context.getMainViewModule().showMessage("券撤销失败，未知错误");
					}
				}
			});
		}
	}

	/**
	 * Runs on the UI thread. When three rows are numbered 1, 2, 3 and row 2 is revoked, the
	 * renumbering loop changes them from 1, 3 to 1, 2.
	 */
	private void onCancelUseGrouponOk(MGrouponData groupon) {
		datas.remove(groupon);
		if (datas.isEmpty()) {
			dialog.close();
			new GrouponQueryView(grouponContext).show();
		} else {
			numLabel.setText(String.valueOf(datas.size()));
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).setId(String.valueOf(i + 1));
			}
			grouponsView.setDatas(datas);
			grouponsView.updatePageView();
		}
	}

}
