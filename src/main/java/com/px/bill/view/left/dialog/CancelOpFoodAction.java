/*
 * Shows a dialog that reverses a gift (type 4) or a cancellation for one order item, showing its
 * name and quantity, then sends the reversal and toasts the result. For a joined table the
 * quantity is a fixed label; otherwise it is editable through a NumInput bounded by 0 and the
 * item's current count. doTask reads whichever widget showDialogView created, so it relies on
 * showDialogView having run first. It then picks one of four client calls from type and
 * isJoinTable.
 */
package com.px.bill.view.left.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import unnamed.ErrorMessages;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.calc.MoneyTool;
import com.px.client.ClientTable;
import com.px.client.JoinTableClient;
import unnamed.ElementFactory;
import com.px.client.ServiceClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.NumInput;

/**
 * 取消退菜等
 */
public class CancelOpFoodAction extends PreCheckPermissionFoodAction {
	private static final String TAG = CancelOpFoodAction.class.getSimpleName();
	private final int type;
	private final boolean isJoinTable;

	public CancelOpFoodAction(PxClientModuleManager context, ServerOrder serverOrder,
							  SingleOrderItemData singleOrder, ClientTable clientTable, int type, boolean isJoinTable) {
		super(context, (type == 4) ? 610 : 611, serverOrder,
				singleOrder, clientTable);
		this.type = type;
		this.isJoinTable = isJoinTable;
	}

	private String getTitle() {
		return (type == 4) ? "取消赠菜" : "取消退菜";
	}

	private String getAction() {
		return getTitle();
	}

	private ITextField numInput;
	private ILabel numLabel;

	@Override
	public void showDialogView() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		ILineLayout up = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(22);
		up.add(ui.newLabel("菜品名称：", font));
		up.add(ui.newLabel(singleOrder.getName(), font), new LayoutParams().setScaleMargins(ui, 40, 0, 0, 0)
				.setMaxSize(ui.scaleFont(330), -2));

		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("数　　量：", font), new LayoutParams().setGravity(16));
		int num = singleOrder.getNum();
		String numStr = MoneyTool.toString(num);
		// Joined tables get a read-only label, so the whole current quantity is always reversed
		// there.
		if (isJoinTable) {
			bottom
					.add(numLabel = ui.newLabel(numStr, font),
							new LayoutParams(16).setScaleMargins(ui, 40, 0, 0, 0));
		} else {
			// 输入框
			numInput = ui.newTextField(numStr, "");
			numInput.setEmptyBackGround(true);
			numInput.setFont(font);
			NumInput numInputView = new NumInput(ui, numInput,//
					new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0),//
					false, ui.scaleFont(40), 1);
			numInputView.setMinValue(0.0);
			// Upper bound is the item's current count, e.g. 3 means at most 3 can be reversed.
			numInputView.setMaxValue(num);
			bottom.add(numInputView.getView(), new LayoutParams(0, -1).setWeight(1)
					.setScaleMargins(ui, 40, 0, 0, 0));
		}
		view.add(up, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 40));
		view.add(bottom, new LayoutParams(-1, 60));

		IFrameLayout main = ui.newFrameLayout();
		int margin = 80;
		main.add(view, new LayoutParams(-1, -1)
				.setScaleMargins(ui, margin, 10, margin, 5));
		new ConfirmDialogView(context.getMainViewModule(), getTitle(), main).showScale(
				360, this);
		// 全选
		if (!isJoinTable && numInput != null) {
			numInput.setSelection(0, numStr.length());
			numInput.requestViewFocus();
		}
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		ServiceClient sc = pc.getServiceClient();
		JoinTableClient jtc = pc.getJoinTableClient();
		// 数量
		float num = NumTool.atof(isJoinTable ? numLabel.getText() : numInput.getText());
		// A quantity of 0, allowed by the input's minimum, is rejected here with a toast and
		// returns 0 without calling any client.
		if (num <= 0) {
			context.getMainViewModule().showToast(getAction() + "失败，数量必须大于0！");
			return 0;
		}
		int err;
		if (type == 4) {// 赠菜
			// Joined-table calls go through JoinTableClient keyed by the merge id; other calls use
			// ServiceClient keyed by the detail id. For example, with count 3 and input 2, a
			// non-joined gift reversal sends cancelGiftFood(billId, detailId, 2.0, false, true).
			if (isJoinTable) {
				err = jtc.cancelGiftFood(serverOrder.getBillId(), singleOrder.getMergeId(), num);
			} else {
				// 餐台单号、主桌明细单号、数量
				err = sc.cancelGiftFood(serverOrder.getBillId(), singleOrder.getDetailId(), num, false, true);
			}
		} else {// 退菜
			if (isJoinTable) {
				err = jtc.cancelCancelFood(serverOrder.getBillId(), singleOrder.getMergeId(), num);
			} else {
				// 餐台单号、主桌明细单号、数量
				err = sc.cancelCancelFood(serverOrder.getBillId(), singleOrder.getDetailId(), num, false, true);
			}
		}
		// As in the whole-order action, codes rejected by pc.isSupportedCode are toasted here and
		// converted to 0; other codes pass back unchanged.
		if (!pc.isSupportedCode(err)) {
			if (err == 0)
				context.getMainViewModule().showToast(getAction() + "成功！");
			else
				context.getMainViewModule().showToast(getAction() + "失败，" + ErrorMessages.getErrorMessage(err) + "！");
			err = 0;
		}
		return err;
	}
}
