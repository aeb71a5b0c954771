/*
 * Shows a "current/total" page label with previous and next image buttons and keeps them in step
 * with an IPageView. The constructor builds the controls with both buttons hidden, and
 * onInfoChange, called as the page view's listener, sets their enabled state, visibility and label
 * text from the current page and page count. Button clicks are forwarded to the page view's
 * prePage or nextPage. The showInfo, showInfoAllTime and showButtonAllTime flags decide what stays
 * visible when there is only one page.
 */
package com.px.view.uis;

import unnamed.TextStyle;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;

/**
 * 页面内容控件器件，里面包括页面的信息和页面的切换操作按钮
 * 
 *
 */
public class PageInfoView implements ClickListener, PageViewListener {

	private static final int CMD_PRE_PAGE = 1;
	private static final int CMD_NEXT_PAGE = 2;
	private static final String TAG = "PageInfoView";
	/**
	 * Read only inside onInfoChange, so changing it takes effect at the next page change
	 * notification.
	 */
	private boolean showInfoAllTime = false;
	private boolean showButtonAllTime = false;
	private final LayoutParams labelLayoutParams;
	private final IPageView<?, ?> pageView;
	private final IImageButton nextPage;
	private final IImageButton prePage;
	private final ILabel info;
	private final ILineLayout view;
	private boolean showInfo;
	private final ILayout parent;

	public PageInfoView(UiBuilder ui, IPageView<?, ?> pageView, boolean showInfo, boolean vertical, ILayout parent) {
		this(ui, pageView, showInfo, vertical, parent, ui.scaleFont(50), ui.scaleFont(30), ui.scaleFont(8));
	}

	public PageInfoView(UiBuilder ui, IPageView<?, ?> pageView, boolean showInfo, boolean vertical, ILayout parent, int btnWidth,
			int btnHeight) {
		this(ui, pageView, showInfo, vertical, parent, btnWidth, btnHeight, ui.scaleFont(10));
	}

	public PageInfoView(UiBuilder ui, IPageView<?, ?> pageView, boolean showInfo, boolean vertical, ILayout parent, int btnWidth, int btnHeight,
			int horSplite) {
		this.parent = parent;
		this.showInfo = showInfo;
		// When vertical is true the label is followed by a nested line layout holding both
		// buttons; otherwise the label and buttons are added straight into the vertical line
		// layout.
		view = vertical ? ui.newLineLayout() : ui.newVerticalLineLayout();
		this.pageView = pageView;
		info = ui.newLabel(" ", ui.newScaleFont(12));
		prePage = ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
		nextPage = ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
		prePage.setId(CMD_PRE_PAGE);
		nextPage.setId(CMD_NEXT_PAGE);
		prePage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		prePage.setVisibility(4);// 刚开始不显示按钮，等总页数出现后，显示按钮
		nextPage.setVisibility(4);
		if (vertical) {
			// labelLayoutParams is assigned in both branches, so the final field is always set and
			// getLabelLayoutParams never returns null.
			view.add(info, labelLayoutParams = new LayoutParams().setScaleMargins(ui, 0, 0, 20, 0).setGravity(16));
			ILineLayout verticalButton = ui.newLineLayout();
			verticalButton.add(prePage.getView(), new LayoutParams(btnWidth, btnHeight));
			verticalButton.add(nextPage.getView(), new LayoutParams(btnWidth, btnHeight).setMargins(horSplite, 0, 0, 0));
			view.add(verticalButton);
		} else {
			info.setHorizontalAlignment(0);
			view.add(info, labelLayoutParams = new LayoutParams(btnWidth, -2).setScaleMargins(ui, 0, 0, 0, 8));
			view.add(prePage.getView(), new LayoutParams(btnWidth, btnHeight));
			view.add(nextPage.getView(), new LayoutParams(btnWidth, btnHeight).setMargins(0, horSplite, 0, 0));
		}
	}

	public LayoutParams getLabelLayoutParams() {
		return labelLayoutParams;
	}

	public ILabel getInfo() {
		return info;
	}

	protected int getCurrentPage() {
		// With no page view both getters return 0, so onInfoChange treats it as a single page.
		return pageView == null ? 0 : pageView.getCurrentPage();
	}

	protected int getPageCount() {
		return pageView == null ? 0 : pageView.getPageCount();
	}

	@Override
	public void onInfoChange() {
		int currentPage = getCurrentPage();
		int pageCount = getPageCount();
		// Pages are treated as starting at 1. Example: page 2 of 3 enables both buttons; page 3 of
		// 3 disables next.
		prePage.setEnable(currentPage > 1);
		nextPage.setEnable(pageCount > currentPage);
		// Zero or one page: the buttons are hidden unless showButtonAllTime is set, and the label
		// is shown only if showInfoAllTime is set.
		if (pageCount < 2) {// 此时不应该显示页面切换按钮
			if (!showButtonAllTime) {
				prePage.setVisibility(4);
				nextPage.setVisibility(4);
			}
			if (showInfoAllTime) {
				info.setVisibility(0);// 显示
			} else {
				info.setVisibility(4);// 不显示
			}
			updateInfo("1/1");
		} else {
			prePage.setVisibility(0);
			nextPage.setVisibility(0);
			if (showInfo || showInfoAllTime) {
				info.setVisibility(0);// 显示
			}
			updateInfo(currentPage + "/" + pageCount);
		}
		// The parent is laid out again because visibility and label text may have changed size.
		if (parent != null) {
			parent.doLayout();
		}
	}

	public void updateInfo(String str) {
		// When showInfo is false the text is left untouched, so the label keeps whatever it showed
		// before.
		if (showInfo) {
			this.info.setText(str);
		}
	}

	@Override
	public void onItemWidthChange(int itemWidth) {
	}

	@Override
	public void onClick(IView view) {
		// Any id other than CMD_PRE_PAGE moves to the next page.
		if (view.getId() == CMD_PRE_PAGE) {
			prePage();
		} else {
			nextPage();
		}
	}

	public void prePage() {
		if (pageView != null) {
			pageView.prePage();
		}
	}

	public void nextPage() {
		if (pageView != null) {
			pageView.nextPage();
		}
	}

	public ILineLayout getView() {
		return view;
	}

	public void setShowInfoAllTime(boolean showInfoAllTime) {
		this.showInfoAllTime = showInfoAllTime;
	}

	public void setShowButtonAllTime(boolean showButtonAllTime) {
		this.showButtonAllTime = showButtonAllTime;
		// Passing false does not hide the buttons now; they are hidden at the next onInfoChange
		// with fewer than two pages.
		if (showButtonAllTime) {
			prePage.setVisibility(0);
			nextPage.setVisibility(0);
		}
	}

	public void setFont(TextStyle font) {
		info.setFont(font);
	}

	public void setShowInfo(boolean showInfo) {
		this.showInfo = showInfo;
	}
}
