/*
 * A table is built as a vertical layout with a title row of column header labels on top and a data
 * area filling the rest. Columns that have a TableTitleListener get a clickable header row with a
 * down-arrow image. A click on the label, the arrow or the row reports the column title and that
 * row. The data setters push items into PageViewData and refresh it.
 */
package com.chen.ui;

import unnamed.TextStyle;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;

import java.util.List;

public class TableView<V extends ViewItem<D>, D> {
	private static final String TAG = "TableView";
	private final ILineLayout view;
	private final ILineLayout title;
	private final PageViewData<V, D> pageView;

	public TableView(UiBuilder ui, ViewFactory<V> factory, TextStyle titleFont, List<ColumnInfo> columnInfos) {
		// These defaults are a fixed title colour, data-area colour 0, no custom wheel listener
		// and no forced page view.
		this(ui, factory, titleFont, columnInfos, 0xAAFFFFFF, 0);

	}

	public TableView(UiBuilder ui, ViewFactory<V> factory, TextStyle titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor) {
		this(ui, factory, titleFont, columnInfos, titleColor, pageViewColor, null, false);
	}

	public TableView(UiBuilder ui, ViewFactory<V> factory, TextStyle titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor, MouseWheelListener mouseWheelListener) {
		this(ui, factory, titleFont, columnInfos, titleColor, pageViewColor, mouseWheelListener, false);
	}

	public TableView(UiBuilder ui, ViewFactory<V> factory, TextStyle titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor, MouseWheelListener mouseWheelListener,
			boolean forcePageView) {
		view = ui.newVerticalLineLayout();
		title = ui.newLineLayout();
		title.setBackGroundColor(titleColor);
		view.add(title.toJPanel(), new LayoutParams(-1, -2));
		// Headers are added left to right in list order.
		int size = columnInfos.size();
		for (int i = 0; i < size; i++) {
			ColumnInfo column = columnInfos.get(i);
			ILabel label = ui.newLabel(column.getTitle(), titleFont);
			label.setHorizontalAlignment(0);
			final TableTitleListener titleListener = column.getTableTitleListener();
			// Each column builds its own layout params from -1 and receives fixed, unscaled
			// margins.
			LayoutParams lp = column.newLayoutParams(-1).setMargins(5, 10, 5, 10);
			if (titleListener != null) {
				ILineLayout line = ui.newLineLayout();
				line.setBackGroundColor(0);
				// One listener is shared by the row, the label and the arrow, so a click on any of
				// them reports the title along with the header row.
				final ClickListener listener = new ClickListener() {
					@Override
					public void onClick(IView view) {
						titleListener.onTitleClicked(column.getTitle(), line);
					}
				};
				line.setOnClickListener(listener);
				label.setOnClickListener(listener);
				line.add(label, new LayoutParams(0, -2).setWeight(1).setGravity(16));
				IImageButton listButton = ui.newImageButton("/img/down-arrow-gry.png", null, null);
				listButton.setOnClickListener(listener);
				line.add(listButton.getView(), new LayoutParams(ui, 14, 9).setGravity(16));
				title.add(line.toJPanel(), lp);
			} else {
				// Plain headers get height -2. Clickable ones keep the column's params as built.
				lp.height = -2;
				title.add(label, lp);
			}

		}
		// forcePageView wraps a new page view directly. Otherwise PageViewData.newPageView picks
		// the kind, which isPageView reports later.
		pageView = forcePageView ? new PageViewData<V, D>(ui.newPageView(factory)) : PageViewData.newPageView(ui, factory);
		pageView.setBackGroundColor(pageViewColor);
		// Height 0 with weight 1 lets the data area take all height left below the title row.
		view.add(pageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		if (pageView.isPageView()) {
			IPageView<V, D> pv = pageView.getPageView();
			// A wheel listener is attached only in page-view mode. Without one from the caller, a
			// PageMouseWhellListener on pv is used.
			pv.addMouseWheelListener(mouseWheelListener == null ? new PageMouseWhellListener(pv) : mouseWheelListener);
		}
	}

	public IView getView() {
		return view;
	}

	public void setDatas(List<D> datas) {
		pageView.setDatas(datas, false);
		pageView.notifyDataSetChanged();
		pageView.repaint();
	}

	/**
	 * Unlike the List overload, this one does not call repaint after notifying.
	 */
	public void setDatas(D[] datas) {
		pageView.setDatas(datas, false);
		pageView.notifyDataSetChanged();
	}

	public PageViewData<V, D> getPageView() {
		return pageView;
	}

	public void updatePageView() {
		pageView.notifyDataSetChanged();
		pageView.repaint();
	}

	public final boolean isPageView() {
		return pageView.isPageView();
	}
}
