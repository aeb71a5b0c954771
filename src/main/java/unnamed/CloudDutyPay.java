/*
 * Holds the totals for one payment method in a duty report. The values are built from a PayInfo
 * and serialized either as JSON or to a binary stream. The binary read and write use one fixed
 * field order and raw units, so they round-trip exactly. JSON write divides the money fields by
 * 100, while JSON read stores the numbers as given, so written JSON does not read back to the same
 * values. Any exception turns a read or write into null or false instead of being thrown.
 */
package unnamed;

public class CloudDutyPay extends Saveable2<CloudDutyPay>{
	/**
	 * A shared instance with empty strings and zero totals.
	 */
	public static final CloudDutyPay DEFAULT = new CloudDutyPay();
	
	public String paymentid;
	public String paymentname;
	public int  paycount;
	public double payamounts;
	public long vipRechargeCount;
	public long vipDeposit;
	public long vipWithdrawal;
	public long totalPay;
	public long foodPay;
	public long vipPay;

	/**
	 * foodPay and vipPay are not assigned here and keep Java's default of 0.
	 */
	public CloudDutyPay() {
		this.paymentid = "";
		this.paymentname = "";
		this.paycount = 0;
		this.payamounts = 0D;
		this.vipRechargeCount = 0L;
		this.vipDeposit = 0L;
		this.vipWithdrawal = 0L;
		this.totalPay = 0L;
	}
	public CloudDutyPay(PayInfo db) {
		this.paymentid = String.valueOf(db.getPayMethod().getRtype());
		this.paymentname = db.getName();
		this.paycount = db.getCount();
		// The total is held in units of 1/10000 and stored as a double. For example, 123400
		// becomes 12.34.
		this.payamounts = db.getTotalAmount() / 10000D;
		this.vipRechargeCount = db.getVipRechargeCount();
		this.vipDeposit = db.getVipDeposit();
		this.vipWithdrawal = db.getVipWithdrawal();
		this.totalPay = db.getTotalPay();
		// foodPay is stored as whole units, rounded by MoneyUtils from the real-money amount.
		this.foodPay = MoneyUtils.toRoundedUnits(db.getRealMoney());
		this.vipPay = db.getVipNet();
	}
	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			paymentid = json.getString("payMethodId");
			paymentname = json.getString("payMethodName");
			paycount = json.getInt("payCount");
			payamounts = json.getDouble("payAmounts");
			vipRechargeCount = json.getLong("vipRechargeCount");
			vipDeposit = json.getLong("vipDeposit");
			vipWithdrawal = json.getLong("vipWithdrawal");
			totalPay = json.getLong("totalPay");
			foodPay = json.getLong("foodPay");
			vipPay = json.getLong("vipPay");
			return json;
		} catch (Throwable e) {
			// If a later key fails, fields read before it have already been overwritten.
			return null;
		}
	}
	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putString("payMethodId", this.paymentid);
			json.putString("payMethodName", this.paymentname);
			json.putInt("payCount", this.paycount);
			// payAmounts is converted back to integer units, and it and every long below are
			// divided by 100 with truncation. For example, 12345 is written as 123.
			json.putLong("payAmounts", MoneyUtils.toRoundedUnits(payamounts) / 100L);
			json.putLong("vipRechargeCount", this.vipRechargeCount / 100L);
			json.putLong("vipDeposit", this.vipDeposit / 100L);
			json.putLong("vipWithdrawal", this.vipWithdrawal / 100L);
			json.putLong("totalPay", this.totalPay / 100L);
			json.putLong("foodPay", this.foodPay / 100L);
			json.putLong("vipPay", this.vipPay / 100L);
			return json;
		} catch (Throwable e) {
			return null;
		}
	}
	public String toString() {
		return "CloudDutyPay{paymethodid=" + this.paymentid + ", paymethodname=" + this.paymentname + ", paycount=" + this.paycount + ", payamounts=" + this.payamounts + "}";
	}
	@Override
	public CloudDutyPay newObject() {
		return new CloudDutyPay();
	}
	@Override
	public boolean read(DataReader pg1) {
		try {
			// The read order must match write's order below field for field, or the values shift
			// into the wrong fields.
			paymentid = pg1.readUTF();
			paymentname = pg1.readUTF();
			paycount = pg1.readInt();
			payamounts = pg1.readDouble();
			vipRechargeCount = pg1.readLong();
			vipDeposit = pg1.readLong();
			vipWithdrawal = pg1.readLong();
			totalPay = pg1.readLong();
			foodPay = pg1.readLong();
			vipPay = pg1.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	@Override
	public boolean write(DataWriter2 qg1) {
		try {
			qg1.writeUTF(paymentid);
			qg1.writeUTF(paymentname);
			qg1.writeInt(paycount);
			qg1.writeDouble(payamounts);
			qg1.writeLong(vipRechargeCount);
			qg1.writeLong(vipDeposit);
			qg1.writeLong(vipWithdrawal);
			qg1.writeLong(totalPay);
			qg1.writeLong(foodPay);
			qg1.writeLong(vipPay);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	@Override
	public CloudDutyPay[] newArray(int len)
	{
		return new CloudDutyPay[len];
	}
}
