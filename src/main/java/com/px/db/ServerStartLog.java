package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * What the server tells the cloud about itself when it starts: client and server versions, the
 * restaurant and cloud user, the machine's name and user, the time, the screen and the local
 * addresses. The program's version keeps it as unnamed.BaseInfo, in the same layout (its keys
 * key, terminalCode, serverMessage, userCode, name, hostName, osUserName, time, screenInfo,
 * ipAddresses).
 */
public class ServerStartLog extends Saveable<ServerStartLog> {

	public static final ServerStartLog READER = new ServerStartLog();

	private String clientVersion = "";
	private String serverVersion = "";
	private String hotelId = "";
	private String userName = "";
	private String name = "";
	private String pcName = "";
	private String pcUserName = "";
	private long time;
	private String screenSize = "";
	private String localIp = "";

	@Override
	public ServerStartLog newObject() {
		return new ServerStartLog();
	}

	@Override
	public ServerStartLog[] newArray(int size) {
		return new ServerStartLog[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(clientVersion);
			dout.writeUTF(serverVersion);
			dout.writeUTF(hotelId);
			dout.writeUTF(userName);
			dout.writeUTF(name);
			dout.writeUTF(pcName);
			dout.writeUTF(pcUserName);
			dout.writeLong(time);
			dout.writeUTF(screenSize);
			dout.writeUTF(localIp);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			clientVersion = din.readUTF();
			serverVersion = din.readUTF();
			hotelId = din.readUTF();
			userName = din.readUTF();
			name = din.readUTF();
			pcName = din.readUTF();
			pcUserName = din.readUTF();
			time = din.readLong();
			screenSize = din.readUTF();
			localIp = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("key", clientVersion);
		out.putString("terminalCode", serverVersion);
		out.putString("serverMessage", hotelId);
		out.putString("userCode", userName);
		out.putString("name", name);
		out.putString("hostName", pcName);
		out.putString("osUserName", pcUserName);
		out.putLong("time", time);
		out.putString("screenInfo", screenSize);
		out.putString("ipAddresses", localIp);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		clientVersion = in.readUTF("key");
		serverVersion = in.readUTF("terminalCode");
		hotelId = in.readUTF("serverMessage");
		userName = in.readUTF("userCode");
		name = in.readUTF("name");
		pcName = in.readUTF("hostName");
		pcUserName = in.readUTF("osUserName");
		time = in.readLong("time");
		screenSize = in.readUTF("screenInfo");
		localIp = in.readUTF("ipAddresses");
		return in;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPcName(String pcName) {
		this.pcName = pcName;
	}

	public void setPcUserName(String pcUserName) {
		this.pcUserName = pcUserName;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}
}
