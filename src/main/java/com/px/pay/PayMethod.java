package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.StringTool;

/**
 * A pay method of the restaurant. type holds the pay kind (rtype, see TYPE_NAMES) above its lowest
 * bit; a set lowest bit marks a method whose money is no real income (coupons). value is the face
 * value of a coupon, price what it cost. The program's version keeps it as unnamed.PayItem2, in the
 * same layout.
 */
public class PayMethod extends Saveable<PayMethod> {

	public static final PayMethod READER = new PayMethod();

	/** Names of the pay kinds, by rtype. */
	public static final String[] TYPE_NAMES = {"现金", "刷卡", "优惠券", "团购劵", "会员主账户消费", "挂账", "微信", "支付宝", "第三方支付", "红包", "会员积分抵现", "会员赠送账户消费", "其他"};

	private String id = "";
	private String name = "";
	private int type = 0;
	private String memo = "";
	private int state = 0;
	private float value = 0f;
	private float price = 0f;
	private GrouponInfo grouponInfo;

	/** The name of a pay kind; "未知[i]" outside the table. */
	public static String getTypeName(int i) {
		if (i < 0 || i >= TYPE_NAMES.length) {
			return "未知[" + i + "]";
		}
		return TYPE_NAMES[i];
	}

	/** A copy of pm, or null for null. */
	public static PayMethod copy(PayMethod pm) {
		return pm == null ? null : pm.copy();
	}

	/** The program's version's pay method (unnamed.PayItem2, the same JSON layout) in this form; null for null. */
	public static PayMethod valueOf(unnamed.PayItem2 payItem) {
		if (payItem == null) {
			return null;
		}
		PayMethod ret = new PayMethod();
		ret.read(JsonObject.of(payItem.write(new JsonObject())));
		return ret;
	}

	/** This pay method in the program's version's form (unnamed.PayItem2, the same JSON layout). */
	public unnamed.PayItem2 toPayItem() {
		unnamed.PayItem2 ret = new unnamed.PayItem2();
		ret.read(write(new JsonObject()));
		return ret;
	}

	@Override
	public PayMethod newObject() {
		return new PayMethod();
	}

	@Override
	public PayMethod[] newArray(int size) {
		return new PayMethod[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(this.id);
			dout.writeUTF(this.name);
			dout.writeInt(this.type);
			dout.writeUTF(this.memo);
			dout.writeInt(this.state);
			dout.writeFloat(this.value);
			dout.writeFloat(this.price);
			writeSaveable(dout, this.grouponInfo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			this.id = din.readUTF();
			this.name = din.readUTF();
			this.type = din.readInt();
			this.memo = din.readUTF();
			this.state = din.readInt();
			this.value = din.readFloat();
			this.price = din.readFloat();
			this.grouponInfo = GrouponInfo.READER.readCheckObject(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** value and price exist from version 2 on, the groupon info from version 68 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(this.id);
			dout.writeUTF(this.name);
			dout.writeInt(this.type);
			dout.writeUTF(this.memo);
			dout.writeInt(this.state);
			if (version > 1) {
				dout.writeFloat(this.value);
				dout.writeFloat(this.price);
			}
			if (version > 67) {
				writeSaveable(dout, this.grouponInfo, version);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			this.id = din.readUTF();
			this.name = din.readUTF();
			this.type = din.readInt();
			this.memo = din.readUTF();
			this.state = din.readInt();
			if (version > 1) {
				this.value = din.readFloat();
				this.price = din.readFloat();
			}
			if (version > 67) {
				this.grouponInfo = GrouponInfo.READER.readCheckObject(din, version);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("id", this.id);
		out.putString("name", this.name);
		out.putInt("type", this.type);
		out.putString("memo", this.memo);
		out.putInt("state", this.state);
		out.putFloat("value", this.value);
		out.putFloat("price", this.price);
		if (this.grouponInfo != null) {
			out.put("grouponInfo", this.grouponInfo);
		}
		out.putString("typeStr", getTypeName(getRtype()));
		out.putString("stateString", getStateString());
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		this.id = in.readUTF("id");
		this.name = in.readUTF("name");
		this.type = in.readInt("type");
		this.memo = in.readUTF("memo");
		this.state = in.readInt("state");
		this.value = in.readFloat("value");
		this.price = in.readFloat("price");
		this.grouponInfo = in.readSaveable("grouponInfo", GrouponInfo.READER);
		return in;
	}

	/** Same kind, and for kinds other than member accounts the same id and name; other than WeChat and Alipay also the same value and price. */
	public boolean isSame(PayMethod other) {
		if (other == null) {
			return false;
		}
		int rtype = getRtype();
		if (rtype != other.getRtype()) {
			return false;
		}
		if (rtype == 10 || rtype == 4 || rtype == 11) {
			return true;
		}
		if (this.type != other.type || !StringTool.equals(this.id, other.id) || !StringTool.equals(this.name, other.name)) {
			return false;
		}
		if (rtype == 7 || rtype == 6) {
			return true;
		}
		return Float.floatToIntBits(this.value) == Float.floatToIntBits(other.value)
				&& Float.floatToIntBits(this.price) == Float.floatToIntBits(other.price);
	}

	/** The pay kind: type without its lowest bit. */
	public int getRtype() {
		return this.type >> 1;
	}

	/** Money paid this way is real income unless the lowest bit of type is set. */
	public boolean isReal() {
		return (this.type & 1) == 0;
	}

	/** Only state 0 is in use. */
	public boolean enable() {
		return this.state == 0;
	}

	public String getStateString() {
		return this.state == 0 ? "正常" : "停用";
	}

	/** Coupons and groupons: valued by their face value and counted. */
	public boolean isCoupon() {
		int rtype = getRtype();
		return rtype == 2 || rtype == 3;
	}

	public boolean isRealCoupon() {
		return getRtype() == 2;
	}

	public boolean isGroupon() {
		return getRtype() == 3;
	}

	/** A coupon of the CRM: its memo holds "CRM". */
	public boolean isCRMCoupon() {
		return StringTool.isNotEmpty(this.memo) && this.memo.contains("CRM");
	}

	public boolean isVip() {
		return getRtype() == 4;
	}

	/** Paid from a member account: main account, points or gift account. */
	public boolean isVipPay() {
		int rtype = getRtype();
		return rtype == 4 || rtype == 10 || rtype == 11;
	}

	public boolean isWeiXin() {
		return getRtype() == 6;
	}

	public boolean isAliPay() {
		return getRtype() == 7;
	}

	public boolean isThirdPay() {
		return getRtype() == 8;
	}

	public boolean isRedPay() {
		return getRtype() == 9;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public GrouponInfo getGrouponInfo() {
		return grouponInfo;
	}

	public void setGrouponInfo(GrouponInfo grouponInfo) {
		this.grouponInfo = grouponInfo;
	}
}
