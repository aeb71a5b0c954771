/*
 * Holds member-account totals (consumption, recharges, cancellations, additions, deposits and
 * withdrawals) as longs plus a memo, filled from a VipInfo or read from binary or JSON. The binary
 * form is 15 longs in a fixed order followed by the memo. JSON uses keys prefixed "vip", except
 * "memo". Every converter catches any Throwable and reports failure as false or null, keeping the
 * fields read before the failure.
 */
package unnamed;

public class VipAccountStats extends Saveable2<VipAccountStats> {
	public long cancelGiftMoney;
	public long rechargeGiftScore;
	public long addCount;
	public long rechargeCount;
	public long cancelMoney;
	public String memo;
	public long rechargeGiftMoney;
	public long cancelScore;
	public long scoreConsumeMoney;
	public long mainConsumeMoney;
	public long withdrawal;
	public long giftConsumeMoney;
	public long deposit;
	public long refundDeposit;
	public long withdrawalNum;
	public long cancelNum;
	/**
	 * Built once in the static block when the class loads.
	 */
	public static final VipAccountStats prototype;
	
	static {
		prototype = new VipAccountStats();
	}

	public VipAccountStats(){
		// Sets every amount to 0 and the memo to "" explicitly; without this the memo would be
		// null.
		this.mainConsumeMoney = 0L;
		this.giftConsumeMoney = 0L;
		this.scoreConsumeMoney = 0L;
		this.rechargeCount = 0L;
		this.rechargeGiftMoney = 0L;
		this.rechargeGiftScore = 0L;
		this.cancelNum = 0L;
		this.cancelMoney = 0L;
		this.cancelGiftMoney = 0L;
		this.cancelScore = 0L;
		this.addCount = 0L;
		this.deposit = 0L;
		this.withdrawalNum = 0L;
		this.withdrawal = 0L;
		this.refundDeposit = 0L;
		this.memo = "";
	}

	public VipAccountStats(VipInfo info){
		// The memo is not taken from VipInfo and stays empty.
		this.memo = "";
		// Values from VipInfo go through one of two NumericUtils helpers: toCentsLong for
		// rechargeCount, rechargeGiftMoney, cancelMoney, cancelGiftMoney, deposit, withdrawal and
		// refundDeposit, and doubleToLongTruncated for the rest.
		this.mainConsumeMoney = NumericUtils.doubleToLongTruncated(info.getMainConsumeMoney());
		this.giftConsumeMoney = NumericUtils.doubleToLongTruncated(info.getGiftConsumeMoney());
		this.scoreConsumeMoney = NumericUtils.doubleToLongTruncated(info.getScoreConsumeMoney());
		this.rechargeCount = NumericUtils.toCentsLong(info.getRechargeCount());
		this.rechargeGiftMoney = NumericUtils.toCentsLong(info.getRechargeGiftMoney());
		this.rechargeGiftScore = NumericUtils.doubleToLongTruncated(info.getRechargeGiftScore());
		this.cancelNum = NumericUtils.doubleToLongTruncated(info.getCancelNum());
		// The three cancel values are negated before conversion, so a positive cancel amount in
		// VipInfo is stored as a negative long.
		this.cancelMoney = NumericUtils.toCentsLong(-info.getCancelMoney());
		this.cancelGiftMoney = NumericUtils.toCentsLong(-info.getCancelGiftMoney());
		this.cancelScore = NumericUtils.doubleToLongTruncated(-info.getCancelScore());
		this.addCount = NumericUtils.doubleToLongTruncated(info.getAddCount());
		this.deposit = NumericUtils.toCentsLong(info.getDeposit());
		this.withdrawalNum = NumericUtils.doubleToLongTruncated(info.getWithdrawalNum());
		// withdrawal is filled from getRefundMoney.
		this.withdrawal = NumericUtils.toCentsLong(info.getRefundMoney());
		this.refundDeposit = NumericUtils.toCentsLong(info.getRefundDeposit());
	}


	@Override
	public VipAccountStats newObject() {
		return new VipAccountStats();
	}

