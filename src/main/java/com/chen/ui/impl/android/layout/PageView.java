/*
 * Lays out a grid of reusable item views that shows one page of a data model at a time and pages
 * through it by offset. setDatas fills the model, then updateView resets or clamps the offset and
 * runs syncDoLayout. syncDoLayout asks the factory for margins and item sizes, works out how many
 * columns and rows fit, grows the view pool through checkViewSize, and binds model items from
 * currentOff onward to the slots. Paging, lookup and visiting methods share currentOff,
 * viewPrePage and the views list. viewPrePage is 0 until a layout with a usable size, and the
 * paging methods return 0 until then.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.View;

import unnamed.Dimension;
import com.chen.iui.DataVisit;
import com.chen.iui.DefaultPageViewModel;
import com.chen.iui.IView;
import com.chen.iui.PageViewModel;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

/*
 * /将子视图进行排版，可以上下翻页。
 *
 */
public class PageView<V extends ViewItem<D>, D> extends BaseLayout {
	private static final String TAG = "PageView";
	private PageViewModel<D> model;
	/**
	 * Pool of item views. Slot i shows model item currentOff + i. The pool only grows; slots
	 * beyond the page are set GONE.
	 */
	private final List<V> views;
	/**
	 * Slots per page (columns times rows) from the last layout, or 0 before any layout.
	 */
	private int viewPrePage;
	/**
	 * Model index of the first item on the current page. Layout rounds it down to a page start
	 * unless alwaysEnd is set.
	 */
	private int currentOff;
	private ViewFactory<V> factory;
	private PageViewListener pageViewListener;
	/**
	 * Last item width reported to the listener, kept so the listener is told only on a change.
	 */
	private int mItemWidth;
	private int viewPerLine;
	private boolean alwaysEnd = false;
	/**
	 * When set, leftover pixels in a row or column push later items one pixel further along.
	 */
	private boolean autoFull;
	private boolean viewCenter = false;//居中显示
	private boolean rightFirst;
	private Dimension minSize;

	public PageView(Context context, ViewFactory<V> view_factory, PageViewModel<D> dataModel) {
		super(context);
		this.factory = view_factory;
		this.model = dataModel;
		this.views = new ArrayList<>(128);
		mItemWidth = 0;
		autoFull = true;
	}

	public PageView(Context context, ViewFactory<V> view_factory) {
		this(context, view_factory, new DefaultPageViewModel<>());
	}

	public PageViewModel<D> getModel() {
		return model;
	}

	public void setModel(PageViewModel<D> model) {
		this.model = model;
	}

	public void setPageViewListener(PageViewListener pageViewListener) {
		this.pageViewListener = pageViewListener;
	}

	public void setDatas(List<? extends D> datas) {
		setDatas(datas, false);
	}

	private void updateView(boolean keepPage) {
		if (!keepPage) {
			currentOff = 0;
		} else if (currentOff >= model.size()) {
			// The clamp keeps the offset on the last item. Layout then rounds it down to that page's
			// start.
			currentOff = Math.max(0, model.size() - 1);
		}
		// Resetting to 0 makes checkViewSize see a change on the next layout and call
		// onInfoChange.
		viewPrePage = 0;
		syncDoLayout();
	}

	public void setDatas(D[] datas, boolean keepPage) {
		model.setDatas(datas);
		updateView(keepPage);
	}

	public void setDatas(List<? extends D> datas, boolean keepPage) {
		model.setDatas(datas);
		updateView(keepPage);
	}

