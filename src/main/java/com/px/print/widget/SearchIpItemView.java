/*
 * Renders one searched IP as a clickable row whose tag is the bound data, so the shared click
 * listener can recover which item was chosen. The constructor loads the layout and caches the text
 * view. bindViewData writes the IP text and attaches the listener.
 */
package com.px.print.widget;

import com.px.print.vo.SearchIpItemData;

import unnamed.ClickListener3;
import unnamed.ControllerView;
import unnamed.DataView;
import unnamed.ModuleRegistry2;
import unnamed.TextUtils2;
import unnamed.BaseViewController;

public class SearchIpItemView extends BaseViewController implements DataView<SearchIpItemData> {

	public SearchIpItemData itemData;
	public ClickListener3 listener;
	public ControllerView ipTV;

    public SearchIpItemView(ModuleRegistry2 context, ClickListener3 listener) {
		super( context);
		this.listener = listener;
		getView();
		initView();
	}

	private String formatText(SearchIpItemData data) {
		// A null or empty description yields the IP alone; otherwise the description is appended
		// directly with no separator.
		if(TextUtils2.isNullOrEmpty(data.getDesc())){
			return data.getIp();
		}
		return data.getIp()+data.getDesc();
	}

	private void initView(){
		ipTV = viewTool.asLayout(R.id.viewpage_ip_item_tv);
	}

	@Override
	public SearchIpItemData getViewData() {
		return itemData;
	}

	@Override
	public String getUiPath() {
		return "/print/print_search_ip_item_view.ui";
	}


	@Override
	public void bindViewData(SearchIpItemData viewData) {
		this.itemData = viewData;
		if(itemData != null){
			viewTool.setText(R.id.viewpage_ip_item_tv,formatText(viewData));
		}
		// The tag and listener are set even for null data, so a click then delivers a null tag.
		view.setTag(viewData);
		view.setClickListener(listener);
		view.layout();
		view.repaint();
	}
}
