package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * The state of one printer as the server's print thread reports it to the tills: id, name, address,
 * state and its text, tasks queued and done, the last good time and the time of the error. The
 * program's version keeps it as unnamed.PrintState, in the same layout.
 */
public class PrintState extends Saveable<PrintState> {

	public static final PrintState READER = new PrintState();

	private int id = 0;
	private String name = "";
	private String ip = "";
	private String stateStr = "";
	private int state = 0;
	private int taskSize = 0;
	private int finishSize = 0;
	private long lastOkTime = 0;
	private long errTime = 0;

	@Override
	public PrintState newObject() {
		return new PrintState();
	}

	@Override
	public PrintState[] newArray(int size) {
		return new PrintState[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(id);
			dout.writeUTF(name);
			dout.writeUTF(ip);
			dout.writeUTF(stateStr);
			dout.writeInt(state);
			dout.writeInt(taskSize);
			dout.writeInt(finishSize);
			dout.writeLong(lastOkTime);
			dout.writeLong(errTime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readInt();
			name = din.readUTF();
			ip = din.readUTF();
			stateStr = din.readUTF();
			state = din.readInt();
			taskSize = din.readInt();
			finishSize = din.readInt();
			lastOkTime = din.readLong();
			errTime = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTaskSize(int taskSize) {
		this.taskSize = taskSize;
	}

	public void setFinishSize(int finishSize) {
		this.finishSize = finishSize;
	}

	public void setLastOkTime(long lastOkTime) {
		this.lastOkTime = lastOkTime;
	}

	public void setErrTime(long errTime) {
		this.errTime = errTime;
	}
}
