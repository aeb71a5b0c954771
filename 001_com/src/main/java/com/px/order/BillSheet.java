package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A sheet of the bills settled between two times, as the history hands it to the tills. The program's
 * version keeps it as unnamed.SortableBillList, in the same layout: the two times, then the records.
 */
public class BillSheet extends Saveable<BillSheet> {

	public static final BillSheet READER = new BillSheet();

	private long startTime;
	private long endTime;
	private Bill[] bills;

	@Override
	public BillSheet newObject() {
		return new BillSheet();
	}

	@Override
	public BillSheet[] newArray(int size) {
		return new BillSheet[size];
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setBills(Bill[] bills) {
		this.bills = bills;
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			writeSaveableArray(out, bills);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			bills = Bill.READER.readArray(in);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			writeSaveableArray(out, bills, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			bills = Bill.READER.readArray(in, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
