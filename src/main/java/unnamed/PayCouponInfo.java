/*
 * Coupon summary of one payment, saved through a binary writer and reader pair and through JSON,
 * with the fields in the same fixed order in each.
 */
package unnamed;

public class PayCouponInfo extends Saveable2<PayCouponInfo> {
	/**
	 * Shared default instance. Its fields are public and mutable, so any change to them is seen by
	 * every user.
	 */
	public static final PayCouponInfo EMPTY = new PayCouponInfo();

	public String payMethodId = "";
	public String payMethodName = "";
	public int couponType = 0;
	public int couponCount = 0;
	public int couponNum = 0;
	public long amtCouponReceive = 0L;
	
	public PayCouponInfo(PayInfo pay) {
		this.payMethodId = String.valueOf(pay.getPayMethod().getRtype());
		this.payMethodName = pay.getName();
		// couponType is 1 when the pay method's rtype is 2, and 2 for any other rtype.
		this.couponType = pay.getPayMethod().getRtype()==2?1:2;
		this.couponCount = pay.getCount();
		this.couponNum = pay.getNum();
		// Integer division truncates: if toRoundedUnits returns 12345, the stored amount is 123.
		this.amtCouponReceive = MoneyUtils.toRoundedUnits(pay.getRealMoney())/100L;
	}
	
	public PayCouponInfo() {
		super();
	}
	
	/**
	 * The field order must match read(DataReader) exactly, because the stream carries no names.
	 * Any exception returns false and can leave the stream partly written.
	 */
	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(payMethodId);
			out.writeUTF(payMethodName);
			out.writeInt(couponType);
			out.writeInt(couponCount);
			out.writeInt(couponNum);
			out.writeLong(amtCouponReceive);
			return true;
		} catch (Throwable e) {}
		return false;
	}

	@Override
	public boolean read(DataReader in) {
		try {
			payMethodId = in.readUTF();
			payMethodName = in.readUTF();
			couponType = in.readInt();
			couponCount = in.readInt();
			couponNum = in.readInt();
			amtCouponReceive = in.readLong();
			return true;
		} catch (Throwable e) {}
		return false;
	}
	
	/**
	 * Any exception returns null rather than a partial result. The JSON read does the same and may
	 * leave some fields already updated.
	 */
	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putString("payMethodId", payMethodId);
			json.putString("payMethodName", payMethodName);
			json.putInt("couponType", couponType);
			json.putInt("couponCount", couponCount);
			json.putInt("couponNum", couponNum);
			json.putLong("amtCouponReceive", amtCouponReceive);
			return json;
		} catch (Throwable e) {}
		return null;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			payMethodId = json.getString("payMethodId");
			payMethodName = json.getString("payMethodName");
			couponType = json.getInt("couponType");
			couponCount = json.getInt("couponCount");
			couponNum = json.getInt("couponNum");
			amtCouponReceive = json.getLong("amtCouponReceive");
			return json;
		} catch (Throwable e) {}
		return null;
	}
	
	@Override
	public PayCouponInfo[] newArray(int size) {
		return new PayCouponInfo[size];
	}

	@Override
	public PayCouponInfo newObject() {
		return new PayCouponInfo();
	}
	
	public long getAmtCouponReceive() {
		return amtCouponReceive;
	}

	public void setAmtCouponReceive(long amtCouponReceive) {
		this.amtCouponReceive = amtCouponReceive;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public int getCouponNum() {
		return couponNum;
	}

}
