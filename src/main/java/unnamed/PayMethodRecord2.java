/*
 * Holds one payment method used on an order, with its id, name, type, count, scaled price, value
 * and amount, and a memo. It can be built from a PayOrderItem or left empty and filled by a read
 * method. It can be saved and restored either as a binary stream or as a JSON object. Both forms
 * use the same eight fields, in the same order.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class PayMethodRecord2 extends Saveable2<PayMethodRecord2> {
	
	/**
	 * Shared empty instance. Its newObject and newArray let generic Saveable2 code create records
	 * and arrays of this type without naming the class.
	 */
	public static final PayMethodRecord2 PROTOTYPE = new PayMethodRecord2();
	
	private String payMethodId;
	private String payMethodName;
	private int payType;
	private int num;
	private long price;
	private long value;
	private long money;
	private String memo;

	/**
	 * Copies every field from the order and its pay method. money is scaled from a double, and
	 * price and value are scaled from floats, all through NumericUtils. payType ends up as the pay
	 * method's rtype.
	 */
	public PayMethodRecord2(PayOrderItem order) {
		memo = order.getPayMethod().getMemo();
		money = NumericUtils.scaleDoubleToInt(order.getMoney());
		payType = 0;
		num = order.getNum();
		// Both member-point ids are stored as the same id "10". Any other id, null included, is
		// copied as it is.
		if (TextUtils2.equalsNullSafe("会员积分", order.getPayMethod().getId())
				|| TextUtils2.equalsNullSafe("membercard_point", order.getPayMethod().getId())) {
			payMethodId = "10";
		} else {
			payMethodId = order.getPayMethod().getId();
		}
		payMethodName = order.getPayMethod().getName();
		payType = order.getPayMethod().getRtype();
		price = NumericUtils.scaleFloatToInt(order.getPayMethod().getPrice());
		value = NumericUtils.scaleFloatToInt(order.getPayMethod().getValue());
	}

	/**
	 * An empty record has null id and name but an empty memo, and all numbers are zero.
	 */
	public PayMethodRecord2() {
		payMethodId = null;
		payMethodName = null;
		payType = 0;
		num = 0;
		price = 0;
		value = 0;
		money = 0;
		memo = "";
	}
	
	@Override
	public PayMethodRecord2[] newArray(int size) {
		return new PayMethodRecord2[size];
	}

	@Override
	public PayMethodRecord2 newObject() {
		return new PayMethodRecord2();
	}

	/**
	 * The write order here must match doRead exactly. Reordering either method would shift every
	 * following field on restore.
	 */
	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		out.writeUTF(payMethodId);
		out.writeUTF(payMethodName);
		out.writeInt(payType);
		out.writeInt(num);
		out.writeLong(price);
		out.writeLong(value);
		out.writeLong(money);
		out.writeUTF(memo);
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
		payMethodId = in.readUTF();
		payMethodName = in.readUTF();
		payType = in.readInt();
		num = in.readInt();
		price = in.readLong();
		value = in.readLong();
		money = in.readLong();
		memo = in.readUTF();
		return true;
	}

	@Override
	public void doWrite(JsonObject2 out) {
		out.putString("payMethodId", payMethodId);
		out.putString("payMethodName", payMethodName);
		out.putInt("payType", payType);
		out.putInt("num", num);
		out.putLong("price", price);
		out.putLong("value", value);
		out.putLong("money", money);
		out.putString("memo", memo);
	}

	@Override
	public void doRead(JsonObject2 in) {
		payMethodId = in.getString("payMethodId");
		payMethodName = in.getString("payMethodName");
		payType = in.getInt("payType");
		num = in.getInt("num");
		price = in.getLong("price");
		value = in.getLong("value");
		money = in.getLong("money");
		memo = in.getString("memo");
	}
}
