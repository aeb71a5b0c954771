package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataTravoler;
import com.px.order.ServerOrder;

import java.io.IOException;

/**
 * What the two commission info sheets share: the request form (the two times, the commission's
 * number id and two filters), read alone and written back before the lines the subclass gathered.
 */
abstract class CommissionInfoSheetTravoler<T extends CommissionInfoSheetTravoler<T>> extends Saveable<T> implements DataTravoler<ServerOrder> {
	private final String tag;

	protected long startTime;
	protected long endTime;
	protected String numberId = "";
	/** The sheet's two filters (food type and food id, or area and table name); empty: none. */
	protected String firstFilter = "";
	protected String secondFilter = "";

	protected CommissionInfoSheetTravoler(String tag) {
		this.tag = tag;
	}

	protected CommissionInfoSheetTravoler(String tag, long startTime, long endTime, String numberId, String firstFilter, String secondFilter) {
		this.tag = tag;
		this.startTime = startTime;
		this.endTime = endTime;
		this.numberId = numberId == null ? "" : numberId;
		this.firstFilter = firstFilter == null ? "" : firstFilter;
		this.secondFilter = secondFilter == null ? "" : secondFilter;
	}

	/** Writes the gathered lines, their count first. */
	protected abstract void writeLines(DataOutput out) throws IOException;

	@Override
	public void end() {
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			out.writeUTF(numberId);
			out.writeUTF(firstFilter);
			out.writeUTF(secondFilter);
			writeLines(out);
			return true;
		} catch (Throwable e) {
			Log.e(tag, e);
		}
		return false;
	}

	/** The request form: the two times and the three filters; the lines come from travelling the orders. */
	@Override
	public boolean read(DataInput in) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			numberId = in.readUTF();
			firstFilter = in.readUTF();
			secondFilter = in.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
