package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.pay.PayMethod;

import java.math.BigDecimal;

/**
 * One pay of a bill as the cloud member consumption (NewCloudUseVipMoneyArg) sends it: the pay
 * method's id, name, type, price and value, the count and the money, amounts in cents. The
 * program's version keeps it as unnamed.PayMethodRecord2, in the same layout.
 */
public class NewPay extends Saveable<NewPay> {

	public static final NewPay READER = new NewPay();

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private String payMethodId = "";
	private String payMethodName = "";
	private int payType = 0;
	private int num = 0;
	private long price = 0;
	private long value = 0;
	private long money = 0;
	private String memo = "";

	public NewPay() {
	}

	/** The pay must hold its pay method. Both member-point methods are sent under the id "10". */
	public NewPay(Pay pay) {
		PayMethod pm = pay.getPm();
		memo = pm.getMemo();
		money = toCent(pay.getMoney());
		num = pay.getNum();
		if ("会员积分".equals(pm.getId()) || "membercard_point".equals(pm.getId())) {
			payMethodId = "10";
		} else {
			payMethodId = pm.getId();
		}
		payMethodName = pm.getName();
		payType = pm.getRtype();
		price = toCent(pm.getPrice());
		value = toCent(pm.getValue());
	}

	private static long toCent(float amount) {
		return HUNDRED.multiply(new BigDecimal(String.valueOf(amount))).intValue();
	}

	@Override
	public NewPay newObject() {
		return new NewPay();
	}

	@Override
	public NewPay[] newArray(int size) {
		return new NewPay[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(payMethodId);
			dout.writeUTF(payMethodName);
			dout.writeInt(payType);
			dout.writeInt(num);
			dout.writeLong(price);
			dout.writeLong(value);
			dout.writeLong(money);
			dout.writeUTF(memo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			payMethodId = din.readUTF();
			payMethodName = din.readUTF();
			payType = din.readInt();
			num = din.readInt();
			price = din.readLong();
			value = din.readLong();
			money = din.readLong();
			memo = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("payMethodId", payMethodId);
		out.putString("payMethodName", payMethodName);
		out.putInt("payType", payType);
		out.putInt("num", num);
		out.putLong("price", price);
		out.putLong("value", value);
		out.putLong("money", money);
		out.putString("memo", memo);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		payMethodId = in.readUTF("payMethodId");
		payMethodName = in.readUTF("payMethodName");
		payType = in.readInt("payType");
		num = in.readInt("num");
		price = in.readLong("price");
		value = in.readLong("value");
		money = in.readLong("money");
		memo = in.readUTF("memo");
		return in;
	}
}
