package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * The printers' pacing as the set module keeps it and PrintThread takes it: the pause after each
 * line and after each page, and how long to wait for a printer's state, in milliseconds. The
 * defaults are PrintThread's own.
 */
public class PrintTimeSet extends Saveable<PrintTimeSet> {

	public static final PrintTimeSet READER = new PrintTimeSet();

	private long lineSleepTime = 10;
	private long pageSleepTime = 1000;
	private int stateReadTimeOut = 6000;

	@Override
	public PrintTimeSet newObject() {
		return new PrintTimeSet();
	}

	@Override
	public PrintTimeSet[] newArray(int size) {
		return new PrintTimeSet[size];
	}

	public long getLineSleepTime() {
		return lineSleepTime;
	}

	public long getPageSleepTime() {
		return pageSleepTime;
	}

	public int getStateReadTimeOut() {
		return stateReadTimeOut;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(lineSleepTime);
			dout.writeLong(pageSleepTime);
			dout.writeInt(stateReadTimeOut);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			lineSleepTime = din.readLong();
			pageSleepTime = din.readLong();
			stateReadTimeOut = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
