/*
 * Request argument naming a hotel by id, with the oneself flag and an hqServer string. The binary
 * form is a long then a boolean in both the plain and the versioned methods, and the version
 * argument is not consulted. The JSON form carries hotelId and oneself, adding hqServer only
 * through the two-argument write when its flag is true; no reader restores hqServer.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudHotelArg extends Saveable<CloudHotelArg>
{

	public static final CloudHotelArg READER = new CloudHotelArg();

	/** 酒店id */
	private long hotelId = 0;

	/** 如果酒店返回客户端，是否让客户端直连酒店 */
	private boolean oneself = true;

	/**
	 * Null by default and assigned only through setHqServer, since neither codec reads it back.
	 */
	private String hqServer = null;

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public boolean isOneself() {
		return oneself;
	}

	public void setOneself(boolean oneself) {
		this.oneself = oneself;
	}

	public String getHqServer() {
		return hqServer;
	}

	public void setHqServer(String hqServer) {
		this.hqServer = hqServer;
	}

	@Override
	public boolean write(DataOutput dout)
	{
		boolean ret = false;
		try
		{
			dout.writeLong(hotelId);
			dout.writeBoolean(oneself);
			ret = true;
		} catch (Throwable e)
		{

		}
		return ret;
	}

	/**
	 * Same layout as write(DataOutput) whatever the version, so data written either way decodes
	 * with either reader.
	 */
	@Override
	public boolean write(DataOutput out, int version) {
		boolean ok = false;
		try {
			out.writeLong(hotelId);
			out.writeBoolean(oneself);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}
	@Override
	public boolean read(DataInput din)
	{
		boolean ret = false;
		try
		{
			hotelId = din.readLong();
			oneself = din.readBoolean();
			ret = true;
		} catch (Throwable e)
		{

		}
		return ret;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			hotelId = din.readLong();
			oneself = din.readBoolean();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}
	
	@Override
	public CloudHotelArg newObject()
	{
		return new CloudHotelArg();
	}

	@Override
	public CloudHotelArg[] newArray(int size)
	{
		return new CloudHotelArg[size];
	}

	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			hotelId = din.readLong("hotelId");
			oneself = din.readBoolean("oneself");
		} catch (Throwable e)
		{
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject map)
	{
		try
		{
			map.put("hotelId", hotelId);
			map.put("oneself", oneself);
		} catch (Throwable e)
		{
			map = null;
		}
		return map;
	}

	/**
	 * The boolean parameter shadows the field name: the if tests the parameter, and this.hqServer
	 * is the field value that gets put, possibly null.
	 */
	public JsonObject write(JsonObject map,boolean hqServer)
	{
		try
		{
			map.put("hotelId", hotelId);
			map.put("oneself", oneself);
			if (hqServer)
			{
				map.put("hqServer", this.hqServer);
			}
		} catch (Throwable e)
		{
			map = null;
		}
		return map;
	}

}
