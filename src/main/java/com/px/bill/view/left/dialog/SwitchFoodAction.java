package com.px.bill.view.left.dialog;

import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.util.StringTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;

/**
 * 转菜: moves one food of the bill, its whole quantity, to another table, whose name is typed
 * (155/67, SWITCH_FOOD; as unnamed.PrintDishDialog).
 */
public class SwitchFoodAction extends FoodAction {

	private ITextField tableInput;

	public SwitchFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable) {
		super(context, serverOrder, singleOrder, clientTable);
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		tableInput = ui.newTextField("", "输入目标桌台");
		tableInput.setFont(ui.newScaleFont(20));
		showInputDialog("转  菜", "目标桌台", tableInput);
		tableInput.requestViewFocus();
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok && StringTool.isEmptyOrBlank(tableInput.getText())) {
			context.getMainViewModule().showToast("请输入目标桌台！");
			return false;
		}
		return super.onClicked(ok);
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int err = pc.getReaderDevice().addRecord(clientTable.getName(), tableInput.getText().trim(), singleOrder.getComboKey(),
				singleOrder.getQuantity(), !singleOrder.isCombo());
		return showResult(pc, err, "转菜");
	}
}
