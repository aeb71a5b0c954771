/*
 * Carries a request to change a member's details: hotel and record ids, a name, an operator, a
 * remark and a sex code. The binary pair and the JSON pair both cover the same six fields in the
 * same order, and any Throwable turns into false or null.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class NewCloudVipModifyInfoArg extends Saveable<NewCloudVipModifyInfoArg>{
	public static final NewCloudVipModifyInfoArg READER = new NewCloudVipModifyInfoArg();
	
	private long hotelId = 0;
	private long id = 0;	
	private String name = "";
	private long operatorId = 0;
	private String remark = "";
	private int sex = 0;
	
	@Override
	public NewCloudVipModifyInfoArg newObject() {
		return new NewCloudVipModifyInfoArg();
	}

	@Override
	public NewCloudVipModifyInfoArg[] newArray(int size) {
		return new NewCloudVipModifyInfoArg[size];
	}

	/**
	 * Every field has an initializer, so a fresh instance writes zeros and empty strings.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try{
			dout.writeLong(this.hotelId);
			dout.writeLong(this.id);
			dout.writeUTF(this.name);
			dout.writeLong(this.operatorId);
			dout.writeUTF(this.remark);
			dout.writeInt(this.sex);
		}catch(Throwable e){
			return false;
		}
		return true;
	}

	/**
	 * Assigns fields as they arrive, so a failure after id leaves hotelId and id updated and the
	 * rest unchanged.
	 */
	@Override
	public boolean read(DataInput din) {
		try{
			this.hotelId = din.readLong();
			this.id = din.readLong();
			this.name = din.readUTF();
			this.operatorId = din.readLong();
			this.remark = din.readUTF();
			this.sex = din.readInt();
		}catch(Throwable e){
			return false;
		}
		return true;
	}

	/**
	 * Returns jin itself on success, or null with earlier fields already overwritten.
	 */
	@Override
	public JsonObject read(JsonObject jin) {
		JsonObject js;
		try{
			this.hotelId = jin.readLong("hotelId");
			this.id = jin.readLong("id");
			this.name = jin.readUTF("name");
			this.operatorId = jin.readLong("operatorId");
			this.remark = jin.readUTF("remark");
			this.sex = jin.readInt("sex");
		}catch(Throwable t){
			return null;
		}
		js = jin;
		return js;
	}

	@Override
	public JsonObject write(JsonObject jout) {
		JsonObject js;
		try{
			jout.put("hotelId", this.hotelId);
			jout.put("id", this.id);
			jout.put("name", this.name);
			jout.put("operatorId", this.operatorId);
			jout.put("remark", this.remark);
			jout.put("sex", this.sex);
		}catch(Throwable t){
			return null;
		}
		js = jout;
		return js;
	}
}
