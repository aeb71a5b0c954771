/*
 * Renders one tab label whose text colour and check icon follow the item's checked flag. It
 * attaches the shared click listener with the data as tag. The font built in the constructor is
 * applied by bindViewData on Android hosts only.
 */
package com.px.print.widget;

import com.px.print.util.UiHelper;
import com.px.print.vo.ChoiceItemData;

import unnamed.ClickListener3;
import unnamed.DataView;
import unnamed.TextStyle;
import unnamed.ModuleRegistry2;
import unnamed.BaseViewController;

/***
 * 标签项视图
 */
public class TabItemView extends BaseViewController implements DataView<ChoiceItemData> {

	public ChoiceItemData itemData;
	public ClickListener3 listener;
	public TextStyle font;

	public TabItemView(ModuleRegistry2 context, ClickListener3 listener) {
		super( context);
		this.listener = listener;
		// The scaled 12-size style is created once and applied only on Android.
		font = context.getHost().createTextStyle(12);
	}

	@Override
	public void bindViewData(ChoiceItemData viewData) {
		this.itemData = viewData;
		if(itemData != null){
			getView();
			if(context.getHost().isAndroid()) {
				viewTool.setFont(R.id.viewpage_tab_item_tv, font);
			}
			// Checked items get 0xFF404059 and icon visibility 0; unchecked ones get 0xFFA6A6BF
			// and 4.
			viewTool.setTextWithColor(R.id.viewpage_tab_item_tv, itemData.getName(), UiHelper.color(itemData.isChecked() ? 0xFF404059 : 0xFFA6A6BF));
			viewTool.setVisibility(R.id.viewpage_tab_item_checked_iv, itemData.isChecked() ? 0 : 4);
		}
		// The tag and listener are set even when viewData is null, so the listener can receive a
		// null tag.
		view.setTag(viewData);
		view.setClickListener(listener);
		view.layout();
		view.repaint();
	}

	@Override
	public ChoiceItemData getViewData() {
		return itemData;
	}

	@Override
	public String getUiPath() {
		return "/print/print_tab_item_view.ui";
	}
}
