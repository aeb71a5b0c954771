/*
 * Holds the arguments of a flow-record request (canceled flag, card number, a start and end time,
 * hotel, member, operation type, operator, and start and size values) and serializes them in
 * binary and JSON. The binary write and read methods, with and without a version, all move the
 * same ten values in one fixed order, and every writer must stay in step with every reader. The
 * JSON pair keys each value by its field name. Each converter swallows any Throwable and signals
 * failure only by returning false or null.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudFlowRecordArg extends Saveable<CloudFlowRecordArg>
{
	private long canceled = 0;

	public long getCanceled()
	{
		return canceled;
	}

	public void setCanceled(long canceled)
	{
		this.canceled = canceled;
	}

	/**
	 * cardNo has no initializer and starts null, unlike the numeric fields, which start at 0.
	 */
	private String cardNo;
	private long endTime;
	private long hotelId;
	private long memberId;
	private long operateType;
	private long operatorId;
	/**
	 * size and start are stored as ints and go through writeInt and readInt. getSize and getStart
	 * widen them to long, but the setters take int, so no value above Integer.MAX_VALUE can be
	 * held.
	 */
	private int size;
	private int start;
	private long startTime;

	public String getCardNo()
	{
		return cardNo;
	}

	public void setCardNo(String cardNo)
	{
		this.cardNo = cardNo;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public long getHotelId()
	{
		return hotelId;
	}

	public void setHotelId(long hotelId)
	{
		this.hotelId = hotelId;
	}

	public long getMemberId()
	{
		return memberId;
	}

	public void setMemberId(long memberId)
	{
		this.memberId = memberId;
	}

	public long getOperateType()
	{
		return operateType;
	}

	public void setOperateType(long operateType)
	{
		this.operateType = operateType;
	}

	public long getOperatorId()
	{
		return operatorId;
	}

	public void setOperatorId(long operatorId)
	{
		this.operatorId = operatorId;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public long getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	@Override
	public boolean write(DataOutput dout)
	{
		boolean b = false;
		try
		{
			// canceled comes first, then the remaining fields in alphabetical order, which puts
			// startTime last rather than next to endTime. read(DataInput) and read(DataInput, int)
			// depend on this exact order.
			dout.writeLong(canceled);
			dout.writeUTF(cardNo);
			dout.writeLong(endTime);
			dout.writeLong(hotelId);
			dout.writeLong(memberId);
			dout.writeLong(operateType);
			dout.writeLong(operatorId);
			dout.writeInt(size);
			dout.writeInt(start);
			dout.writeLong(startTime);
			b = true;
		}
		catch (Throwable e)
		{

		}
		return b;
	}

	/**
	 * The version argument is ignored, so this produces the same bytes as write(DataOutput) and
	 * stays decodable by both read methods.
	 */
	@Override
	public boolean write(DataOutput dout, int version)
	{
		boolean b = false;
		try
		{
			dout.writeLong(canceled);
			dout.writeUTF(cardNo);
			dout.writeLong(endTime);
			dout.writeLong(hotelId);
			dout.writeLong(memberId);
			dout.writeLong(operateType);
			dout.writeLong(operatorId);
			dout.writeInt(size);
			dout.writeInt(start);
			dout.writeLong(startTime);
			b = true;
		}
		catch (Throwable e)
		{

		}
		return b;
	}

	@Override
	public boolean read(DataInput din)
	{
		// b becomes true only after startTime is read. An exception on any earlier field leaves it
		// false, with the fields read so far already overwritten.
		boolean b = false;
		try
		{
			canceled = din.readLong();
			cardNo = din.readUTF();
			endTime = din.readLong();
			hotelId = din.readLong();
			memberId = din.readLong();
			operateType = din.readLong();
			operatorId = din.readLong();
			size = din.readInt();
			start = din.readInt();
			startTime = din.readLong();
			b = true;
		}
		catch (Throwable e)
		{

		}
		return b;
	}

	/**
	 * The version argument is ignored here too; the order matches both writers.
	 */
	@Override
	public boolean read(DataInput din, int version)
	{
		boolean b = false;
		try
		{
			canceled = din.readLong();
			cardNo = din.readUTF();
			endTime = din.readLong();
			hotelId = din.readLong();
			memberId = din.readLong();
			operateType = din.readLong();
			operatorId = din.readLong();
			size = din.readInt();
			start = din.readInt();
			startTime = din.readLong();
			b = true;
		}
		catch (Throwable e)
		{

		}
		return b;
	}

	public final static CloudFlowRecordArg READER = new CloudFlowRecordArg();

	@Override
	public CloudFlowRecordArg newObject()
	{
		return new CloudFlowRecordArg();
	}

	@Override
	public CloudFlowRecordArg[] newArray(int size)
	{
		return new CloudFlowRecordArg[size];
	}

	/**
	 * Assigns each field from a key equal to its name and returns din, or null after any
	 * Throwable, with fields assigned before the failure keeping their new values.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			this.canceled = din.readLong("canceled");
			this.cardNo = din.readUTF("cardNo");
			this.endTime = din.readLong("endTime");
			this.hotelId = din.readLong("hotelId");
			this.memberId = din.readLong("memberId");
			this.operateType = din.readLong("operateType");
			this.operatorId = din.readLong("operatorId");
			this.size = din.readInt("size");
			this.start = din.readInt("start");
			this.startTime = din.readLong("startTime");
			return din;
		}
		catch (Throwable e)
		{

		}
		return null;
	}

	/**
	 * Puts all ten values under their field names and returns the same map, or null if a put
	 * throws.
	 */
	@Override
	public JsonObject write(JsonObject map)
	{
		try
		{
			map.put("canceled", this.canceled);
			map.put("cardNo", this.cardNo);
			map.put("endTime", this.endTime);
			map.put("hotelId", this.hotelId);
			map.put("memberId", this.memberId);
			map.put("operateType", this.operateType);
			map.put("operatorId", this.operatorId);
			map.put("size", this.size);
			map.put("start", this.start);
			map.put("startTime", this.startTime);
			return map;
		}
		catch (Throwable e)
		{

		}
		return null;
	}
}
