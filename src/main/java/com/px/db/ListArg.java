package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;

/**
 * What a list request asks for: a time span, paging (start, size), option bits and a kind, with the
 * last order, time, state and search text seen by the client. The program's version keeps it as
 * unnamed.PageListArg, in the same layout.
 */
public class ListArg extends VersionedSaveable<ListArg> {

	public static final ListArg READER = new ListArg();

	private long startTime = 0;
	private long endTime = Long.MAX_VALUE;
	private String lastOrderTime = "";
	private String lastOrderId = "";
	private String searchText = "";
	private int lastState;
	private int start;
	private int size;
	private int option;
	private int type = 0;

	@Override
	public ListArg newObject() {
		return new ListArg();
	}

	@Override
	public ListArg[] newArray(int size) {
		return new ListArg[size];
	}

	/** Paging and option exist from version 52 on, the kind from 76 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeUTF(lastOrderTime);
			dout.writeUTF(lastOrderId);
			dout.writeUTF(searchText);
			dout.writeInt(lastState);
			if (version > 51) {
				dout.writeInt(start);
				dout.writeInt(size);
				dout.writeInt(option);
			}
			if (version > 75) {
				dout.writeInt(type);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			startTime = din.readLong();
			endTime = din.readLong();
			lastOrderTime = din.readUTF();
			lastOrderId = din.readUTF();
			searchText = din.readUTF();
			lastState = din.readInt();
			if (version > 51) {
				start = din.readInt();
				size = din.readInt();
				option = din.readInt();
			}
			if (version > 75) {
				type = din.readInt();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getStart() {
		return start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
