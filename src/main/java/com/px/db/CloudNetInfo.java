package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * The state of the link to the cloud (0 connected) with the last connect and login times, as the
 * server sends it to the tills. The program's version keeps it as unnamed.CloudNetInfo, in the
 * same layout.
 */
public class CloudNetInfo extends Saveable<CloudNetInfo> {

	public static final CloudNetInfo READER = new CloudNetInfo();

	private int state = 0;
	private long lastConnTime = 0;
	private long lastLoginTime = 0;

	@Override
	public CloudNetInfo newObject() {
		return new CloudNetInfo();
	}

	@Override
	public CloudNetInfo[] newArray(int size) {
		return new CloudNetInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(state);
			dout.writeLong(lastConnTime);
			dout.writeLong(lastLoginTime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			state = din.readInt();
			lastConnTime = din.readLong();
			lastLoginTime = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setLastConnTime(long lastConnTime) {
		this.lastConnTime = lastConnTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
