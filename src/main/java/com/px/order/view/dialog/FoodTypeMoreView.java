package com.px.order.view.dialog;

import unnamed.Color;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.FoodTypeData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.PopUpDialog;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多分类: the food types that do not fit the order screen's type strip, in a paged popup under
 * it (the older form of unnamed.FoodTypeMoreView).
 */
public class FoodTypeMoreView extends PopUpDialog {

	private static final String TAG = "FoodTypeMoreView";
	private final PageViewWithButton<PaintSelectItemView, SelectItemData> types;

	public FoodTypeMoreView(PxClientModuleManager context) {
		super(context.getMainViewModule());
		UiBuilder ui = context.getUiBuilder();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(140, 38);
		types = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory);
	}

	@Override
	protected ILayout initView() {
		UiBuilder ui = getContext().getUiBuilder();
		ILayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(Color.WHITE.getColorValue());
		ret.add(types.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 10, 10, 10, 10));
		ret.addBorder(Color.LIGHT_GRAY, 1);
		return ret;
	}

	public void updateData(List<FoodTypeData> datas) {
		types.setDatas(new ArrayList<SelectItemData>(datas));
		types.updatePageView();
	}
}
