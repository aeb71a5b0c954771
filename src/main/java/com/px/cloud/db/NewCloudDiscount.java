package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * One discount of an order as it is uploaded to the cloud: the discount's id and name, its type
 * (the index into DISCOUNT_STRS), the amount (scaled as NewCloudServerOrder's amounts) and a memo.
 * The fields and their order are those of unnamed.DiscountInfo2, its later form, up to the memo.
 */
public class NewCloudDiscount extends Saveable<NewCloudDiscount> {

	public static final NewCloudDiscount READER = new NewCloudDiscount();

	/** The default name of each discount type, indexed by type 0 to 14. */
	public static final String[] DISCOUNT_STRS = {
			"全单折扣", //0
			"方案折扣", //1
			"菜品折扣", //2
			"会员折扣", //3
			"套餐优惠", //4
			"会员价折扣", //5
			"会员储值赠送金额消费", //6
			"免单", //7
			"赠送菜品", //8
			"系统抹零", //9
			"手动抹零", //10
			"优惠券", //11
			"团购券", //12
			"会员积分抵现", //13
			"红包抵现", //14
	};

	private long discountId;
	private String discountName = "";
	private int type;
	private long discountMoney;
	private String memo = "";

	public NewCloudDiscount() {
	}

	public NewCloudDiscount(long discountId, String discountName, int type, long discountMoney, String memo) {
		this.discountId = discountId;
		this.discountName = discountName;
		this.type = type;
		this.discountMoney = discountMoney;
		this.memo = memo;
	}

	@Override
	public NewCloudDiscount newObject() {
		return new NewCloudDiscount();
	}

	@Override
	public NewCloudDiscount[] newArray(int size) {
		return new NewCloudDiscount[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(discountId);
			dout.writeUTF(discountName);
			dout.writeInt(type);
			dout.writeLong(discountMoney);
			dout.writeUTF(memo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			discountId = din.readLong();
			discountName = din.readUTF();
			type = din.readInt();
			discountMoney = din.readLong();
			memo = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			discountId = din.readLong("discountId");
			discountName = din.readUTF("discountName");
			type = din.readInt("type");
			discountMoney = din.readLong("discountMoney");
			memo = din.readUTF("memo");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("discountId", discountId);
			dout.put("discountName", discountName);
			dout.put("type", type);
			dout.put("discountMoney", discountMoney);
			dout.put("memo", memo);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public int getType() {
		return type;
	}

	public long getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public void setDiscountId(long discountId) {
		this.discountId = discountId;
	}
}
