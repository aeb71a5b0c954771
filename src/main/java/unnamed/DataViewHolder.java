/*
 * Wraps one of two list implementations, a DataListView2 or a DataView2. The choice is fixed at
 * construction: each constructor fills one final field and sets the other to null. Every method
 * tests primaryView first and forwards to it, otherwise to fallbackModel. create picks the list
 * view when the factory's useListView is true and the paged list otherwise.
 */
package unnamed;

import java.util.List;

public class DataViewHolder<V extends DataView<D>, D> implements HasView {
	public final DataListView2<V, D> primaryView;
	public final DataView2<V, D> fallbackModel;

	public DataViewHolder(DataListView2<V, D> view) {
		this.primaryView = view;
		this.fallbackModel = null;
	}

	public DataViewHolder(DataView2<V, D> model) {
		this.fallbackModel = model;
		this.primaryView = null;
	}

	public static <V extends DataView<D>, D> DataViewHolder<V, D> create(
		ViewFactory factory, ItemLayout<V> layout) {
		return factory.useListView() ? new DataViewHolder<>(
			factory.createListView(layout)) : new DataViewHolder<>(
			factory.createPagedList(layout));
	}

	/**
	 * The list view is packed before it is returned; the fallback is returned as it is.
	 */
	public View2 resolveView() {
		PanelBuilder panel = this.primaryView;
		if (panel != null) {
			panel.pack();
			return panel;
		}
		return this.fallbackModel;
	}

	/**
	 * The int becomes a Color built with the flag true and is applied as the background of
	 * whichever view is held.
	 */
	public void setScrollPosition(int position) {
		PanelBuilder panel = this.primaryView;
		if (panel != null) {
			panel.setBackgroundColor(new Color(position, true));
		} else {
			this.fallbackModel.setBackgroundColor(new Color(position, true));
		}
	}

	public final boolean hasPrimaryView() {
		return this.primaryView != null;
	}

	@Override
	public View2 getIView() {
		View2 modelView = this.primaryView;
		return modelView == null ? this.fallbackModel : modelView;
	}

	/**
	 * For the list view, the layout is invalidated and then repainted; the fallback uses its own
	 * refresh.
	 */
	public void reload() {
		View2 view = this.primaryView;
		if (view != null) {
			view.invalidateLayout();
			this.primaryView.repaint();
		} else {
			this.fallbackModel.refresh();
		}
	}

	/**
	 * Returns getFirstVisible from the list view, or getCount from the fallback.
	 */
	public int getCount() {
		DataListView2<V, D> view = this.primaryView;
		return view != null ? view.getFirstVisible() : this.fallbackModel.getCount();
	}

	/**
	 * Only the list view reacts; with the fallback held, this and the two loading methods below do
	 * nothing.
	 */
	public void setInteractive(boolean enabled) {
		DataListView2<V, D> view = this.primaryView;
		if (view != null) {
			view.setHeaderVisible(enabled);
		}
	}

	public void startLoading() {
		ListView2 view = this.primaryView;
		if (view != null) {
			view.refresh();
		}
	}

	public void stopLoading() {
		ListView2 view = this.primaryView;
		if (view != null) {
			view.reload();
		}
	}

	public void repaint() {
		View2 view = this.primaryView;
		if (view != null) {
			view.repaint();
		} else {
			this.fallbackModel.repaint();
		}
	}

	public DataListView2<V, D> getPrimaryView() {
		return this.primaryView;
	}

	public List<D> getDatas() {
		DataListView2<V, D> view = this.primaryView;
		return view != null ? view.getDataList() : this.fallbackModel.getDatas();
	}

	public DataView2<V, D> getFallbackModel() {
		return this.fallbackModel;
	}

	public void setDatas(List<D> datas) {
		DataListView2<V, D> view = this.primaryView;
		if (view != null) {
			view.setData(datas);
		} else {
			this.fallbackModel.setDataList(datas);
		}
	}

	/**
	 * needFlush reaches only the list view; the fallback takes the plain list.
	 */
	public void setDatas(List<D> datas, boolean needFlush) {
		DataListView2<V, D> view = this.primaryView;
		if (view != null) {
			view.setDataWithFlag(datas, needFlush);
		} else {
			this.fallbackModel.setDataList(datas);
		}
	}

	/**
	 * monitoring is passed only to the list view; the fallback takes the bare array.
	 */
	public void setDatasArray(D[] datas, boolean monitoring) {
		DataListView2<V, D> view = this.primaryView;
		if (view != null) {
			view.setArrayData(datas, monitoring);
		} else {
			this.fallbackModel.setDataArray(datas);
		}
	}

	public void setSorter(InfoListener listener) {
		ListView2 view = this.primaryView;
		if (view != null) {
			view.setSizeListener(listener);
		} else {
			this.fallbackModel.setListener(listener);
		}
	}

	/**
	 * Answers with containsItem of the held view.
	 */
	public boolean addItem(D item) {
		ListView2 view = this.primaryView;
		return view != null ? view.containsItem(item) : this.fallbackModel.containsItem(item);
	}

	/**
	 * The list view takes the layout through setData; the fallback takes it as its page.
	 */
	public void bind(ItemLayout<V> items) {
		ViewDataHost host = this.primaryView;
		if (host != null) {
			host.setData(items);
		} else {
			this.fallbackModel.setPage(items);
		}
	}

	/** Refreshes the list (reload). */
	public void refresh() {
		reload();
	}

	/** The listener told when the list's pages change (setSorter). */
	public void setInfoListener(InfoListener listener) {
		setSorter(listener);
	}
}
