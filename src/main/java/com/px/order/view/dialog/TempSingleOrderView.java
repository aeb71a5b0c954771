package com.px.order.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.order.data.TempSingleOrderData;

/**
 * A food of a held order in three columns under the dialog's header "名称 数量 单价".
 */
public class TempSingleOrderView implements ViewItem<TempSingleOrderData> {

	private final ILineLayout view;
	private final ILabel name;
	private final ILabel num;
	private final ILabel price;
	private TempSingleOrderData data;

	public TempSingleOrderView(UiBuilder ui, TextStyle font) {
		view = ui.newLineLayout();
		name = ui.newLabel("", font);
		num = ui.newLabel("", font);
		price = ui.newLabel("", font);
		name.setHorizontalAlignment(0);
		num.setHorizontalAlignment(0);
		price.setHorizontalAlignment(0);
		view.add(name, new LayoutParams(0, -1).setWeight(2));
		view.add(num, new LayoutParams(0, -1).setWeight(1));
		view.add(price, new LayoutParams(0, -1).setWeight(1));
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public void bindViewData(TempSingleOrderData data) {
		this.data = data;
		name.setText(data.getName());
		num.setText(data.getNum());
		price.setText(data.getPrice());
		view.doLayout();
	}

	@Override
	public TempSingleOrderData getViewData() {
		return data;
	}
}
