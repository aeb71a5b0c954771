/*
 * Shows one ComboGroupEditData as a ComboSwitchItemView that fills a vertical layout, and keeps
 * the view in step with that data.
 */
package com.px.order.view.combo;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class ComboGroupEditView implements ViewItem<ComboGroupEditData>{
	private static final String TAG = "ComboGroupEditView";
	private final ComboSwitchItemView comboSwitchItemView;
	private final ILayout view;
	private ComboGroupEditData data;
	public ComboGroupEditView(UiBuilder ui) {
		this.comboSwitchItemView = new ComboSwitchItemView(ui);
		view = ui.newVerticalLineLayout();
		view.add(comboSwitchItemView.getLayout(), new LayoutParams(-1, 0).setWeight(1));
	}
	
	public ILayout getLayout(){
		return view;
	}

	@Override
	public void bindViewData(ComboGroupEditData viewData) {
		// Unhooks the previously bound data first, so only the current data pushes title updates
		// here; null leaves the view unbound.
		if(data != null)data.setComboGroupEditView(null);
		data = viewData;
		if(viewData != null){
			viewData.setComboGroupEditView(this);
			updateTitle();
			comboSwitchItemView.setDatas(viewData.getComboSelectDatas());
		}
	}

	@Override
	public IView getView() {
		return getLayout();
	}

	@Override
	public ComboGroupEditData getViewData() {
		return data;
	}

	/**
	 * Needs bound data. Unlike updatePageView, which only re-lays out, it also refreshes the page
	 * view.
	 */
	public void updateTitle() {
		comboSwitchItemView.setTitle(data.getTitle(), data.getSubTitle(), data.getTip());
		comboSwitchItemView.updatePageView();
		comboSwitchItemView.doLayout();
	}

	public void updatePageView() {
		comboSwitchItemView.doLayout();
	}
	
}
