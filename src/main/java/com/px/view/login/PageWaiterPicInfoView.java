/*
 * Wraps a page view for paging: current page, page count and previous/next calls are passed
 * straight to it, and the change callbacks do nothing.
 */
package com.px.view.login;

import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.ui.PageViewListener;

public class PageWaiterPicInfoView implements PageViewListener {
	private final IPageView<?, ?> pageView;
	protected int getCurrentPage() {
		return pageView.getCurrentPage();
	}

	protected int getPageCount() {
		return pageView.getPageCount();
	}
	
	public void prePage(){
		pageView.prePage();
	}
	
	public void nextPage(){
		pageView.nextPage();
	}
	
	@Override
	public void onInfoChange() {
	}

	@Override
	public void onItemWidthChange(int itemWidth) {
	}

	public PageWaiterPicInfoView(UiBuilder ui, IPageView<?, ?> pageView){
		this.pageView = pageView;
	}
	
}
