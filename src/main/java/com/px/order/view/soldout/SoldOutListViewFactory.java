package com.px.order.view.soldout;

import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

/**
 * The rows of the sold-out list: one full-width SoldOutFoodView per line, 50 design pixels high,
 * with no gaps (as unnamed.CardViewFactory makes them in the program's version).
 */
public class SoldOutListViewFactory extends SimpleViewFactory<SoldOutFoodView> {

	private final UiBuilder ui;

	public SoldOutListViewFactory(UiBuilder ui) {
		super(ui, 0, 50, 0, 0);
		this.ui = ui;
	}

	@Override
	public SoldOutFoodView newView() {
		return new SoldOutFoodView(ui);
	}
}
