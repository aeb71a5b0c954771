/*
 * Carries an id, a name and a hotelId through the binary and JsonObject codecs, in that same order
 * for both. Each method catches any Throwable and reports it as false or a null JsonObject.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudHotelInfo extends Saveable<CloudHotelInfo>
{

	public static final CloudHotelInfo READER = new CloudHotelInfo();

	/**
	 * 连锁数据中连锁 ID
	 */
	private long id = 0;

	/**
	 *  连锁名称
	 */
	private String name = "";

	/**
	 * 连锁项目下的酒店ID号
	 */
	private long hotelId = 0;
	
	/**
	 * Order is long, string, long, and read(DataInput) relies on it; swapping the two long writes
	 * would still decode without error but exchange id and hotelId.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean ret = false;
		try
		{
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeLong(hotelId);
			ret = true;
		} catch (Throwable e)
		{

		}
		return ret;
	}

	@Override
	public boolean read(DataInput din)
	{
		boolean ret = false;
		try
		{
			id = din.readLong();
			name = din.readUTF();
			hotelId = din.readLong();
			ret = true;
		} catch (Throwable e)
		{

		}
		return ret;
	}

	@Override
	public CloudHotelInfo newObject()
	{
		return new CloudHotelInfo();
	}

	@Override
	public CloudHotelInfo[] newArray(int size)
	{
		return new CloudHotelInfo[size];
	}

	/**
	 * Returns null if any key read throws, with the fields read before it already overwritten.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			id = din.readLong("id");
			name = din.readUTF("name");
			hotelId = din.readLong("hotelId");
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
			map.put("id", id);
			map.put("name", name);
			map.put("hotelId", hotelId);
		} catch (Throwable e)
		{
			map = null;
		}
		return map;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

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

}
