package com.px.order;


/**
 * A sheet of the bills settled between two times, as the history hands it to the tills. The program's
 * version keeps it as unnamed.SortableBillList, in the same layout: the two times, then the records.
 */
public class BillSheet extends TimeRangeSheet<BillSheet, Bill> {

	public static final BillSheet READER = new BillSheet();

	@Override
	public BillSheet newObject() {
		return new BillSheet();
	}

	@Override
	public BillSheet[] newArray(int size) {
		return new BillSheet[size];
	}

	@Override
	protected Bill recordReader() {
		return Bill.READER;
	}

	public void setBills(Bill[] bills) {
		this.records = bills;
	}
}
