/*
 * Builds a paged container, or a flow layout when attribute 70 is true, on top of LayoutUiReader.
 * The element-aware getLayout records the flow choice and resets mouse paging to on. processAttr
 * may later switch paging off through attribute 87. getView reads both flags to decide whether to
 * attach the wheel listener.
 */
package com.chen.ui.reader.container;

import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.LayoutUiReader;
import com.chen.ui.reader.UiReaderArg;

public class PageViewReader extends LayoutUiReader {

	private static final String TAG = "PageViewReader";

	protected boolean flowLayout = false;
	protected boolean mouseScrollPage = true;

	@Override
	protected ILayout getLayout(UiBuilder ui) {
		return ui.newPageView(null);
	}

	@Override
	protected ILayout getLayout(UiBuilder ui, IntUiElement uiElement) {
		flowLayout = uiElement.getBoolValue((short) 70);
		mouseScrollPage = true;
		return flowLayout ? ui.newFlowLayout(null) : ui.newPageView(null);
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		if (!toJpanel) {
			layout.setBackGroundColor(0);
		}
		// The wheel listener is attached only for a page view, since it takes the layout cast to
		// IPageView.
		if (!flowLayout && mouseScrollPage) {
			layout.toJPanel().addMouseWheelListener(new PageMouseWhellListener((IPageView) layout));
		}
		return layout.toJPanel();
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		// 69 and 70 are accepted with no effect, so they never reach the parent reader; 70 was
		// already read in getLayout.
		case 69:
		case 70:
			break;
		case 64:
			((IPageView) layout).setViewCenter("true".equals(value));
			break;
		case 74:
			((IPageView) layout).setRightFirst("true".equals(value));
			break;
		case 71:
			((IPageView) layout).setWrapContentHeight("true".equals(value));
			break;
		case 87:
			// Only the exact string "true" keeps mouse-wheel paging; any other value turns it off
			// for this element.
			mouseScrollPage = "true".equals(value);
			break;
		default:
			return super.processAttr(viewReader, type, value, arg);
		}
		return true;
	}
}
