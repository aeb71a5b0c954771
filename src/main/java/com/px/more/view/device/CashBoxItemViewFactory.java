package com.px.more.view.device;

import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.SimpleViewFactory;

/**
 * The cash box page's items: one CashBoxItemView per cash box, a row of the page's width, as high
 * as its two lines of 40 with their top margin, one pixel apart.
 */
public class CashBoxItemViewFactory extends SimpleViewFactory<CashBoxItemView> {

	private final PxClientModuleManager context;
	private final CashBoxView cashBoxView;

	public CashBoxItemViewFactory(PxClientModuleManager context, CashBoxView cashBoxView) {
		super(context.getUiBuilder(), 0, 90, 0, 1);
		this.context = context;
		this.cashBoxView = cashBoxView;
	}

	@Override
	public CashBoxItemView newView() {
		return new CashBoxItemView(context, cashBoxView);
	}
}
