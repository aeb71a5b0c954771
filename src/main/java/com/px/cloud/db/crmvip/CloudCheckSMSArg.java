/*
 * Holds the arguments for the verification code check: an operation uuid, a hotel id and a server
 * string. The three values go through a binary stream in one fixed order and through a JSON object
 * by name. The versioned read and write ignore the version number and use the same layout as the
 * plain ones.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 校验短信验证码
 */
public class CloudCheckSMSArg extends Saveable<CloudCheckSMSArg> {
	public static final CloudCheckSMSArg READER = new CloudCheckSMSArg();

	/**
	 * opUuid starts as an empty string, while hqServer starts null until it is set or read.
	 */
	private String opUuid = "";
	private long hotelId;
	private String hqServer;

	public CloudCheckSMSArg() {

	}

	@Override
	public CloudCheckSMSArg newObject() {
		return new CloudCheckSMSArg();
	}

	@Override
	public CloudCheckSMSArg[] newArray(int size) {
		return new CloudCheckSMSArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean writeOK = false;
		try {
			dout.writeUTF(opUuid);
			dout.writeLong(hotelId);
			dout.writeUTF(hqServer);

			writeOK = true;
		} catch (Throwable e) {

		}

		return writeOK;
	}

	/**
	 * version is never consulted, so every version produces the same bytes as write(DataOutput). A
	 * layout change must be made in both write methods and both read methods.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean writeOK = false;
		try {
			dout.writeUTF(opUuid);
			dout.writeLong(hotelId);
			dout.writeUTF(hqServer);

			writeOK = true;
		} catch (Throwable e) {

		}

		return writeOK;
	}

	@Override
	public boolean read(DataInput din) {
		boolean readOK = false;
		try {
			opUuid = din.readUTF();
			hotelId = din.readLong();
			hqServer = din.readUTF();

			readOK = true;
		} catch (Throwable e) {

		}

		return readOK;
	}

	/**
	 * Returns null on failure. Fields read before the failing key keep their new values.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			opUuid = din.readUTF("opUuid");
			hotelId = din.readLong("hotelId");
			hqServer = din.readUTF("hqServer");
		} catch (Throwable e) {

			din = null;
		}
		return din;
	}

	/**
	 * Behaves like read(DataInput) for every version. If a read fails partway, the earlier fields
	 * stay replaced and false is returned.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		boolean readOK = false;
		try {
			opUuid = din.readUTF();
			hotelId = din.readLong();
			hqServer = din.readUTF();

			readOK = true;
		} catch (Throwable e) {

		}

		return readOK;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("opUuid", opUuid);
			dout.put("hotelId", hotelId);
			dout.put("hqServer", hqServer);

		} catch (Throwable e) {

			dout = null;
		}
		return dout;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public String getHqServer() {
		return hqServer;
	}

	public void setHqServer(String hqServer) {
		this.hqServer = hqServer;
	}
}
