package com.px.order.data;

import com.chen.iui.IView;
import com.chen.ui.ViewItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

/**
 * A discount tile of the food discount dialogs: a preset percentage (e.g. "90%"), picked while the
 * edited discount is that percentage; a click sets it. The tile of percentage 0 holds a view of
 * its own (the input of a free percentage) and always shows picked (the older form of
 * unnamed.PercentItem).
 */
public class DiscountLabelData extends BaseSelectItemData {

	private final int discount;
	private final DiscountEdit discountEdit;
	private final IView view;

	public DiscountLabelData(int discount, DiscountEdit discountEdit) {
		this(discount, discountEdit, null);
	}

	public DiscountLabelData(int discount, DiscountEdit discountEdit, IView view) {
		this.discount = discount;
		this.discountEdit = discountEdit;
		this.view = view;
	}

	public int getDiscount() {
		return discount;
	}

	@Override
	public String getContent() {
		return discount + "%";
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public boolean isSelected() {
		return discount == 0 || discount == discountEdit.getSingleDiscount();
	}

	@Override
	public void onClicked(ViewItem<SelectItemData> item) {
		discountEdit.setSingleDiscount(discount);
	}
}
