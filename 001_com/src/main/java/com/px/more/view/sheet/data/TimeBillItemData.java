package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;

import unnamed.TimeBillSheetItem;

/**
 * One bill of the time-span bill report: the span (only on the span's first bill, so the span's
 * cell takes in the bills under it), serial number, bill number, need and real money, pay, cashier
 * and the time it was settled.
 */
public class TimeBillItemData implements TableRowModel {

	private static final int COLUMN_SPAN = 0;
	private static final int COLUMN_SERIAL = 1;
	private static final int COLUMN_BILL = 2;
	private static final int COLUMN_NEED = 3;
	private static final int COLUMN_REAL = 4;
	private static final int COLUMN_PAY = 5;
	private static final int COLUMN_CHECKER = 6;
	private static final int COLUMN_TIME = 7;

	private final String span;
	private final TimeBillSheetItem item;

	/** span is null for every bill of a span but the first. */
	public TimeBillItemData(String span, TimeBillSheetItem item) {
		this.span = span;
		this.item = item;
	}

	@Override
	public Object getValue(int column) {
		switch (column) {
		case COLUMN_SPAN:
			return span;
		case COLUMN_SERIAL:
			return String.valueOf(item.serialId);
		case COLUMN_BILL:
			return item.billId;
		case COLUMN_NEED:
			return NumTool.floatString(item.needMony);
		case COLUMN_REAL:
			return NumTool.floatString(item.realMony);
		case COLUMN_PAY:
			return item.payType;
		case COLUMN_CHECKER:
			return item.checkerName;
		case COLUMN_TIME:
			return TimeTool.time2(item.time);
		default:
			return "";
		}
	}

	@Override
	public double getDoubleValue(int column) {
		switch (column) {
		case COLUMN_NEED:
			return item.needMony;
		case COLUMN_REAL:
			return item.realMony;
		default:
			return 0;
		}
	}

	/** The rows are read only. */
	@Override
	public void setValue(Object value, int column) {
	}
}