	/**
	 * Centers all items when they fit on one page, so the offset is forced to 0. Example: size 5,
	 * xNum 3, itemWidth 100, x_margin 10, width 400 gives 2 lines, con_width 320 and x_start 40.
	 */
	private void centerLayout( int size, int xNum, int yNum, int x_margin, int y_margin, int itemWidth, int itemHeight, int width, int height) {
		currentOff = 0;
		int d_i = currentOff;
		int v_i = 0;
		int line = (size + xNum - 1) / xNum;
		int con_height = (itemHeight + y_margin) * line - y_margin;
		int con_width = Math.min(size, xNum) * (itemWidth + x_margin) - x_margin;
		int x_start = (width - con_width) / 2;
		int y_start = (height - con_height) / 2;
		int y = y_start;
		for (int i = 0; i < yNum; i++) {
			int x = x_start;
			for (int j = 0; j < xNum; j++) {
				// The slot count equals xNum * yNum, which checkViewSize has already made
				// available.
				V view_item = views.get(v_i++);
				IView view = view_item.getView();
				if (d_i < size) {
					view.setVisibility(VISIBLE);
					D d = model.get(d_i++);
					view_item.bindViewData(d);
					setChildBounds(view.getContainerView(), x, y, itemWidth, itemHeight);
					x += itemWidth + x_margin;
				} else {
					view.setVisibility(GONE);
				}
			}
			y += itemHeight + y_margin;
		}
	}

	protected synchronized void syncDoLayout(int width, int height) {
		// Too small to lay out or no factory: the current layout stays as it is.
		if (width < 5 || height < 5) {
			return;
		}
		if (factory == null) {
			return;
		}
		int x_margin = factory.getXMargin(width);
		int y_margin = factory.getYMargin(height);
		int itemWidth = factory.getItemWidth(width, height);
		int itemHeight = factory.getItemHeight(width, height);
		// The margin is added to the width because the last column has no trailing margin.
		// Example: (400 + 10) / (100 + 10) = 3 columns.
		int xNum = (width + x_margin) / (itemWidth + x_margin);
		int yNum = (height + y_margin) / (itemHeight + y_margin);
		int pre = xNum * yNum;
		// Runs before the zero check so viewPrePage is updated even when nothing fits.
		checkViewSize(pre);
		if (pre == 0) {
			return;
		}
		viewPerLine = xNum;
		int size = model.size();
		// Centered layout is used only when there are fewer items than slots and viewCenter is
		// set.
		if (size < viewPrePage && viewCenter) {
			centerLayout(size, xNum, yNum, x_margin, y_margin, itemWidth, itemHeight, width, height);
		} else {
			if (alwaysEnd) {
				currentOff = Math.max(0, getItemCount() - viewPrePage);
			} else {
				// Rounds down to a page start. Example: offset 7 with 6 per page becomes 6.
				currentOff = currentOff / viewPrePage * viewPrePage;
			}
			int d_i = currentOff;
			int v_i = 0;
			int y = 0;
			int con_width = width - (itemWidth + x_margin) * xNum + x_margin;
			// Each item placed after column x_add_start adds one extra pixel. Example: xNum 3 with
			// 2 leftover pixels gives 0, so the third item starts one pixel further right.
			int x_add_start = xNum - con_width - 1;
			int con_height = height - (itemHeight + y_margin) * yNum + y_margin;
			int y_add_start = yNum - con_height - 1;
			for (int i = 0; i < yNum; i++) {
				int x = 0;
				for (int j = 0; j < xNum; j++) {
					V view_item = views.get(v_i++);
					IView view = view_item.getView();
					if (d_i < size) {// 需要绘制的
						view.setVisibility(VISIBLE);
						D d = model.get(d_i++);
						view_item.bindViewData(d);
						// rightFirst mirrors x so that items fill from the right edge.
						setChildBounds(view.getContainerView(), rightFirst ? width-itemWidth-x : x, y, itemWidth, itemHeight);
						x += itemWidth + x_margin;
						if (autoFull && j > x_add_start) {
							x++;
						}
					} else {
						view.setVisibility(GONE);
					}
				}
				y += itemHeight + y_margin;
				if (autoFull && i > y_add_start) {
					y++;
				}
			}
		}
		if (mItemWidth != itemWidth) {
			mItemWidth = itemWidth;
			if (pageViewListener != null)
				pageViewListener.onItemWidthChange(itemWidth);
		}
	}

