package com.px.bill.view.left.dialog;

import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;

/**
 * 改重: the weight of one food sold by weight (155/85, MODIFY_FOOD_NUM by table; joined tables by
 * the food's merge key, 171; as unnamed.ModifyFoodNumAction).
 */
public class ModifyFoodNumAction extends FoodAction {

	private ValidateInput weightInput;

	public ModifyFoodNumAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable) {
		super(context, serverOrder, singleOrder, clientTable);
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		weightInput = new ValidateInput(ui, ui.newScaleFont(20), 10, ValidateInput.newTextField(ui, ui.newScaleFont(20), 8194));
		weightInput.setEditFilter(new NumEditFilter(3, 0.0, 99999.0));
		weightInput.setText(NumTool.floatString(singleOrder.getQuantity()));
		showInputDialog("改  重", "重　　量", weightInput.getView());
		weightInput.getInput().requestViewFocus();
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		float weight = NumTool.atof(weightInput.getText());
		int err = serverOrder.isJoinTable()
				? pc.getPrinterDataStore().addEntry(serverOrder.getBillId(), singleOrder.getMergeId(), weight)
				: pc.getReaderDevice().modifyNum(clientTable.getName(), singleOrder.getComboKey(), weight);
		if (pc.isSupportedCode(err)) {
			return err;
		}
		if (err != 0) {
			context.getMainViewModule().showToast("改重量失败，" + unnamed.ErrorMessages.getErrorMessage(err));
		}
		return 0;
	}
}
