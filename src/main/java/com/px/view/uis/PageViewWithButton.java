/*
 * Combines a paged item view, created from a ViewFactory through PageViewData, with one or several
 * text labels and, when the view really pages, an optional PageInfoView. The constructors lay out
 * the label or labels, the page area and the paging controls in a horizontal or vertical line
 * layout. Paging buttons and mouse wheel paging are attached only when pageView.isPageView() is
 * true. Data, refresh and paging calls are then passed straight to the PageViewData.
 */
package com.px.view.uis;

import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 带文字标签，和页面切换按钮的控件版本
 * 
 *
 */
public class PageViewWithButton<V extends ViewItem<D>, D> {

	private static final String TAG = "PageViewWithButton";
	private final ILineLayout view;
	private final PageViewData<V, D> pageView;
	private final ILabel label;
	/**
	 * Filled only by the String[] constructor; the single-label constructors leave it empty, so
	 * setLabel(String[]) changes nothing for them.
	 */
	private final List<ILabel> labels = new ArrayList<ILabel>();
	/**
	 * Stays null when the view does not page or buttons are turned off; getPageInfoView and
	 * getPageInfoLayoutParams then return null.
	 */
	private PageInfoView pageInfoView;
	private LayoutParams pageInfoLayoutParams;

	/* 必须通过工厂模式来创建界面显示 */
	public PageViewWithButton(UiBuilder ui, String labelStr, ViewFactory<V> factory) {
		// The short constructors default to a horizontal layout, a scaled font of 16, default
		// label margins and buttons turned on.
		this(ui, labelStr, factory, false, ui.scaleFont(16), null);
	}

	public PageViewWithButton(UiBuilder ui, String[] labelStr, ViewFactory<V> factory) {
		this(ui, labelStr, factory, false, ui.scaleFont(16), null, true);
	}

	/**
	 * @param ui
	 * @param labelStr
	 * @param factory
	 * @param vertical
	 *            布局使用垂直方式（左右-->上下）
	 * @param fontSize
	 * @param labelParams
	 */
	public PageViewWithButton(UiBuilder ui, String labelStr, ViewFactory<V> factory, boolean vertical, int fontSize, LayoutParams labelParams) {
		this(ui, labelStr, factory, vertical, fontSize, labelParams, true);
	}

	public PageViewWithButton(UiBuilder ui, String labelStr, ViewFactory<V> factory, boolean vertical, int fontSize, LayoutParams labelParams,
			boolean useButton) {
		// Mouse wheel paging follows the useButton choice unless set separately through the longer
		// constructor.
		this(ui, labelStr, factory, vertical, fontSize, labelParams, useButton, useButton);
	}

	public PageViewWithButton(UiBuilder ui, String labelStr, ViewFactory<V> factory, boolean vertical, int fontSize, LayoutParams labelParams,
			boolean useButton, boolean mouseW) {
		this(ui, labelStr, factory, vertical, fontSize, labelParams, useButton, mouseW, false);
	}