	public int prePage() {
		// No layout yet, so there are no pages to move between.
		if (viewPrePage < 1) {
			return 0;
		}
		if (currentOff > 0) {
			// Steps back one page and clamps at 0, then lays out again and returns the 1-based
			// page number.
			currentOff -= viewPrePage;
			if (currentOff < 0) {
				currentOff = 0;
			}
			syncDoLayout(getWidth(), getHeight());
			onInfoChange();
		}
		return getCurrentPage();
	}

	public int nextPage() {
		if (viewPrePage < 1) {
			return 0;
		}
		// Advances only if the next page holds at least one item. Example: 12 items, 6 per page,
		// offset 6 gives 12 < 12, so the page stays.
		if (currentOff + viewPrePage < model.size()) {
			currentOff += viewPrePage;
			syncDoLayout();
			onInfoChange();
		}
		return getCurrentPage();
	}

	public int getCurrentPage() {
		if (viewPrePage < 1) {
			return 0;
		}
		return currentOff / viewPrePage + 1;
	}

	public int getPageCount() {
		if (viewPrePage < 1) {
			return 0;
		}
		int num = model.size();
		int page = num / viewPrePage;
		// An empty model still counts as 1 page. Example: 13 items at 6 per page gives 2 + 1 = 3.
		if (page == 0 || num % viewPrePage != 0)
			page++;
		return page;
	}

	public int getItemCount() {
		return model.size();
	}

	/**
	 * The parameter shadows the field. New factory views are added as children, and slots past the
	 * page are hidden.
	 */
	private void checkViewSize(int viewPrePage) {
		if (this.viewPrePage != viewPrePage) {
			this.viewPrePage = viewPrePage;
			onInfoChange();
		}
		while (views.size() < viewPrePage) {
			V view = factory.newView();
			views.add(view);
			addView(view.getView().getContainerView());
		}
		for (int i = viewPrePage; i < views.size(); i++) {
			views.get(i).getView().setVisibility(GONE);
		}
	}

	private void onInfoChange() {
		if (pageViewListener != null)
			pageViewListener.onInfoChange();
	}

	public D getFistItemData() {
		return model.size() > 0 ? model.get(0) : null;
	}

	/**
	 * 当前页第一个item
	 *
	 * @return
	 */
	public D getCurrentFistItemData() {
		// Returns null when the offset is outside the model.
		return currentOff >= 0 && model.size() > currentOff ? model.get(currentOff) : null;
	}

	public V getFistItemView() {
		return model.size() > 0 && views.size() > 0 ? views.get(0) : null;
	}

	public void setAutoFull(boolean autoFull) {
		this.autoFull = autoFull;
	}

	/**
	 * 让该数据在当前页
	 *
	 * @param data
	 */
	public boolean showView(D data) {
		// Moves the offset to the page that holds the data and notifies the listener, but does not
		// lay out. Returns true only when the offset changed. Example: index 8 at 6 per page gives
		// offset 6.
		int off = model.indexOf(data);
		if (off >= 0 && viewPrePage > 0) {
			int page = off / viewPrePage;
			int currentOff = page * viewPrePage;
			if (currentOff != this.currentOff) {
				this.currentOff = currentOff;
				onInfoChange();
				return true;
			}
		}
		return false;
	}

	public boolean isShow(D data) {
		if (data != null) {
			for (int i = 0; i < viewPrePage && i < views.size(); i++) {
				V view = views.get(i);
				// Matches by reference, not by equals.
				if (view.getViewData() == data) {
					return true;
				}
			}
		}
		return false;
	}

	public int getViewPrePage() {
		return viewPrePage;
	}

	public List<D> getViewDatas() {
		return model.getDatas();
	}

	@Override
	protected void syncDoLayout(int x, int y, int width, int height) {
		syncDoLayout(width, height);
	}

	/**
	 * 当前页第一个数据的偏移
	 * @return
	 */
	public int getCurrentOff() {
		return currentOff;
	}

