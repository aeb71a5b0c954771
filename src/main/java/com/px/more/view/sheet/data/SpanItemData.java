package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;

/**
 * A read-only row of a time-span report: column 0 the span (null on all but the span's first row,
 * so the span's cell takes in the rows under it), then the item's columns.
 */
abstract class SpanItemData<T> implements TableRowModel {

	private final String span;
	protected final T item;

	protected SpanItemData(String span, T item) {
		this.span = span;
		this.item = item;
	}

	protected abstract Object getItemValue(int column);

	@Override
	public Object getValue(int column) {
		return column == 0 ? span : getItemValue(column);
	}

	@Override
	public void setValue(Object value, int column) {
	}
}
