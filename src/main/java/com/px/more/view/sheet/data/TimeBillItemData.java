package com.px.more.view.sheet.data;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;

import unnamed.TimeBillSheetItem;

/**
 * One bill of the time-span bill report: the span, serial number, bill number, need and real
 * money, pay, cashier and the time it was settled.
 */
public class TimeBillItemData extends SpanItemData<TimeBillSheetItem> {

	private static final int COLUMN_SERIAL = 1;
	private static final int COLUMN_BILL = 2;
	private static final int COLUMN_NEED = 3;
	private static final int COLUMN_REAL = 4;
	private static final int COLUMN_PAY = 5;
	private static final int COLUMN_CHECKER = 6;
	private static final int COLUMN_TIME = 7;

	public TimeBillItemData(String span, TimeBillSheetItem item) {
		super(span, item);
	}

	@Override
	protected Object getItemValue(int column) {
		switch (column) {
		case COLUMN_SERIAL:
			return String.valueOf(item.serialId);
		case COLUMN_BILL:
			return item.billId;
		case COLUMN_NEED:
		case COLUMN_REAL:
			return NumTool.floatString(getDoubleValue(column));
		case COLUMN_PAY:
			return item.payType;
		case COLUMN_CHECKER:
			return item.checkerName;
		case COLUMN_TIME:
			return TimeTool.dateTime(item.time);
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
}
