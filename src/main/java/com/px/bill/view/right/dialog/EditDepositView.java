/*
 * Builds a dialog where the user edits an order's deposit amount and deposit memo, then sends both
 * values to the server on a client task. show() lays out two labelled inputs prefilled from the
 * order and opens a confirm dialog with this object as its listener. On OK, onClicked queues the
 * same object with the client task module, which later calls doTask to read the inputs and submit
 * them through the reader device's updateAmount. The input fields are created in show() and read
 * in doTask; if show() has not run, doTask falls back to zero and an empty memo.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class EditDepositView implements ConfirmListener, UpgradeTaskCallback {
	private static final String TAG = "EditDepositView";
	
	private final PxClientModuleManager context;
	private final ServerOrder order;
	
	private ValidateInput depositInput;
	private ValidateInput depositMemoInput;
	
	public EditDepositView(PxClientModuleManager pm ,ServerOrder order) {
		this.context = pm;
		this.order = order;
	}
	
	/**
	 * Both rows pass the same labelParams, and each call widens it to the widest label seen so
	 * far, so the two labels end up in one column of equal width.
	 */
	private ILabel newJLabel(String value, LayoutParams labelParams) {
		ILabel ret = context.getUiBuilder().newScaleLabel(value, Color.DARK_GRAY, 18);
		labelParams.width = Math.max(labelParams.width, ret.getExpectedSize().width);
		return ret;
	}
	
	private void addDepositInput(ILineLayout inputs, LayoutParams labelParams) {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(18);
		depositInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		depositMemoInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		depositInput.setText(NumTool.floatString(order.getDepositMoney()));
		
		String depositMemo = "";
		if (order.getDeposit()!=null) {
			depositMemo = order.getDeposit().getMemo();
			// For joined tables with a non-blank memo, only the text after the first full-width
			// colon is shown; "A：xyz" becomes "xyz", while a memo with no colon or a trailing
			// colon is kept whole.
			if (order.isJoinTable() && StringTool.isNotEmptyOrBlank(depositMemo)) {
				int off = depositMemo.indexOf("：");
				if (off>-1 && off<depositMemo.length()-1) {
					depositMemo = depositMemo.substring(off+1);
				}
			}
		}
		
		depositMemoInput.setText(depositMemo);

		ILineLayout down = ui.newLineLayout();
		down.add(newJLabel("押金", labelParams), labelParams);
		// Zero width with weight 1 lets the field take whatever row width the label leaves.
		down.add(depositInput.getView(), new LayoutParams(ui, 0, 50).setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 0));
		
		// Memo input is capped at 64 characters, and the deposit input only accepts numbers
		// bounded by NumEditFilter.MAX_MONEY.
		depositMemoInput.setEditFilter(new LengthEditFilter(64));
		depositInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
		down = ui.newLineLayout();
		down.add(newJLabel("备注", labelParams), labelParams);
		down.add(depositMemoInput.getView(), new LayoutParams(ui, 0, 50).setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 0));
	}
	
	public void show() {
		final int HEIGHT = 340;
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		// Starts at width 10 and is widened by newJLabel as each label is created.
		LayoutParams labelParams = new LayoutParams(10, -2).setGravity(16).setScaleMargins(ui, 0, 0, 13, 0);
		ILineLayout inputs = ui.newVerticalLineLayout();
		addDepositInput(inputs, labelParams);
		
		int margin = 30; 
		view.add(inputs, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, margin, 0, margin, 0));
		
		new ConfirmDialogView(context.getMainViewModule(), "押  金", view).setScalexMargin(40).showScale(HEIGHT, this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		// Only OK queues the update task; both choices return true.
		if (ok) {
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}
	
	@Override
	public int doTask(ElementFactory pc, int action) {
		float deposit = depositInput==null? 0 : NumTool.atof(depositInput.getText());
		String depositMemo = depositMemoInput==null? "" : depositMemoInput.getText();
		
		// Chooses the table key: the main table name for a joined table with join info, otherwise
		// the table name, with "-反结" appended for a reopened order, so table "A3" reopened sends
		// "A3-反结".
		int err = pc.getReaderDevice().updateAmount(order.isJoinTable() && order.getJoinTableInfo()!=null? 
				order.getJoinTableInfo().getMianTableName() :
	            (order.isReopt()? order.getTableName()+"-反结" : order.getTableName()), 
	            deposit, depositMemo);
	    // A toast appears only for a nonzero code that pc does not report as supported; the code
	    // is returned to the task module either way.
	    if (!pc.isSupportedCode(err) && err!=0) {
	    	context.getMainViewModule().showToast("修改押金失败,"+ErrorMessages.getErrorMessage(err));
	    }
	    return err;
	}
	
	@Override
	public void onCancelUpgradePermission(int action) {
	}
}
