package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A sheet of the operations logged between two times, as the history hands it to the tills. The program's
 * version keeps it as unnamed.TimeRangeRecords, in the same layout: the two times, then the records.
 */
public class OpSheet extends Saveable<OpSheet> {

	public static final OpSheet READER = new OpSheet();

	private long startTime;
	private long endTime;
	private Op[] ops;

	@Override
	public OpSheet newObject() {
		return new OpSheet();
	}

	@Override
	public OpSheet[] newArray(int size) {
		return new OpSheet[size];
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setOps(Op[] ops) {
		this.ops = ops;
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			writeSaveableArray(out, ops);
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
			ops = Op.READER.readArray(in);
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
			writeSaveableArray(out, ops, version);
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
			ops = Op.READER.readArray(in, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
