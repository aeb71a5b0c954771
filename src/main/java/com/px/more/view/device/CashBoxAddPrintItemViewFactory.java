package com.px.more.view.device;

import com.chen.iui.UiBuilder;
import com.chen.ui.ComboViewFactory;
import com.px.print.Print;
import unnamed.Color;

/**
 * Items of the add-cash-box printer list: one CashBoxAddPrintItem per printer, shown by its name;
 * the selected printer in the highlight colour, the others in the UI's default label colour.
 */
public class CashBoxAddPrintItemViewFactory implements ComboViewFactory<CashBoxAddPrintItem, Print> {

	private static final Color SELECTED = new Color(0xffed8d03);

	private final UiBuilder ui;

	public CashBoxAddPrintItemViewFactory(UiBuilder ui) {
		this.ui = ui;
	}

	@Override
	public CashBoxAddPrintItem newView() {
		CashBoxAddPrintItem item = new CashBoxAddPrintItem(ui);
		item.setForeground(ui.getDefaultLabelColor());
		return item;
	}

	@Override
	public String getText(Print data) {
		return data == null ? "" : data.getName();
	}

	@Override
	public void itemSelected(CashBoxAddPrintItem view) {
		view.setForeground(SELECTED);
	}

	@Override
	public void itemUnSelected(CashBoxAddPrintItem view) {
		view.setForeground(ui.getDefaultLabelColor());
	}
}
