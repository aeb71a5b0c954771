/*
 * Grid view contract extended with RecyclerView controls: a layout manager, a wrap-content height
 * switch, and change notifications for single items or for ranges given by start position and item
 * count.
 */
package com.chen.iui.list;

import android.support.v7.widget.RecyclerView;

import com.chen.ui.ViewItem;

public interface IRecyclerView<V extends ViewItem<D>, D> extends IGridView<V, D> {
	void setWrapContentHeight(boolean value);

	void setLayoutManager(RecyclerView.LayoutManager layoutManager);

	void notifyItemChanged(int position);

	void notifyItemRemoved(int position);

	void notifyItemInserted(int position);

	void notifyItemMoved(int fromPosition, int toPosition);

	void notifyItemRangeChanged(int positionStart, int itemCount);

	void notifyItemRangeInserted(int positionStart, int itemCount);

	void notifyItemRangeRemoved(int positionStart, int itemCount);

}