	@Override
	public boolean read(DataReader reader) {
		boolean ok = true;

		try {
			// The order here must match write exactly: 15 longs, then the memo. A new field has to
			// be inserted at the same place in both methods.
			this.mainConsumeMoney = reader.readLong();
			this.giftConsumeMoney = reader.readLong();
			this.scoreConsumeMoney = reader.readLong();
			this.rechargeCount = reader.readLong();
			this.rechargeGiftMoney = reader.readLong();
			this.rechargeGiftScore = reader.readLong();
			this.cancelNum = reader.readLong();
			this.cancelMoney = reader.readLong();
			this.cancelGiftMoney = reader.readLong();
			this.cancelScore = reader.readLong();
			this.addCount = reader.readLong();
			this.deposit = reader.readLong();
			this.withdrawalNum = reader.readLong();
			this.withdrawal = reader.readLong();
			this.refundDeposit = reader.readLong();
			this.memo = reader.readUTF();
			return ok;
		} catch (Throwable e) {
			// Returns false on failure, and fields read up to that point keep their new values.
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 writer) {
		boolean ok = true;

		try {
			writer.writeLong(this.mainConsumeMoney);
			writer.writeLong(this.giftConsumeMoney);
			writer.writeLong(this.scoreConsumeMoney);
			writer.writeLong(this.rechargeCount);
			writer.writeLong(this.rechargeGiftMoney);
			writer.writeLong(this.rechargeGiftScore);
			writer.writeLong(this.cancelNum);
			writer.writeLong(this.cancelMoney);
			writer.writeLong(this.cancelGiftMoney);
			writer.writeLong(this.cancelScore);
			writer.writeLong(this.addCount);
			writer.writeLong(this.deposit);
			writer.writeLong(this.withdrawalNum);
			writer.writeLong(this.withdrawal);
			writer.writeLong(this.refundDeposit);
			writer.writeUTF(this.memo);
			return ok;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public VipAccountStats[] newArray(int count) {
		return new VipAccountStats[count];
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			this.mainConsumeMoney = json.getLong("vipMainConsumeMoney");
			this.giftConsumeMoney = json.getLong("vipGiftConsumeMoney");
			this.scoreConsumeMoney = json.getLong("vipScoreConsumeMoney");
			this.rechargeCount = json.getLong("vipRechargeCount");
			this.rechargeGiftMoney = json.getLong("vipRechargeGiftMoney");
			this.rechargeGiftScore = json.getLong("vipRechargeGiftScore");
			this.cancelNum = json.getLong("vipCancelNum");
			this.cancelMoney = json.getLong("vipCancelMoney");
			this.cancelGiftMoney = json.getLong("vipCancelGiftMoney");
			this.cancelScore = json.getLong("vipCancelScore");
			this.addCount = json.getLong("vipAddCount");
			this.deposit = json.getLong("vipDeposit");
			this.withdrawalNum = json.getLong("vipWithdrawalNum");
			this.withdrawal = json.getLong("vipWithdrawal");
			// The key is spelled "vipRefundDepoist" here and in write, so both must change
			// together.
			this.refundDeposit = json.getLong("vipRefundDepoist");
			// memo is read without the "vip" prefix used by every other key.
			this.memo = json.getString("memo");
			return json;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			// Writes the same 16 keys that read expects, in the same order as the binary form.
			json.putLong("vipMainConsumeMoney", this.mainConsumeMoney);
			json.putLong("vipGiftConsumeMoney", this.giftConsumeMoney);
			json.putLong("vipScoreConsumeMoney", this.scoreConsumeMoney);
			json.putLong("vipRechargeCount", this.rechargeCount);
			json.putLong("vipRechargeGiftMoney", this.rechargeGiftMoney);
			json.putLong("vipRechargeGiftScore", this.rechargeGiftScore);
			json.putLong("vipCancelNum", this.cancelNum);
			json.putLong("vipCancelMoney", this.cancelMoney);
			json.putLong("vipCancelGiftMoney", this.cancelGiftMoney);
			json.putLong("vipCancelScore", this.cancelScore);
			json.putLong("vipAddCount", this.addCount);
			json.putLong("vipDeposit", this.deposit);
			json.putLong("vipWithdrawalNum", this.withdrawalNum);
			json.putLong("vipWithdrawal", this.withdrawal);
			json.putLong("vipRefundDepoist", this.refundDeposit);
			json.putString("memo", this.memo);
			return json;
		} catch (Throwable e) {
			return null;
		}
	}
}
