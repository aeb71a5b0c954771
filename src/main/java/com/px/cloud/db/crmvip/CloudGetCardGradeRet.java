/*
 * Carries an id and name pair through the binary and JsonObject codecs, handling the long before
 * the string in both forms, with each codec catching any Throwable and reporting failure as false
 * or a null object.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudGetCardGradeRet extends Saveable<CloudGetCardGradeRet>
{

	public static final CloudGetCardGradeRet READER = new CloudGetCardGradeRet();

	private long id;
	
	/**
	 * No initializer, so name stays null until set or read, and the writers then pass that null on
	 * to writeUTF or put.
	 */
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			ret=true;
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try {
			id = din.readLong();
			name = din.readUTF();
			ret=true;
		} catch (Throwable e) {
		}
		return ret;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			name = din.readUTF("name");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("name", name);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	@Override
	public CloudGetCardGradeRet newObject() {
		return new CloudGetCardGradeRet();
	}

	@Override
	public CloudGetCardGradeRet[] newArray(int size) {
		return new CloudGetCardGradeRet[size];
	}

	/**
	 * Static accessor that returns the same shared READER instance on every call.
	 */
	public static CloudGetCardGradeRet getREADER() {
		return READER;
	}
	

}
