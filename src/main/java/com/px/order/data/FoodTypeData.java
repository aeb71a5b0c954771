package com.px.order.data;

import com.chen.ui.ViewItem;
import com.px.order.view.right.FoodTypeView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import unnamed.NameValuePair;

/**
 * A food type in the popup of the types that do not fit the type strip: picked while it is the
 * strip's current type; a click changes the foods shown to it and closes the popup.
 */
public class FoodTypeData extends BaseSelectItemData {

	private final NameValuePair dic;
	private final FoodTypeView foodTypeView;

	public FoodTypeData(NameValuePair dic, FoodTypeView foodTypeView) {
		this.dic = dic;
		this.foodTypeView = foodTypeView;
	}

	public NameValuePair getDic() {
		return dic;
	}

	@Override
	public String getContent() {
		return dic.getValue();
	}

	@Override
	public boolean isSelected() {
		return foodTypeView.getCurrentDic() == dic;
	}

	@Override
	public void onClicked(ViewItem<SelectItemData> item) {
		foodTypeView.changeType(dic);
		foodTypeView.hideMoreTypeView();
	}
}
