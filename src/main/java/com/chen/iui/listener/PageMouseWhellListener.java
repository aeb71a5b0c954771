/*
 * Turns mouse-wheel movement into paging on an IPageView: positive rotation calls nextPage, and
 * zero or negative rotation calls prePage. The PageViewData constructor takes that object's page
 * view. A null argument or a null view leaves a listener that ignores events.
 */
package com.chen.iui.listener;

import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IPageView;
import com.chen.iui.PageViewData;

public class PageMouseWhellListener extends MouseWheelListener {
	private final IPageView<?,?> pageView;
	@SuppressWarnings("unused")
    private static final String TAG = "PageMouseWhellListener";
	public PageMouseWhellListener(IPageView<?,?> pageView) {
		this.pageView = pageView;
	}
	public PageMouseWhellListener(PageViewData<?,?> pageView) {
		this.pageView = pageView == null ? null : pageView.getPageView();
	}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (pageView != null) {
			if (e.getWheelRotation() > 0) {
				pageView.nextPage();
			} else {
				pageView.prePage();
			}
		}
	}
}
