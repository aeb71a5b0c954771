package com.px.more.view.device;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.px.print.Print;
import com.px.view.uis.ObjLabel;

/**
 * One printer of the add-cash-box list: a label with the printer's name.
 */
public class CashBoxAddPrintItem extends ObjLabel<Print> {

	public CashBoxAddPrintItem(UiBuilder ui) {
		super(ui);
		getView().setHorizontalAlignment(ILabel.LEFT);
	}

	@Override
	public void bindViewData(Print data) {
		super.bindViewData(data);
		getView().setText(data == null ? "" : data.getName());
	}
}