	/**
	 * 设置PageView的最小区域
	 *
	 * @param minSize
	 */
	public void setMinSize(Dimension minSize) {
		this.minSize = minSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (minSize != null) {
			// A minimum size, when set, replaces all measuring.
			setMeasuredDimension(minSize.width, minSize.height);
			return;
		}
		// Starts from the current size. Only an EXACTLY spec replaces it.
		int width = getWidth();
		int height = getHeight();
		int mspecMode = View.MeasureSpec.getMode(widthMeasureSpec);
		switch (mspecMode) {
			case android.view.View.MeasureSpec.AT_MOST:

				break;
			case android.view.View.MeasureSpec.EXACTLY:
				width = View.MeasureSpec.getSize(widthMeasureSpec);
				break;
			case android.view.View.MeasureSpec.UNSPECIFIED:

				break;
		}
		mspecMode = View.MeasureSpec.getMode(heightMeasureSpec);
		switch (mspecMode) {
			case android.view.View.MeasureSpec.AT_MOST:

				break;
			case android.view.View.MeasureSpec.EXACTLY:
				height = View.MeasureSpec.getSize(heightMeasureSpec);
				break;
			case android.view.View.MeasureSpec.UNSPECIFIED:

				break;
		}
		if (width < 5 || factory == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int x_margin = factory.getXMargin(width);
		int y_margin = factory.getYMargin(height);
		int itemWidth = factory.getItemWidth(width, height);
		int itemHeight = factory.getItemHeight(width, height);
		int xNum = (width + x_margin) / (itemWidth + x_margin);
		int size = model.size();
		if (size > 0 && xNum > 0) {
			// The height covers rows for every item, not just one page. Example: 7 items in 3
			// columns gives 3 lines.
			int line = (size + xNum - 1) / xNum;
			int con_height = (itemHeight + y_margin) * line - y_margin;
			setMeasuredDimension(width, con_height);
		} else {
			setMeasuredDimension(width, 0);
		}
	}

	public void setAlwaysEnd(boolean alwaysEnd) {
		this.alwaysEnd = alwaysEnd;
	}

	public void getSubViews(List<IView> subViews) {
		List<V> views = this.views;
		for (int i = 0; i < views.size(); i++) {
			subViews.add(views.get(i).getView());
		}
	}

	private void syncDoLayout() {
		syncDoLayout(getWidth(), getHeight());
	}

	/**
	 * 设置当前偏移并重新排版
	 *
	 * @param currentOff
	 */
	public void setCurrentOff(int currentOff) {
		// Layout rounds this offset down to a page start unless alwaysEnd is set.
		this.currentOff = currentOff;
		syncDoLayout();
	}

	public void visitCurrenPageView(DataVisit<V> visit) {
		int end = Math.min(viewPrePage, views.size());
		// Limits the visit to the items left from the offset. A negative value skips the loop.
		end = Math.min(end, model.size() - currentOff);
		for (int i = 0; i < end; i++) {
			V itemState = views.get(i);
			if (itemState != null)
				visit.visit(itemState);
		}
	}

	public int getViewPerLine() {
		return viewPerLine;
	}

	@Override
	public String toString() {
		return "PageView{" +
				name +
				"}";
	}

	public ViewFactory<V> getFactory() {
		return factory;
	}

	public void setFactory(ViewFactory<V> factory) {
		this.factory = factory;
	}

	/**
	 * 数据不足一页时居中显示
	 *
	 * @param viewCenter
	 */
	public void setViewCenter(boolean viewCenter) {
		this.viewCenter = viewCenter;
	}

	/**
	 * 滚动到第几个位置
	 *
	 * @param position
	 */
	public void scrollToPosition(int position) {
		// Works like showView but takes an index and returns nothing. It does not lay out.
		if (position >= 0 && viewPrePage > 0) {
			int page = position / viewPrePage;
			int currentOff = page * viewPrePage;
			if (currentOff != this.currentOff) {
				this.currentOff = currentOff;
				onInfoChange();
			}
		}
	}

	/**
	 * 从右向左排列
	 *
	 * @param rightFirst
	 */
	public void setRightFirst(boolean rightFirst) {
		this.rightFirst = rightFirst;
	}

	public void getSubRealViews(List<V> subViews) {
		List<V> views = this.views;
		for (int i = 0; i < views.size(); i++) {
			subViews.add(views.get(i));
		}
	}

}
