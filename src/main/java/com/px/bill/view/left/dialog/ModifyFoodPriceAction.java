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
 * 改价: a new unit price for one food of the bill (155/87, MODIFY_FOOD_PRICE; as
 * unnamed.ModifyPriceDialog).
 */
public class ModifyFoodPriceAction extends FoodAction {

	private ValidateInput priceInput;

	public ModifyFoodPriceAction(PxClientModuleManager context, ServerOrder serverOrder,
			SingleOrderItemData singleOrder, ClientTable clientTable) {
		super(context, serverOrder, singleOrder, clientTable);
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		priceInput = new ValidateInput(ui, ui.newScaleFont(20), 10, ValidateInput.newTextField(ui, ui.newScaleFont(20), 8194));
		priceInput.setEditFilter(new NumEditFilter(2, 0.0, NumEditFilter.MAX_MONEY));
		priceInput.setText(singleOrder.getPrice());
		showInputDialog("改  价", "价　　格", priceInput.getView());
		priceInput.getInput().requestViewFocus();
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		float price = NumTool.atof(priceInput.getText());
		int err = pc.getReaderDevice().updateRate(serverOrder.getBillId(), singleOrder.getComboKey(), price);
		return showResult(pc, err, "改价");
	}
}
