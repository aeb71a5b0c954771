package com.px.order.data;

import java.util.List;

import com.chen.ui.ViewItem;
import com.px.print.PrintDetail;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

/**
 * A printer on a temporary food's printer page: it shows the printer's name and is picked while
 * its edit view's picked printers hold it; a click picks or unpicks it (a single-pick view keeps
 * only this one) and the view shows the change. The printer form of DicLabelData.
 */
public class PrintDetailData extends BaseSelectItemData {
	private final PrintDetail printDetail;
	private final IDicEditView editView;

	public PrintDetailData(PrintDetail printDetail, IDicEditView editView) {
		this.printDetail = printDetail;
		this.editView = editView;
	}

	public PrintDetail getPrintDetail() {
		return printDetail;
	}

	@Override
	public String getContent() {
		return printDetail.getName();
	}

	@Override
	public boolean isSelected() {
		return editView.getSelectedMethods().contains(printDetail);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClicked(ViewItem<SelectItemData> item) {
		List<Object> selected = editView.getSelectedMethods();
		if (selected.contains(printDetail)) {
			selected.remove(printDetail);
		} else {
			if (editView.singleSelect()) {
				selected.clear();
			}
			selected.add(printDetail);
		}
		editView.updatePageView();
		editView.repaint();
	}
}
