/*
 * Holds one payment method's id, type, payTye and name and converts it to and from a binary stream
 * and a JSON object, with the binary write and read using the same order: id, type, payTye, name.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipCrmPayMethodRet extends Saveable<CloudVipCrmPayMethodRet> {

	public static final CloudVipCrmPayMethodRet READER = new CloudVipCrmPayMethodRet();
	
	private int id;
	private int type;
	/**
	 * Both strings start empty; the no-argument constructor leaves id and type at zero.
	 */
	private String payTye = "";
	private String name = "";
	
	public CloudVipCrmPayMethodRet() {
		super();
	}
	public CloudVipCrmPayMethodRet(int id, int type, String payTye, String name) {
		super();
		this.id = id;
		this.type = type;
		this.payTye = payTye;
		this.name = name;
	}
	

	/**
	 * Only Exception is caught here, so an Error thrown by the stream propagates, whereas the JSON
	 * converters catch every Throwable.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeInt(this.id);
			dout.writeInt(this.type);
			dout.writeUTF(this.payTye);
			dout.writeUTF(this.name);
			ok = true;
		} catch (Exception e) {}
		return ok;
	}

	/**
	 * On a failed read, fields read before the failure keep their new values while the method
	 * returns false.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			this.id = din.readInt();
			this.type = din.readInt();
			this.payTye = din.readUTF();
			this.name = din.readUTF();
			ok = true;
		} catch (Exception e) {}
		return ok;
	}

	/**
	 * The JSON key is spelled "payTye" like the field; any failure yields null rather than root.
	 */
	@Override
	public JsonObject read(JsonObject root) {
		try {
			this.id = root.readInt("id");
			this.type = root.readInt("type");
			this.payTye = root.readUTF("payTye");
			this.name = root.readUTF("name");
		} catch (Throwable e) {
			root = null;
		}
		return root;
	}

	/**
	 * Puts the four fields under the same keys that read(JsonObject) expects, returning null if
	 * any put throws.
	 */
	@Override
	public JsonObject write(JsonObject root) {
		try {
			root.put("id", this.id);
			root.put("type", this.type);
			root.put("payTye", this.payTye);
			root.put("name", this.name);
		} catch (Throwable e) {
			root = null;
		}
		return root;
	}

	@Override
	public CloudVipCrmPayMethodRet newObject() {
		return new CloudVipCrmPayMethodRet();
	}

	@Override
	public CloudVipCrmPayMethodRet[] newArray(int n) {
		return new CloudVipCrmPayMethodRet[n];
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param payMethodRType the type to set
	 */
	public void setType(int payMethodRType) {
		this.type = payMethodRType;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param payMethodName the name to set
	 */
	public void setName(String payMethodName) {
		this.name = payMethodName;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param payMehtodId the id to set
	 */
	public void setId(int payMehtodId) {
		this.id = payMehtodId;
	}

	public String getPayTye() {
		return payTye;
	}

	public void setPayTye(String payTye) {
		this.payTye = payTye;
	}
	
}
