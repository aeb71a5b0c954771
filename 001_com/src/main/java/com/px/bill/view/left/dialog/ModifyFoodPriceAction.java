package com.px.bill.view.left.dialog;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;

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
		ILineLayout view = ui.newVerticalLineLayout();
		view.add(ui.newLabel("菜品：" + singleOrder.getName(), ui.newScaleFont(20)), new LayoutParams().setScaleMargins(ui, 0, 10, 0, 20));
		ILineLayout line = ui.newLineLayout();
		line.add(ui.newLabel("价　　格", ui.newScaleFont(20)), new LayoutParams().setGravity(16));
		priceInput = new ValidateInput(ui, ui.newScaleFont(20), 10, ValidateInput.newTextField(ui, ui.newScaleFont(20), 8194));
		priceInput.setEditFilter(new NumEditFilter(2, 0.0, NumEditFilter.MAX_MONEY));
		priceInput.setText(singleOrder.getPrice());
		line.add(priceInput.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 0, 0));
		view.add(line, new LayoutParams(-1, ui.scaleFont(60)));
		new ConfirmDialogView(context.getMainViewModule(), "改  价", view).showScale(500, 300, this);
		priceInput.getInput().requestViewFocus();
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		float price = NumTool.atof(priceInput.getText());
		int err = pc.getReaderDevice().updateRate(serverOrder.getBillId(), singleOrder.getComboKey(), price);
		return showResult(pc, err, "改价");
	}
}
