/*
 * Gift, refund, discount and free amounts for one order line, built from an order item and
 * converted to binary or JSON in one fixed field order. The binary converters log and return false
 * on any exception; the JSON converters do not catch.
 */
package unnamed;

import java.math.BigDecimal;

public class OpDetail extends Saveable2<OpDetail>
{
	public static final OpDetail EMPTY = new OpDetail();
	public String foodName;
	public String activityName;
	public double discountRate;
	public long giftMoney;
	public String giftCount;
	public long retreatMoney;
	public String retreatCount;
	public long freeMoney;

	public void setActivityName(String activityName)
	{
		this.activityName = activityName;
	}

	/**
	 * Must read in the same order write(DataWriter2) writes; fields are assigned as they go, so a
	 * failure leaves a mix of new and old values.
	 */
	@Override
	public boolean read(DataReader dr)
	{
		try
		{
			this.foodName = dr.readUTF();
			this.activityName = dr.readUTF();
			this.discountRate = dr.readDouble();
			this.giftMoney = dr.readLong();
			this.giftCount = dr.readUTF();
			this.retreatMoney = dr.readLong();
			this.retreatCount = dr.readUTF();
			this.freeMoney = dr.readLong();
			return true;
		}
		catch (Exception e)
		{
			AppLog.error("OpDetail", e);
		}
		return false;
	}

	public void setDiscountRate(double discountRate)
	{
		this.discountRate = discountRate;
	}

	@Override
	public boolean write(DataWriter2 dw)
	{
		try
		{
			dw.writeUTF(this.foodName);
			dw.writeUTF(this.activityName);
			dw.writeDouble(this.discountRate);
			dw.writeLong(this.giftMoney);
			dw.writeUTF(this.giftCount);
			dw.writeLong(this.retreatMoney);
			dw.writeUTF(this.retreatCount);
			dw.writeLong(this.freeMoney);
			return true;
		}
		catch (Exception e)
		{
			AppLog.error("OpDetail", e);
		}
		return false;
	}

	/**
	 * Amounts are computed only for gift or refund items; a plain item leaves both money fields at
	 * 0 and both counts null. The waived branches run last, so for a waived item that also has
	 * food info they overwrite the amounts set above.
	 */
	public OpDetail(ServerOrder order, OrderDetail2 item)
	{
		this.foodName = item.getName();
		ProductItem basefood = item.getFoodInfo();
		if ((item.isGift()) && (basefood != null))
		{
			this.giftCount = String.valueOf(item.getNum());
			// Quantity is scaled by 1000 to keep three decimals in integer math, and the multiply
			// comes before the divide: amount 500 with quantity 2.5 gives 500 * 2500 / 1000 =
			// 1250. Weighed items instead use the price in cents times 10.
			this.giftMoney = ((OrderDetail.calcAmount(order, item,false, true) * (long)(item.getNum() * 1000.0F) / 1000L));
			if (item.isByWeight()) {
				this.giftMoney = (item.calcPriceCents() * 10L);
			}
		}
		if ((item.isRefund()) && (basefood != null))
		{
			this.retreatCount = String.valueOf(item.getNum());
			this.retreatMoney = ((OrderDetail.calcAmount(order, item,false, true) * (long)(item.getNum() * 1000.0F) / 1000L));
			if (item.isByWeight()) {
				this.retreatMoney = (item.calcPriceCents() * 10L);
			}
		}
		if ((item.isGift()) && (item.isWaived()))
		{
			this.giftCount = String.valueOf(item.getNum());
			// The need value is rounded to two decimals with BigDecimal rounding mode 4, half up,
			// then scaled by 100000 and truncated by the cast; a need of 7.5 becomes 750000.
			this.giftMoney = (long) (BigDecimal.valueOf(item.getNeed()).setScale(2, 4).doubleValue() * 100000.0D);
		}
		if ((item.isRefund()) && (item.isWaived()))
		{
			this.retreatCount = String.valueOf(item.getNum());
			this.retreatMoney = (long) (BigDecimal.valueOf(item.getNeed()).setScale(2, 4).doubleValue() * 100000.0D);
		}
	}

	public OpDetail()
	{
	}

	public void setFreeMoney(long freeMoney)
	{
		this.freeMoney = freeMoney;
	}

	@Override
	public OpDetail newObject()
	{
		return new OpDetail();
	}

	@Override
	public OpDetail[] newArray(int size)
	{
		return new OpDetail[size];
	}

	@Override
	public JsonObject2 read(JsonObject2 dr)
	{
		this.foodName = dr.getString("foodName");
		this.activityName = dr.getString("activityName");
		this.discountRate = dr.getDouble("discountRate");
		this.giftMoney = dr.getLong("giftMoney");
		this.giftCount = dr.getString("giftCount");
		this.retreatMoney = dr.getLong("retreatMoney");
		this.retreatCount = dr.getString("retreatCount");
		this.freeMoney = dr.getLong("freeMoney");
		return dr;
	}

	@Override
	public JsonObject2 write(JsonObject2 dw)
	{
		dw.putString("foodName", this.foodName);
		dw.putString("activityName", this.activityName);
		dw.putDouble("discountRate", this.discountRate);
		dw.putLong("giftMoney", this.giftMoney);
		dw.putString("giftCount", this.giftCount);
		dw.putLong("retreatMoney", this.retreatMoney);
		dw.putString("retreatCount", this.retreatCount);
		dw.putLong("freeMoney", this.freeMoney);
		return dw;
	}
}
