package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.db.CloudAccount;
import com.px.db.ServerStartLog;

/**
 * The server's answer to the cloud's request for its information (queue event 80002): its start
 * information, its cloud account and the request's time. The program's version keeps it as
 * unnamed.ServerInfoResponse, in the same layout.
 */
public class ServerInfoResponse extends Saveable<ServerInfoResponse> {

	public static final ServerInfoResponse READER = new ServerInfoResponse();

	private ServerStartLog baseInfo;
	private CloudAccount account;
	private long time = 0;

	@Override
	public ServerInfoResponse newObject() {
		return new ServerInfoResponse();
	}

	@Override
	public ServerInfoResponse[] newArray(int size) {
		return new ServerInfoResponse[size];
	}

	public void setBaseInfo(ServerStartLog baseInfo) {
		this.baseInfo = baseInfo;
	}

	public void setAccount(CloudAccount account) {
		this.account = account;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			writeSaveable(dout, baseInfo);
			writeSaveable(dout, account);
			dout.writeLong(time);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			baseInfo = ServerStartLog.READER.readCheckObject(din);
			account = CloudAccount.READER.readCheckObject(din);
			time = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			writeSaveable(dout, baseInfo, version);
			writeSaveable(dout, account, version);
			dout.writeLong(time);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			baseInfo = ServerStartLog.READER.readCheckObject(din, version);
			account = CloudAccount.READER.readCheckObject(din, version);
			time = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "ServerInfoResponse{baseInfo=" + baseInfo + ", account=" + account + ", time=" + time + "}";
	}
}