	public PageViewWithButton(UiBuilder ui, String labelStr, ViewFactory<V> factory, boolean vertical, int fontSize, LayoutParams labelParams,
			boolean useButton, boolean mouseW, boolean forcePageView) {
		this.view = vertical ? ui.newVerticalLineLayout() : ui.newLineLayout();
		this.pageView = PageViewData.newPageView(ui, factory);
		PageInfoView bts = null;
		if (pageView.isPageView()) {
			IPageView<V, D> pageView = this.pageView.getPageView();
			if (useButton) {
				// The info label is shown only in the horizontal layout, and the page view is told
				// about page changes through the PageInfoView listener.
				bts = new PageInfoView(ui, pageView, !vertical, vertical, view);
				pageView.setPageViewListener(bts);
				this.pageInfoView = bts;
			}
			if (mouseW) {
				pageView.addMouseWheelListener(new PageMouseWhellListener(pageView));
			}
		}
		this.pageView.setBackGroundColor(0);
		this.label = ui.newLabel(labelStr, ui.getDefaultLabelColor(), fontSize);
		if (vertical) {
			// A caller-supplied labelParams replaces the default margins in either orientation.
			this.view.add(label, labelParams == null ? new LayoutParams().setScaleMargins(ui, 15, 15, 0, 8) : labelParams);
			// The page area is the only child given a weight, so it takes the space left after the
			// label and paging controls.
			this.view.add(this.pageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
			if (bts != null) {
				this.view.add(bts.getView(), pageInfoLayoutParams = new LayoutParams().setGravity(1).setMargins(0, 8, 0, 5));
			}
		} else {
			this.view.add(label, labelParams == null ? new LayoutParams().setScaleMargins(ui, 0, 0, 10, 0) : labelParams);
			this.view.add(this.pageView.toJPanel(), new LayoutParams(0, -1).setWeight(1));
			if (bts != null) {
				this.view.add(bts.getView(), pageInfoLayoutParams = new LayoutParams().setGravity(16).setMargins(8, 0, 0, 0));
			}
		}
	}

	public PageViewWithButton(UiBuilder ui, String[] labelStr, ViewFactory<V> factory, boolean vertical, int fontSize, LayoutParams labelParams,
			boolean useButton) {
		this.view = vertical ? ui.newVerticalLineLayout() : ui.newLineLayout();
		this.pageView = PageViewData.newPageView(ui, factory);
		PageInfoView bts = null;
		// Unlike the single-label path, mouse wheel paging here is added only together with the
		// buttons.
		if (useButton && pageView.isPageView()) {
			IPageView<V, D> pageView = this.pageView.getPageView();
			bts = new PageInfoView(ui, pageView, !vertical, vertical, view);
			pageView.setPageViewListener(bts);
			pageView.addMouseWheelListener(new PageMouseWhellListener(pageView));
			this.pageInfoView = bts;
		}
		this.pageView.setBackGroundColor(0);
		// This label is never added to the layout; the visible labels are the ones in labels.
		this.label = ui.newLabel("", ui.getDefaultLabelColor(), fontSize);
		// One label per string is stacked in a vertical layout in array order; an empty array
		// gives an empty label column.
		ILineLayout labelLayout = ui.newVerticalLineLayout();
		for (String str : labelStr) {
			labels.add(ui.newLabel(str, ui.getDefaultLabelColor(), fontSize));
		}
		for (ILabel label : labels) {
			labelLayout.add(label);
		}
		if (vertical) {
			this.view.add(labelLayout, labelParams == null ? new LayoutParams().setScaleMargins(ui, 15, 15, 0, 8) : labelParams);
			this.view.add(this.pageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
			if (bts != null) {
				this.view.add(bts.getView(), pageInfoLayoutParams = new LayoutParams().setGravity(1).setMargins(0, 8, 0, 5));
			}
		} else {
			this.view.add(labelLayout, labelParams == null ? new LayoutParams().setScaleMargins(ui, 0, 0, 10, 0) : labelParams);
			this.view.add(this.pageView.toJPanel(), new LayoutParams(0, -1).setWeight(1));
			if (bts != null) {
				this.view.add(bts.getView(), pageInfoLayoutParams = new LayoutParams().setGravity(16).setMargins(8, 0, 0, 0));
			}
		}
	}

	/**
	 * Has no effect on other systems.
	 */
	public void setHorizontalSpacing(UiBuilder ui, int horizontalSpacing) {// 只在安卓系统上设置
		if (ui.isAndroid()) {
			this.pageView.getGridView().setHorizontalSpacing(horizontalSpacing);
		}
	}

	public void setDatas(List<D> datas) {
		pageView.setDatas(datas);
	}

	public void setDatas(D[] datas, boolean keepPage) {
		pageView.setDatas(datas, keepPage);
	}

	public void setLabel(String labelStr) {
		label.setText(labelStr);
		view.doLayout();
	}

	public void setLabel(String[] labelStr) {
		// Updates only as many labels as both arrays allow. Example: three labels and two strings
		// update the first two and leave the third unchanged.
		for (int i = 0; i < Math.min(labelStr.length, labels.size()); i++) {
			ILabel label = labels.get(i);
			label.setText(labelStr[i]);
		}
		view.doLayout();
	}

	public ILineLayout getView() {
		return view;
	}

	public PageViewData<V, D> getPageView() {
		return pageView;
	}

	public void updatePageView() {
		// Notifies the data change before repainting so the repaint shows the new items.
		pageView.notifyDataSetChanged();
		pageView.repaint();
	}

	public final boolean isPageView() {
		return this.pageView.isPageView();
	}

	public void notifyDataSetChanged() {
		pageView.notifyDataSetChanged();
	}

	public void prePage() {
		pageView.prePage();
	}

	public void nextPage() {
		pageView.nextPage();
	}

	public PageInfoView getPageInfoView() {
		return pageInfoView;
	}

	public LayoutParams getPageInfoLayoutParams() {
		return pageInfoLayoutParams;
	}

	public List<D> getViewDatas() {
		return pageView.getViewDatas();
	}

}
