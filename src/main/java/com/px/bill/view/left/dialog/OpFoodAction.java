package com.px.bill.view.left.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.calc.MoneyTool;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.DicInfoInputView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.NumInput;

import unnamed.ElementFactory;

/**
 * 退菜 (type 8) or 赠菜 (type 4) of one food of the bill: how many (up to the food's quantity) and
 * why (the cancel or gift reasons of the dictionary, or a typed one); permission 611 or 610
 * (155/31 CANCEL_FOOD and 155/45 GIFT_FOOD by the food's key; joined tables by its merge key, 171;
 * as unnamed.DishOperationTask).
 */
public class OpFoodAction extends PreCheckPermissionFoodAction {

	private final int type;
	private final boolean isJoinTable;
	private ITextField numInput;
	private DicInfoInputView reasonInput;

	public OpFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable, int type, boolean isJoinTable) {
		super(context, (type == 4) ? 610 : 611, serverOrder, singleOrder, clientTable);
		this.type = type;
		this.isJoinTable = isJoinTable;
	}

	private String getAction() {
		return type == 4 ? "赠菜" : "退菜";
	}

	@Override
	protected void showDialogView() {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(20);
		ILineLayout view = ui.newVerticalLineLayout();
		ILineLayout up = ui.newLineLayout();
		up.add(ui.newLabel("菜品名称：", font));
		up.add(ui.newLabel(singleOrder.getName(), font), new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0));
		view.add(up, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 20));
		ILineLayout numLine = ui.newLineLayout();
		numLine.add(ui.newLabel("数　　量：", font), new LayoutParams().setGravity(16));
		String numStr = MoneyTool.toString(singleOrder.getNum());
		numInput = ui.newTextField(numStr, "");
		numInput.setEmptyBackGround(true);
		numInput.setFont(font);
		NumInput numInputView = new NumInput(ui, numInput, new LayoutParams(0, -1).setWeight(1), false, ui.scaleFont(40), 1);
		numInputView.setMinValue(0.0);
		numInputView.setMaxValue(singleOrder.getQuantity());
		numLine.add(numInputView.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 0, 0));
		view.add(numLine, new LayoutParams(-1, ui.scaleFont(60)));
		reasonInput = new DicInfoInputView(ui, null, "", "输入其他" + getAction() + "原因");
		reasonInput.setSingleInput(true);
		reasonInput.initData(context.getClientDicModule().getReasons(type == 4 ? 6 : 5));
		view.add(reasonInput.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
		IFrameLayout main = ui.newFrameLayout();
		main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 10, 30, 5));
		new ConfirmDialogView(context.getMainViewModule(), getAction(), main).showScale(615, 500, this);
		numInput.setSelection(0, numStr.length());
		numInput.requestViewFocus();
	}

	@Override
	protected boolean checkArg() {
		float num = NumTool.atof(numInput.getText());
		if (num <= 0 || num > singleOrder.getQuantity() + 0.001f) {
			context.getMainViewModule().showToast("请输入正确的" + getAction() + "数量！");
			return false;
		}
		if (StringTool.isEmptyOrBlank(reasonInput.getSingleValue())) {
			context.getMainViewModule().showToast("请选择" + getAction() + "原因！");
			return false;
		}
		return true;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		float num = NumTool.atof(numInput.getText());
		String reason = reasonInput.getSingleValue();
		String billId = serverOrder.getBillId();
		int err;
		if (isJoinTable) {
			err = type == 4 ? pc.getPrinterDataStore().addEntry(billId, singleOrder.getMergeId(), num, reason)
					: pc.getPrinterDataStore().updateEntry(billId, singleOrder.getMergeId(), num, reason);
		} else {
			err = type == 4 ? pc.getReaderDevice().modifyRecord(billId, singleOrder.getComboKey(), num, reason, false, true)
					: pc.getReaderDevice().returnFood(billId, singleOrder.getComboKey(), num, reason, false, true);
		}
		return showResult(pc, err, getAction());
	}
}
