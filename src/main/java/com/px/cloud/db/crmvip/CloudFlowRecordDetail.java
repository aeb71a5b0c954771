/*
 * Holds six long amounts of a flow-record detail (gift money, gift points, main balance,
 * receivable, received and recharge money) and converts them to and from a binary stream and a
 * JSON object. The binary write and read move the values in one fixed alphabetical order, while
 * the JSON pair keys each value by its field name. All four converters swallow any Throwable and
 * report failure by returning false or null.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudFlowRecordDetail extends Saveable<CloudFlowRecordDetail>
{
	private long giftMoney = 0;
	private long giftPointsNum = 0;
	private long mainBalance = 0;
	private long receivableMoney = 0;
	private long receiveMoney = 0;
	private long rechargeMoney = 0;

	/**
	 * Shared prototype for newObject and newArray; reading into it would change state seen by
	 * every holder of READER.
	 */
	public final static CloudFlowRecordDetail READER = new CloudFlowRecordDetail();

	@Override
	public CloudFlowRecordDetail newObject()
	{
		return new CloudFlowRecordDetail();
	}

	@Override
	public CloudFlowRecordDetail[] newArray(int size)
	{
		return new CloudFlowRecordDetail[size];
	}

	public long getGiftMoney()
	{
		return giftMoney;
	}

	public void setGiftMoney(long giftMoney)
	{
		this.giftMoney = giftMoney;
	}

	public long getGiftPointsNum()
	{
		return giftPointsNum;
	}

	public void setGiftPointsNum(long giftPointsNum)
	{
		this.giftPointsNum = giftPointsNum;
	}

	public long getMainBalance()
	{
		return mainBalance;
	}

	public void setMainBalance(long mainBalance)
	{
		this.mainBalance = mainBalance;
	}

	public long getReceivableMoney()
	{
		return receivableMoney;
	}

	public void setReceivableMoney(long receivableMoney)
	{
		this.receivableMoney = receivableMoney;
	}

	public long getReceiveMoney()
	{
		return receiveMoney;
	}

	public void setReceiveMoney(long receiveMoney)
	{
		this.receiveMoney = receiveMoney;
	}

	public long getRechargeMoney()
	{
		return rechargeMoney;
	}

	public void setRechargeMoney(long rechargeMoney)
	{
		this.rechargeMoney = rechargeMoney;
	}

	@Override
	public boolean write(DataOutput dout)
	{
		boolean b = false;
		try
		{
			// The amounts are written in this order with no keys between them, and read(DataInput)
			// must repeat the order exactly. Reordering one side alone would swap amounts without
			// any error, since all six share the same type.
			dout.writeLong(giftMoney);
			dout.writeLong(giftPointsNum);
			dout.writeLong(mainBalance);
			dout.writeLong(receivableMoney);
			dout.writeLong(receiveMoney);
			dout.writeLong(rechargeMoney);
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
		// b stays false unless all six longs are read. An earlier failure leaves the amounts read
		// before it overwritten and the later ones at their previous values.
		boolean b = false;
		try
		{
			giftMoney = din.readLong();
			giftPointsNum = din.readLong();
			mainBalance = din.readLong();
			receivableMoney = din.readLong();
			receiveMoney = din.readLong();
			rechargeMoney = din.readLong();
			b = true;
		}
		catch (Throwable e)
		{

		}
		return b;
	}

	/**
	 * Reads each amount from a key equal to its field name and returns din on success, or null
	 * after any Throwable.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			this.giftMoney = din.readLong("giftMoney");
			this.giftPointsNum = din.readLong("giftPointsNum");
			this.mainBalance = din.readLong("mainBalance");
			this.receivableMoney = din.readLong("receivableMoney");
			this.receiveMoney = din.readLong("receiveMoney");
			this.rechargeMoney = din.readLong("rechargeMoney");
			return din;
		}
		catch (Throwable e)
		{

		}
		return null;
	}

	/**
	 * Puts the six amounts under their field names and returns the same map, or null if a put
	 * throws.
	 */
	@Override
	public JsonObject write(JsonObject map)
	{
		try
		{
			map.put("giftMoney", this.giftMoney);
			map.put("giftPointsNum", this.giftPointsNum);
			map.put("mainBalance", this.mainBalance);
			map.put("receivableMoney", this.receivableMoney);
			map.put("receiveMoney", this.receiveMoney);
			map.put("rechargeMoney", this.rechargeMoney);
			return map;
		}
		catch (Throwable e)
		{

		}
		return null;
	}
}
